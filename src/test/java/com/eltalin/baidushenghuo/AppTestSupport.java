package com.eltalin.baidushenghuo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.eltalin.baidushenghuo.api.ApiMineActions;
import com.eltalin.baidushenghuo.bean.LoginBean;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.stub.server.StubServer;

import java.util.function.BooleanSupplier;

/** Shared test plumbing: a fresh server stand-in per test, and waiting on the main looper. */
public final class AppTestSupport {

    public static final int PORT = 18080;
    private static StubServer server;

    private AppTestSupport() {
    }

    public static StubServer startServer() {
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
    }

    /** Runs the main looper until the condition holds; fails after 30 s (a loaded machine answers slowly). */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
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

    /** Logs the user in on the server (password 123456) and stores the session as the login screen does. */
    public static void login(Context context, String username) {
        final LoginBean[] reply = new LoginBean[1];
        ApiMineActions.login(username, "123456", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                reply[0] = new Gson().fromJson(responseInfo.result, LoginBean.class);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitUntil(() -> reply[0] != null);
        LoginBean.InfoBean info = reply[0].getInfo();
        SharePreferenceUtils prefs = new SharePreferenceUtils(context);
        prefs.putString("access_token", info.getAccess_token());
        prefs.putString("username", info.getUsername());
        prefs.putString("name", info.getName());
        prefs.putString("telPhone", info.getTelPhone());
        prefs.putString("avatar", info.getAvatar());
        prefs.putInt("user_type", info.getUser_type());
        prefs.putString("HASOEDER", "" + info.getHasOrder());
    }
}
