// Stand-in for xUtils 2.x ResponseInfo: the reply body of a finished request.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
