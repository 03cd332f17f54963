// Stand-in for xUtils 2.x RequestParams: the form fields, file parts and query parameters of one request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<>();
    private final List<String[]> queryParams = new ArrayList<>();
    private final Map<String, File> fileParams = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value == null ? "" : value});
    }

    /** Name/value pairs of the form fields, in the order added. */
    public List<String[]> getBodyParams() {
        return bodyParams;
    }

    /** Name/value pairs sent in the URL, in the order added. */
    public List<String[]> getQueryStringParams() {
        return queryParams;
    }

    /** File parts by field name; when there is any, the request is multipart/form-data. */
    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
