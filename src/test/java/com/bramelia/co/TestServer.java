package com.bramelia.co;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.ui.login.Bean.AuthLoginBean;
import com.bramelia.co.utils.CommonUtils;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The stand-in API server, started in-process once, with the app's base URL pointed at it; and
 * users logged in on it over HTTP, stored as the login screen stores them.
 */
public final class TestServer {
    private static ApiServer server;

    public static synchronized ApiServer get() {
        if (server == null) {
            server = ApiServer.start(0, Paths.get(System.getProperty("app.serverData", "stubs/server/data.json")));
            System.setProperty("api.base.url", "http://127.0.0.1:" + server.port());
        }
        try {
            // CommonUtils.isFastClick() keeps the last tap's time in a static field, while each
            // test's clock starts over
            Field last = CommonUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1000);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until every request of the app is answered and its answer handled. */
    public static void waitForAnswers() throws Exception {
        waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static int next;

    /** Logs a new phone in and stores the user as the login screen does; returns the phone. */
    public static String login(Context context) throws Exception {
        String phone = "139" + String.format("%08d", (System.nanoTime() + next++) % 100000000L);
        post(NetConfig.SMS_SEND, null, "phone", phone);
        String body = post(NetConfig.AUTH_LOGIN, null, "phone", phone, "code", get().lastSmsCode(phone));
        SharepUtils.saveUserInfo(context, new Gson().fromJson(body, AuthLoginBean.class).getDatas());
        SharepUtils.setString_info(context, "1", "user_is_login");
        return phone;
    }

    /** APPUSER_COLLECT or APPUSER_ADD_FOOTARTICLES for the stored user, as the detail page posts them. */
    public static void add(Context context, String url, String articleId) throws Exception {
        post(url, SharepUtils.getString_info(context, "user_login_Token"),
                "userId", SharepUtils.getString_info(context, "user_login_userId"), "articlesId", articleId);
    }

    /** APPUSER_SETFAV for the stored user, as the tag editor posts it. */
    public static void setTags(Context context, String... tags) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("userId", SharepUtils.getString_info(context, "user_login_userId"));
        body.put("likeTags", Arrays.asList(tags));
        HTTP.newCall(new Request.Builder().url(NetConfig.APPUSER_SETFAV)
                .header("Authorization", SharepUtils.getString_info(context, "user_login_Token"))
                .post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(body))).build()).execute().close();
    }

    public static String post(String url, String token, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        if (token != null) request.header("Authorization", token);
        return HTTP.newCall(request.build()).execute().body().string();
    }
}
