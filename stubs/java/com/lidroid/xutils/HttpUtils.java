// Stand-in for xUtils 2.x HttpUtils: real HTTP over HttpURLConnection on a background thread, results on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** POSTs the fields form-urlencoded, or multipart/form-data when there is a file part; a non-2xx reply fails. */
public class HttpUtils {

    private static final String CHARSET = "UTF-8";

    /**
     * The method argument is ignored and every request is a POST, unlike xUtils 2.x, which sends
     * the given method; this send also returns nothing, where xUtils returns an HttpHandler that
     * can cancel the request.
     */
    public <T> void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                HttpException error = null;
                try {
                    HttpURLConnection conn = post(url, params);
                    int status = conn.getResponseCode();
                    boolean ok = status >= 200 && status < 300;
                    body = read(ok ? conn.getInputStream() : conn.getErrorStream());
                    conn.disconnect();
                    if (!ok) {
                        error = new HttpException(("HTTP " + status + " " + body).trim(), null);
                    }
                } catch (IOException | RuntimeException e) {
                    error = new HttpException(e.toString(), e);
                }
                final String result = body;
                final HttpException failure = error;
                main.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        // Only onSuccess or onFailure is called; xUtils 2.x also calls onStart and
                        // reports progress through onLoading.
                        if (failure == null) {
                            callBack.onSuccess(new ResponseInfo<T>((T) result));
                        } else {
                            callBack.onFailure(failure, failure.getMessage());
                        }
                    }
                });
            }
        }, "HttpUtils").start();
    }

    private static HttpURLConnection post(String url, RequestParams params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // A null params fails here, and its NullPointerException reaches the caller through
        // onFailure, whereas xUtils 2.x sends a request without a body.
        if (params.getFileParams().isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            StringBuilder form = new StringBuilder();
            for (String[] field : params.getBodyParams()) {
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(field[0], CHARSET))
                        .append('=').append(URLEncoder.encode(field[1], CHARSET));
            }
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes(CHARSET));
            out.close();
            return conn;
        }
        String boundary = "----xutils" + Long.toHexString(System.nanoTime());
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setChunkedStreamingMode(8192);
        OutputStream out = conn.getOutputStream();
        for (String[] field : params.getBodyParams()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
                    + field[1] + "\r\n").getBytes(CHARSET));
        }
        for (Map.Entry<String, File> part : params.getFileParams().entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\""
                    + part.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
            copy(new FileInputStream(part.getValue()), out);
            out.write("\r\n".getBytes(CHARSET));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        out.close();
        return conn;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            copy(in, out);
        }
        return out.toString(CHARSET);
    }

    /** Copies all of in to out, then closes in. */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
