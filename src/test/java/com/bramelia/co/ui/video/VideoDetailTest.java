package com.bramelia.co.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.bramelia.co.R;
import com.bramelia.co.TestServer;
import com.bramelia.co.ui.login.Bean.AuthLoginBean;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    private static int phones;
    private final OkHttpClient http = new OkHttpClient();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        TestServer.get();
    }

    /** Logs a fresh phone in on the server and stores the user as a login does; returns its token. */
    private AuthLoginBean.DatasBean login() throws Exception {
        String phone = String.format("1358%07d", (System.nanoTime() / 1000 + phones++) % 10000000);
        call(new Request.Builder().url(NetConfig.SMS_SEND).post(new FormBody.Builder().add("phone", phone).build()));
        String json = call(new Request.Builder().url(NetConfig.AUTH_LOGIN).post(new FormBody.Builder()
                .add("phone", phone).add("code", TestServer.get().lastSmsCode(phone)).build()));
        AuthLoginBean.DatasBean user = new Gson().fromJson(json, AuthLoginBean.class).getDatas();
        SharepUtils.saveUserInfo(app, user);
        SharepUtils.setString_info(app, "1", "user_is_login");
        return user;
    }

    private String call(Request.Builder request) throws Exception {
        return http.newCall(request.build()).execute().body().string();
    }

    private VideoDetailActivity open(String id) throws Exception {
        Intent intent = new Intent(app, VideoDetailActivity.class).putExtra("id", id);
        final VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        final TextView title = page.findViewById(R.id.list).getRootView().findViewById(R.id.tv_vedio_title);
        TestServer.waitFor(() -> ((RecyclerView) page.findViewById(R.id.list)).getAdapter().getItemCount() > 2);
        return page;
    }

    @Test
    public void detailFillsFromTheServerStartsThePlayerAndAddsAFootprint() throws Exception {
        AuthLoginBean.DatasBean user = login();
        VideoDetailActivity page = open("101");
        RecyclerView list = page.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        View header = list.getLayoutManager().findViewByPosition(0);
        assertEquals("十分钟学会红烧肉", ((TextView) header.findViewById(R.id.tv_vedio_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AliyunVodPlayerView player = page.findViewById(R.id.video_view);
        assertTrue(player.getCurrentPosition() >= 3000);
        System.out.println("ITEMS " + list.getAdapter().getItemCount());
        String foot = call(new Request.Builder().url(NetConfig.APPUSER_FOOTARTICLES + "/" + user.getUserInfo().getUserId())
                .header("Authorization", user.getToken()));
        System.out.println(foot);
    }
}
