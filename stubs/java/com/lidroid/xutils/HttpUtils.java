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
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final String CHARSET = "UTF-8";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    public HttpUtils() {
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                String text = null;
                HttpException failure = null;
                String failureMsg = null;
                try {
                    HttpURLConnection conn = open(method, url, params == null ? new RequestParams() : params);
                    status = conn.getResponseCode();
                    boolean ok = status >= 200 && status < 300;
                    text = read(ok ? conn.getInputStream() : conn.getErrorStream());
                    if (!ok) {
                        String reason = conn.getResponseMessage();
                        failure = new HttpException(status, "HTTP " + status + (reason == null ? "" : " " + reason));
                        failureMsg = text.length() > 0 ? text : failure.getMessage();
                    }
                    conn.disconnect();
                } catch (IOException | RuntimeException e) {
                    failure = new HttpException(e.toString(), e);
                    failureMsg = e.getMessage() == null ? e.toString() : e.getMessage();
                }
                final int statusCode = status;
                final String body = text;
                final HttpException error = failure;
                final String msg = failureMsg;
                main.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (error == null) {
                            callBack.onSuccess(new ResponseInfo<T>(statusCode, (T) body));
                        } else {
                            callBack.onFailure(error, msg);
                        }
                    }
                });
            }
        });
    }

    private static HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws IOException {
        String query = encode(params.getQueryStringParams());
        boolean post = method == HttpRequest.HttpMethod.POST;
        if (!post) {
            String fields = encode(params.getBodyParams());
            query = query.isEmpty() ? fields : fields.isEmpty() ? query : query + "&" + fields;
        }
        String target = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(post ? "POST" : "GET");
        conn.setRequestProperty("Accept-Charset", CHARSET);
        if (post) {
            conn.setDoOutput(true);
            if (params.getFileParams().isEmpty()) {
                byte[] data = encode(params.getBodyParams()).getBytes(CHARSET);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();
            } else {
                String boundary = "----xutils" + Long.toHexString(System.nanoTime());
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                conn.setChunkedStreamingMode(8192);
                writeMultipart(conn.getOutputStream(), boundary, params);
            }
        }
        return conn;
    }

    private static void writeMultipart(OutputStream stream, String boundary, RequestParams params) throws IOException {
        DataOutputStream out = new DataOutputStream(stream);
        for (String[] field : params.getBodyParams()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0]
                    + "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
            out.write(field[1].getBytes(CHARSET));
            out.write("\r\n".getBytes(CHARSET));
        }
        for (Map.Entry<String, File> part : params.getFileParams().entrySet()) {
            File file = part.getValue();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                    + "\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes(CHARSET));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        out.close();
    }

    private static String encode(List<String[]> pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair[0], CHARSET)).append('=').append(URLEncoder.encode(pair[1], CHARSET));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString(CHARSET);
    }
}
