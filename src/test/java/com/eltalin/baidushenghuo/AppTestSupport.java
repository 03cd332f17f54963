package com.eltalin.baidushenghuo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.eltalin.baidushenghuo.activity.LoginActivity;
import com.stub.server.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Shared test plumbing: a fresh server stand-in per test, and waiting on the main looper. */
public final class AppTestSupport {

    public static final int PORT = 18080;
    private static StubServer server;
    private static HttpServer plain;

    private AppTestSupport() {
    }

    public static StubServer startServer() {
        // Frees the port from the previous test before binding it again.
        stopServer();
        try {
            server = StubServer.start(PORT);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (plain != null) {
            plain.stop(0);
            plain = null;
        }
    }

    /** In place of the server stand-in: a server that answers every request with this body; counts the answers. */
    public static AtomicInteger answerAll(String body) throws IOException {
        // The stub server would otherwise hold the same port.
        stopServer();
        AtomicInteger answered = new AtomicInteger();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        plain = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        plain.createContext("/", ex -> {
            // Reads the request fully before replying.
            ex.getRequestBody().readAllBytes();
            // -1 sends no body for an empty reply, because a length of 0 would mean a chunked
            // body.
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
            // Counted after close, so each count is a reply already sent.
            answered.incrementAndGet();
        });
        plain.start();
        return answered;
    }

    /** Runs the main looper until the condition holds; fails after 30 s (a loaded machine answers slowly). */
    public static void waitUntil(BooleanSupplier condition) {
        // Wall-clock deadline, because the server answers on real threads outside the looper.
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            // Runs the main-thread tasks posted by network callbacks so far.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within 30 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for ms milliseconds, letting server replies arrive. */
    public static void settle(long ms) {
        // Always spends the full ms, so a test can check that nothing more arrives.
        long deadline = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs the user in through the login screen (password 123456), which stores the session. */
    public static void login(String username) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes only after a successful login.
        waitUntil(login::isFinishing);
    }
}
