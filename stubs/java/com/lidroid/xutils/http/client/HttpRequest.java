// Stand-in for xUtils 2.x HttpRequest: only the request method enum that callers name.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only POST here; xUtils also defines GET and other methods.
         */
        POST
    }
}
