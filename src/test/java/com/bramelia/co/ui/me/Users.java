package com.bramelia.co.ui.me;

import android.content.Context;

import com.bramelia.co.TestServer;
import com.bramelia.co.ui.login.Bean.AuthLoginBean;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Logs a new phone in over HTTP and stores it as the login screen does; posts user records. */
final class Users {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static int next;

    static String login(Context context) throws Exception {
        String phone = "139" + String.format("%08d", (System.nanoTime() + next++) % 100000000L);
        post(NetConfig.SMS_SEND, null, "phone", phone);
        String body = post(NetConfig.AUTH_LOGIN, null, "phone", phone, "code", TestServer.get().lastSmsCode(phone));
        SharepUtils.saveUserInfo(context, new Gson().fromJson(body, AuthLoginBean.class).getDatas());
        SharepUtils.setString_info(context, "1", "user_is_login");
        return phone;
    }

    /** APPUSER_COLLECT or APPUSER_ADD_FOOTARTICLES for the stored user, as the detail page posts them. */
    static void add(Context context, String url, String articleId) throws Exception {
        post(url, SharepUtils.getString_info(context, "user_login_Token"),
                "userId", SharepUtils.getString_info(context, "user_login_userId"), "articlesId", articleId);
    }

    /** APPUSER_SETFAV for the stored user, as the tag editor posts it. */
    static void setTags(Context context, String... tags) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("userId", SharepUtils.getString_info(context, "user_login_userId"));
        body.put("likeTags", Arrays.asList(tags));
        HTTP.newCall(new Request.Builder().url(NetConfig.APPUSER_SETFAV)
                .header("Authorization", SharepUtils.getString_info(context, "user_login_Token"))
                .post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(body))).build()).execute().close();
    }

    static String post(String url, String token, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        if (token != null) request.header("Authorization", token);
        return HTTP.newCall(request.build()).execute().body().string();
    }
}
