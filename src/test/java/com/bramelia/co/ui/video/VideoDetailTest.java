/*
 * Runs the video detail page and its full-details page against the test server and checks what
 * they show. It checks header and recommendation rows, the timed overlay ads and how often the
 * server logs them, favourites with and without login, the share board and the recommendation row
 * types. Pages are opened through open(), which records each controller so close() ends it after
 * the test. Server-side effects are read back directly, by OkHttp calls for the user's lists and
 * by counting the server's play logs, with a count taken before each action.
 */
package com.bramelia.co.ui.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.bramelia.co.R;
import com.bramelia.co.TestServer;
import com.bramelia.co.ui.home.HomeTest;
import com.bramelia.co.ui.login.RegisterActivity;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    /**
     * Used only to read the server directly, outside the app, to check the results of the page's
     * requests.
     */
    private final OkHttpClient http = new OkHttpClient();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every controller opened in a test is added here so close() can end it.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @Before
    public void server() {
        TestServer.get();
    }

    /** Ends the pages, so their ad timers stop. */
    @After
    public void close() {
        for (ActivityController<?> page : pages) page.close();
    }

    private String call(Request.Builder request) throws Exception {
        // Runs the request synchronously on the test thread and returns the response body as text.
        return http.newCall(request.build()).execute().body().string();
    }

    /** The user's collections or footprints on the server, as JSON. */
    private String userList(String url) throws Exception {
        // The URL is the list address plus "/" and the stored user id, and the stored token goes
        // in the Authorization header. Both are read from SharepUtils, so this gives a meaningful
        // answer only after TestServer.login.
        return call(new Request.Builder().url(url + "/" + SharepUtils.getString_info(app, "user_login_userId"))
                .header("Authorization", SharepUtils.getString_info(app, "user_login_Token")));
    }

    /** Starts the page on the article as its callers do, and waits for its list to fill. */
    private <T extends Activity> ActivityController<T> open(Class<T> type, String id) throws Exception {
        // setup() takes the page through create, start and resume with the article id in the "id"
        // extra.
        ActivityController<T> page = Robolectric.buildActivity(type, new Intent(app, type).putExtra("id", id)).setup();
        pages.add(page);
        RecyclerView list = page.get().findViewById(R.id.list);
        // More than 2 items means at least one row besides the header (position 0) and the footer
        // (the last position).
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 2);
        // The list is laid out 10000 pixels high so that rows down to the footer have views for
        // footer() and findViewByPosition.
        HomeTest.lay(list, 10000);
        return page;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    private static View footer(Activity page) {
        RecyclerView list = page.findViewById(R.id.list);
        // findViewByPosition gives null for a row without a view, so this needs the tall layout
        // that open() does.
        return list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
    }

    /**
     * Counts the server's play logs for this article and ad. Tests compare it with a count taken
     * before the action, so logs from earlier tests do not change the result.
     */
    private static long plays(String article, String ad) {
        long n = 0;
        for (Map<String, Object> log : TestServer.get().playLogs()) {
            if (article.equals(log.get("articleId")) && ad.equals(log.get("advid"))) n++;
        }
        return n;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void detailFillsFromTheServerStartsThePlayerAndAddsAFootprint() throws Exception {
        TestServer.login(app);
        ActivityController<VideoDetailActivity> controller;
        RecyclerView list;
        // While this lock is held, the page is built and laid out 1920 pixels high, the screen
        // height of 640dp at 3 pixels per dp.
        synchronized (TestServer.get()) { // as on a phone, the first frame is drawn before the answer
            controller = Robolectric.buildActivity(VideoDetailActivity.class,
                    new Intent(app, VideoDetailActivity.class).putExtra("id", "101")).setup();
            pages.add(controller);
            list = controller.get().findViewById(R.id.list);
            HomeTest.lay(list, 1920);
        }
        // Once the answer has filled the list, the header must still be at the top, with top 0:
        // the list did not scroll down when the rows came in.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 2);
        HomeTest.lay(list, 1920);
        View first = list.getLayoutManager().findViewByPosition(0); // the header row, at the top
        assertTrue(first != null && first.getTop() == 0);
        assertEquals("十分钟学会红烧肉", text(first, R.id.tv_vedio_title));

        // Laid out tall again so that every row, the footer included, has a view.
        HomeTest.lay(list, 10000);
        VideoDetailActivity page = controller.get();
        assertEquals("十分钟学会红烧肉", text(page, R.id.tv_vedio_title));
        assertEquals("肥而不腻的家常做法", text(page, R.id.tv_video_dec));
        assertEquals("限时优惠活动", text(page, R.id.tv_video_ad_title));
        // The footer row has its own ad title, separate from the one found first in the page.
        assertEquals("淘宝好物推荐", text(footer(page), R.id.tv_video_ad_title));
        assertEquals("客服热线 一键拨打", text(page, R.id.tv_video_ad_1));
        assertEquals(View.VISIBLE, page.findViewById(R.id.li_video_ad_3).getVisibility());
        // 1 header row, 8 recommendations and 1 footer row.
        assertEquals(1 + 8 + 1, list.getAdapter().getItemCount());
        assertEquals("街头小吃大搜罗", text(list.getLayoutManager().findViewByPosition(1), R.id.tv_video_right_title));

        // The stub player's position follows SystemClock.uptimeMillis, which idleFor moves on.
        // 5000 ms or more therefore means playback started within the first 5 seconds of clock
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(((AliyunVodPlayerView) page.findViewById(R.id.video_view)).getCurrentPosition() >= 5000);
        TestServer.waitFor(() -> userList(NetConfig.APPUSER_FOOTARTICLES).contains("\"id\":\"101\""));
    }

    @Test
    public void overlayAdShowsInItsWindowAndIsLoggedOnce() throws Exception {
        // Counts from before the page opens, so only logs made by this test are compared.
        long a6 = plays("106", "a6"), a7 = plays("106", "a7");
        VideoDetailActivity page = open(VideoDetailActivity.class, "106").get();
        View centre = page.findViewById(R.id.re_header_ad_2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // a6: centre, 2-6 s
        // At 3 s the clock is inside a6's 2-6 s window. The test waits until the centre slot shows
        // and exactly one new log has reached the server.
        TestServer.waitFor(() -> centre.getVisibility() == View.VISIBLE && plays("106", "a6") == a6 + 1);
        page.updateUIText(1); // later ticks in the same window
        page.updateUIText(1);
        // After 3 + 6 = 9 s the clock is past a6's end (6 s) and inside a7's 8-12 s window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // a7: left, 8-12 s
        TestServer.waitFor(() -> page.findViewById(R.id.re_header_ad_1).getVisibility() == View.VISIBLE
                && plays("106", "a7") == a7 + 1);
        assertEquals(View.GONE, centre.getVisibility());
        // Both extra ticks fell in a6's window, yet a6 is still logged only once.
        assertEquals(a6 + 1, plays("106", "a6"));
    }

    @Test
    public void overlayAdsShowingTogetherInTwoSlotsAreEachLoggedOnce() throws Exception {
        long a6 = plays("107", "a6"), a7 = plays("107", "a7");
        VideoDetailActivity page = open(VideoDetailActivity.class, "107").get();
        // At 4 s both windows (2-9 s and 3-9 s) are open, so both slots should show together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // a6: centre, 2-9 s; a7: left, 3-9 s
        TestServer.waitFor(() -> page.findViewById(R.id.re_header_ad_1).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.re_header_ad_2).getVisibility() == View.VISIBLE);
        for (int tick = 0; tick < 3; tick++) page.updateUIText(1);
        // Waits for any log requests the ticks sent, so the counts below are final.
        TestServer.waitForAnswers();
        assertEquals(a6 + 1, plays("107", "a6"));
        assertEquals(a7 + 1, plays("107", "a7"));
    }

    @Test
    public void favouriteTogglesAndSurvivesAReturnFromTheFullDetails() throws Exception {
        TestServer.login(app);
        ActivityController<VideoDetailActivity> detail = open(VideoDetailActivity.class, "103");
        VideoDetailActivity page = detail.get();
        page.findViewById(R.id.li_video_sc).performClick();
        // The label changes only after the server answers, hence the wait.
        TestServer.waitFor(() -> "已收藏".equals(text(page, R.id.tv_video_sc)));
        assertTrue(userList(NetConfig.APPUSER_COLLECTARTICLES).contains("\"id\":\"103\""));
        page.findViewById(R.id.li_video_sc).performClick();
        TestServer.waitFor(() -> "收藏".equals(text(page, R.id.tv_video_sc)));
        assertFalse(userList(NetConfig.APPUSER_COLLECTARTICLES).contains("\"id\":\"103\""));

        page.findViewById(R.id.tv_video_detail).performClick();
        Intent full = shadowOf(page).getNextStartedActivity();
        assertEquals("103", full.getStringExtra("id"));
        // Stops the detail page as if the full-details page covered it. Robolectric does not start
        // the intent, so the full-details page is opened by hand below.
        detail.pause().stop();
        VideoDetailContentActivity content = open(VideoDetailContentActivity.class, "103").get();
        content.findViewById(R.id.li_video_sc).performClick();
        TestServer.waitFor(() -> "已收藏".equals(text(content, R.id.tv_video_sc)));
        detail.restart().start().resume();
        // Checked without waiting, so the favourite made on the other page must show by the time
        // resume returns.
        assertEquals("已收藏", text(page, R.id.tv_video_sc));
    }

    @Test
    public void loggedOutFavouriteGoesThroughLoginAndIsPostedBackOnThePage() throws Exception {
        ActivityController<VideoDetailActivity> detail = open(VideoDetailActivity.class, "104");
        detail.get().findViewById(R.id.li_video_sc).performClick();
        Intent register = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // The extra "isfinish" with value "1" is sent to the register page.
        assertEquals("1", register.getStringExtra("isfinish"));
        detail.pause().stop();
        TestServer.login(app);
        detail.restart().start().resume();
        // No second click is made after login, so the page must post the favourite itself on
        // return and show it.
        TestServer.waitFor(() -> "已收藏".equals(text(detail.get(), R.id.tv_video_sc)));
        assertTrue(userList(NetConfig.APPUSER_COLLECTARTICLES).contains("\"id\":\"104\""));
    }

    @Test
    public void shareBoardOffersWeChatAndMoments() throws Exception {
        VideoDetailActivity page = open(VideoDetailActivity.class, "105").get();
        page.findViewById(R.id.li_video_share).performClick();
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("微信", "朋友圈"), Arrays.asList(board.getItems()));
        // Item 1 is the second entry, 朋友圈.
        board.clickOnItem(1);
        assertEquals(" 分享失败啦", ShadowToast.getTextOfLatestToast()); // no WeChat on this device
    }

    @Test
    public void fullDetailsShowTheArticleAndPostAFavouriteAfterLogin() throws Exception {
        ActivityController<VideoDetailContentActivity> full = open(VideoDetailContentActivity.class, "105");
        VideoDetailContentActivity page = full.get();
        assertEquals("北京胡同一日游", text(page, R.id.tv_vedio_title));
        // The read count must be one or more digits followed by 阅读.
        assertTrue(text(page, R.id.tv_video_num).matches("\\d+阅读"));
        // The web view is looked up as the first child of the web_home_video_1 container.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_home_video_1)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("骑车穿过南锣鼓巷"));
        assertEquals("限时优惠活动", text(page, R.id.tv_video_ad_title));
        assertEquals("淘宝好物推荐", text(footer(page), R.id.tv_video_ad_title));
        assertEquals(1 + 8 + 1, ((RecyclerView) page.findViewById(R.id.list)).getAdapter().getItemCount());

        page.findViewById(R.id.li_video_sc).performClick();
        Intent register = shadowOf(page).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        full.pause().stop();
        TestServer.login(app);
        full.restart().start().resume();
        TestServer.waitFor(() -> "已收藏".equals(text(page, R.id.tv_video_sc)));
    }

    @Test
    public void recommendationTypesAndHiddenBannersWhenAPlacementIsEmpty() throws Exception {
        // 112 has no ads of its own placements; its recommendations: videos and ads a1 (three
        // images), a3 (one wide image), a2 (one narrow image), a4+a5 (two ads)
        VideoDetailActivity page = open(VideoDetailActivity.class, "112").get();
        RecyclerView list = page.findViewById(R.id.list);
        int[] types = new int[8];
        // Types of rows 1 to 8, skipping the header at 0. Read with the comment above, 1 is a
        // video row and 2, 4, 3 and 5 are a1, a3, a2 and the a4+a5 pair, in that order.
        for (int i = 0; i < types.length; i++) types[i] = list.getAdapter().getItemViewType(i + 1);
        assertArrayEquals(new int[]{1, 2, 1, 4, 1, 3, 1, 5}, types);
        // A search in the decor view finds the first matching view in the page. The footer row has
        // its own copies of these views, so it is checked separately.
        for (View root : new View[]{page.getWindow().getDecorView(), footer(page)}) {
            assertEquals(View.GONE, root.findViewById(R.id.li_home_vier).getVisibility());
            assertEquals(View.GONE, root.findViewById(R.id.tv_video_header_1).getVisibility());
        }
        assertEquals(View.GONE, page.findViewById(R.id.li_video_ad_1).getVisibility());

        // The full-details page for the same article must hide its banners too, both in the page
        // and in its footer row.
        VideoDetailContentActivity full = open(VideoDetailContentActivity.class, "112").get();
        assertEquals(View.GONE, full.findViewById(R.id.li_home_vier).getVisibility());
        assertEquals(View.GONE, footer(full).findViewById(R.id.li_home_vier).getVisibility());
    }
}
