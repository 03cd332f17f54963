// Stand-in for xUtils 2.x ResponseInfo: the reply body and HTTP status of a finished request.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public T result;
    public int statusCode;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
