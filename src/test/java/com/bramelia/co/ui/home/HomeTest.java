/*
 * Robolectric tests of MainActivity's home tab against the in-process API server. They cover the
 * tab strip built from the index items, each tab's feed with its paging and pull-to-refresh, and
 * the reload when favourite tags change on resume. They also cover ad taps and their click logs, a
 * banner page, and search. start stores the login flag and tags, builds MainActivity through a
 * controller kept for pause and resume, and waits for five tabs. feed finds the home page's child
 * fragment by its "name" argument and waits for its first page. The static helpers are shared with
 * ClassificationTest; types and title treat adapter position 0 as the header.
 */
package com.bramelia.co.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelia.co.MainActivity;
import com.bramelia.co.R;
import com.bramelia.co.TestServer;
import com.bramelia.co.common.ui.WebActivity;
import com.bramelia.co.ui.home.ui.SearchActivity;
import com.bramelia.co.ui.video.VideoDetailActivity;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;

/** Home tab: tabs, feed, paging, video and ad taps, search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Kept to read the click logs the server recorded and to make it fail them.
     */
    private ApiServer server;
    /**
     * Kept so that tests can pause and resume the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
    }

    /** MainActivity after the preference picker stored tags, with its home tabs in. */
    private void start(String... tags) throws Exception {
        SharepUtils.setString_info(RuntimeEnvironment.getApplication(), "1", SharepUtils.USER_LOGIN_ONE);
        SharepUtils.setShDataList(RuntimeEnvironment.getApplication(), SharepUtils.USER_FAV_TAGS_LIST, Arrays.asList(tags));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Five tabs means the index items have arrived and been turned into tabs.
        TestServer.waitFor(() -> tabs.getTabCount() == 5);
    }

    /** The feed of the home page with this tab label, once its first page is in. */
    private LRecyclerView feed(String label) throws Exception {
        // The home page is the first fragment in MainActivity's manager, and its tab pages live in
        // that fragment's child manager.
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && label.equals(f.getArguments().getString("name"))) {
                LRecyclerView list = f.getView().findViewById(R.id.list);
                // More than one item means data beyond the header; otherwise the wait ends when
                // the empty view shows.
                TestServer.waitFor(() -> list.getAdapter().getItemCount() > 1 || f.getView().findViewById(R.id.empty_view).isShown());
                lay(list);
                return list;
            }
        }
        throw new AssertionError("no page " + label);
    }

    public static void lay(View list) {
        lay(list, 600);
    }

    /** Lays the list out a phone's width wide and the given height high, as a frame does. */
    public static void lay(View list, int height) {
        // Exact specs fix the size at 1080 by height, so holders exist for every row that fits
        // within it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    /** Scrolls to the end (load-more) and waits until the list holds rows rows (header included). */
    public static void scrollToEnd(LRecyclerView list, int rows) throws Exception {
        // 100000 pixels reaches the end of any list in these tests, which sets off load-more.
        list.scrollBy(0, 100000);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == rows);
        lay(list);
    }

    /** The view types of the data rows. */
    public static List<Integer> types(LRecyclerView list) {
        List<Integer> types = new ArrayList<>();
        // Data row i is adapter position i + 1, so the result is indexed by data row.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) types.add(list.getAdapter().getItemViewType(i));
        return types;
    }

    public static String title(LRecyclerView list, int position, int id) {
        // Scrolling first brings the row into the laid-out window, so a holder exists for it.
        list.scrollToPosition(position + 1);
        lay(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position + 1).itemView.findViewById(id)).getText().toString();
    }

    /** A finger pulls the list, scrolled to its top, down by 400 pixels. */
    private static void pull(LRecyclerView list) {
        // The finger goes down at y 10, moves in two 200-pixel steps to 410, and lifts there: a
        // 400-pixel pull.
        float[] ys = {10, 210, 410, 410};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Events are 50 ms apart at x 540, the middle of the 1080-wide layout.
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 540, ys[i], 0));
        }
    }

    /** Taps the data row at position (a tap passes the double-tap gate) and returns what it started. */
    private Intent tap(LRecyclerView list, int position) {
        // The two seconds keep this tap apart from any earlier tap in the same test.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        list.scrollToPosition(position + 1);
        lay(list);
        list.findViewHolderForAdapterPosition(position + 1).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeTabsComeFromIndexItemAndTheSelectedTabIsStyled() throws Exception {
        start("美食");
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            labels.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab)).getText().toString());
        }
        assertEquals(Arrays.asList("推荐", "美食", "旅行", "科技", "搞笑"), labels);

        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        TextView first = tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tab);
        TextView third = tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_tab);
        assertTrue(third.isSelected() && !first.isSelected());
        // The selected tab's text must be larger, and only its iv_home_tab marker is visible.
        assertTrue(third.getTextSize() > first.getTextSize());
        assertEquals(View.VISIBLE, tabs.getTabAt(2).getCustomView().findViewById(R.id.iv_home_tab).getVisibility());
        assertEquals(View.INVISIBLE, tabs.getTabAt(0).getCustomView().findViewById(R.id.iv_home_tab).getVisibility());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        // Tab 2 is 旅行, and its own page's first row is read through feed.
        assertEquals("跟着美食去旅行", title(feed("旅行"), 0, R.id.tv_video_right_title));

        // a new view of the home page asks for its tabs again
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        // Detaching and reattaching the home fragment recreates its view, and the new TabLayout
        // must fill to five tabs again.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        TabLayout again = main.findViewById(R.id.tab_layout);
        TestServer.waitFor(() -> again.getTabCount() == 5);
    }

    @Test
    public void feedTypesRowsByAdsAndWidthPagesUntilAnEmptyPageAndRefreshStartsOver() throws Exception {
        start("美食", "旅行");
        LRecyclerView list = feed("推荐");
        // 推荐 sends the favourite tags: only their seven articles, five on the first page, with the
        // ads between them (a1: three images, a2: one image 160 wide, a3: one 320 wide, a4+a5).
        assertEquals(Arrays.asList(1, 2, 1, 3, 1, 4, 1, 5, 1), types(list));
        // Data row 3 is a2, whose title sits in tv_video_right_title.
        assertEquals("客服热线 一键拨打", title(list, 3, R.id.tv_video_right_title));
        assertEquals("新品上市 三图展示", title(list, 1, R.id.tv_ad_1_title));

        // The header and nine data rows make 10 items; the last two articles make 12.
        scrollToEnd(list, 12);                 // INDEX_MORE pagecount 1: the last two
        assertEquals(Arrays.asList(1, 1), types(list).subList(9, 11));
        list.scrollBy(0, 100000);              // pagecount 2: empty, the end
        // Nothing should change, so the loop only idles the looper for about 400 ms before the
        // count is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(12, list.getAdapter().getItemCount());

        list.scrollBy(0, -100000);             // back to the top, and a finger pulls the list down
        lay(list);
        pull(list);
        // the refresh: page 0 again, and paging again
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 10);
        lay(list);
        // Paging must reach 12 again, so the end reached earlier was reset by the refresh.
        scrollToEnd(list, 12);
    }

    @Test
    public void emptyFeedShowsTheEmptyViewAndChangedFavouritesReloadOnResume() throws Exception {
        // With only 体育 as a favourite, the 推荐 feed comes back empty.
        start("体育");
        LRecyclerView list = feed("推荐");
        View empty = ((View) list.getParent()).findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());

        SharepUtils.setShDataList(main, SharepUtils.USER_FAV_TAGS_LIST, Arrays.asList("科技"));
        // The changed tags are picked up across pause and resume, and the same list object is
        // refilled.
        controller.pause().resume();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 1);
        lay(list);
        // Seven data rows; with the header they make the 8 items the next test waits for.
        assertEquals(Arrays.asList(1, 2, 1, 3, 1, 4, 5), types(list));
        assertEquals("手机拍照小技巧", title(list, 0, R.id.tv_video_right_title));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void favouritesChosenAfterNoneOrAfterTheFeedsEndReloadItAndItPagesAgain() throws Exception {
        start();
        feed("推荐");
        controller.pause().resume();           // no favourite tags: nothing changed, nothing reloads
        SharepUtils.setShDataList(main, SharepUtils.USER_FAV_TAGS_LIST, Arrays.asList("科技"));
        controller.pause().resume();
        LRecyclerView list = feed("推荐");
        // 8 items is the header plus the seven rows of the 科技 feed.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 8);
        lay(list);
        for (int i = 0; i < 3; i++) {          // pagecount 1 is empty: the end, then no more
            list.scrollBy(0, -50);
            list.scrollBy(0, 100000);
            TestServer.waitForAnswers();
        }
        SharepUtils.setShDataList(main, SharepUtils.USER_FAV_TAGS_LIST, Arrays.asList("美食", "旅行"));
        controller.pause().resume();
        // Tags changed after the feed's end still reload it: 10 items is page 0, and scrollToEnd
        // then shows that paging restarted.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 10);
        lay(list);
        scrollToEnd(list, 12);
    }

    @Test
    public void aFailedOrEmptyAnswerEndsTheRefreshOrLoadAndTheNextOneAsksAgain() throws Exception {
        start("美食", "旅行");
        LRecyclerView list = feed("推荐");
        View empty = ((View) list.getParent()).findViewById(R.id.empty_view);
        String more = NetConfig.INDEX_MORE, first = NetConfig.INDEX_LIST;
        try {
            NetConfig.INDEX_MORE = "http://127.0.0.1:1/index/more";   // nothing listens there
            list.scrollBy(0, 100000);
            TestServer.waitForAnswers();
            NetConfig.INDEX_MORE = more;       // pagecount 1 again, not 2
            // Each poll scrolls again, so the page keeps being asked for until the two rows
            // arrive.
            TestServer.waitFor(() -> {
                list.scrollBy(0, -50);
                list.scrollBy(0, 100000);
                return list.getAdapter().getItemCount() == 12;
            });

            list.scrollBy(0, -100000);
            lay(list);
            NetConfig.INDEX_LIST = "http://127.0.0.1:1/index/list";
            // This pull's refresh is refused; later pulls run after INDEX_LIST has been pointed
            // elsewhere.
            pull(list);
            NetConfig.INDEX_LIST = NetConfig.AD_PUTCLICKLOG;          // code 200 without datas
            // Pulls on every poll until a refresh with the datas-less answer leaves the empty view
            // shown.
            TestServer.waitFor(() -> {
                pull(list);
                return empty.isShown();
            });
        } finally {
            NetConfig.INDEX_MORE = more;
            NetConfig.INDEX_LIST = first;
        }
        // The empty answer cleared the rows, leaving only the header.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void videoRowOpensItsDetail() throws Exception {
        start("美食");
        // Data row 2 is the second article, id 102.
        Intent detail = tap(feed("推荐"), 2);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getExtras().getString("id"));
    }

    @Test
    public void adTapOpensItsPageAndLogsTheClickAndAFailedLogIsResentWithTheNext() throws Exception {
        start("美食", "旅行");
        LRecyclerView list = feed("推荐");
        // The server is shared across tests, so click-log counts are taken relative to its size
        // now.
        int logged = server.clickLogs().size();
        Intent web = tap(list, 1);             // a1, an http address
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("URL").matches("http://127\\.0\\.0\\.1:\\d+/files/landing\\.html"));
        TestServer.waitFor(() -> server.clickLogs().size() == logged + 1);
        assertEquals("a1", server.clickLogs().get(logged).get("advid"));
        assertEquals("MainActivity", server.clickLogs().get(logged).get("pageName"));

        // While logging fails, the a2 click must be kept in the AD_ERROR preference list.
        server.setFailLogs(true);
        try {
            Intent dial = tap(list, 3);        // a2, tel:
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:10086", dial.getDataString());
            TestServer.waitFor(() -> SharepUtils.getShDataList(main, SharepUtils.AD_ERROR, Map.class).size() == 1);
        } finally {
            server.setFailLogs(false);
        }
        Intent fallback = tap(list, 5);        // a3, a taobao link, app not installed: url2
        assertEquals(WebActivity.class.getName(), fallback.getComponent().getClassName());
        assertTrue(fallback.getStringExtra("URL").endsWith("/files/landing.html"));
        // Two more logs arrive: a3 first, then the stored a2 resent after it, and the AD_ERROR
        // list is then emptied.
        TestServer.waitFor(() -> server.clickLogs().size() == logged + 3);
        assertEquals("a3", server.clickLogs().get(logged + 1).get("advid"));
        assertEquals("a2", server.clickLogs().get(logged + 2).get("advid"));
        TestServer.waitFor(() -> SharepUtils.getShDataList(main, SharepUtils.AD_ERROR, Map.class).isEmpty());
    }

    @Test
    public void bannerPageRoutesByItsOwnAdToTheAppWhenInstalled() throws Exception {
        // Registering this package makes the app appear installed, so the a5 link opens it rather
        // than a web page.
        PackageInfo jd = new PackageInfo();
        jd.packageName = "com.jingdong.app.mall";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(jd);
        start("美食", "旅行");
        LRecyclerView list = feed("推荐");
        int logged = server.clickLogs().size();
        // Scrolling to 9 lays out adapter position 8, data row 7, the a4+a5 banner row.
        list.scrollToPosition(9);
        lay(list);
        ViewGroup pages = (ViewGroup) ((ViewGroup) list.findViewHolderForAdapterPosition(8).itemView
                .findViewById(R.id.banner)).getChildAt(0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        pages.getChildAt(1).performClick();    // the second page: a5, a jdmobile link
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("jdmobile://virtual?params=1", app.getDataString());
        TestServer.waitFor(() -> server.clickLogs().size() == logged + 1);
        assertEquals("a5", server.clickLogs().get(logged).get("advid"));
    }

    @Test
    public void searchBarOpensSearchWhoseResultsOpenTheDetail() throws Exception {
        start("美食");
        main.findViewById(R.id.re_fenlei_search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is used to build SearchActivity, standing in for the platform
        // starting it.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        LRecyclerView list = search.findViewById(R.id.list);
        ((EditText) search.findViewById(R.id.et_search)).setText("胡同");
        search.findViewById(R.id.bt_search).performClick();
        // 胡同 matches exactly one article.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        lay(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("北京胡同一日游", ((TextView) row.findViewById(R.id.tv_video_right_title)).getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        row.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("105", detail.getStringExtra("id"));

        ((EditText) search.findViewById(R.id.et_search)).setText("没有这个视频");
        search.findViewById(R.id.bt_search).performClick();
        TestServer.waitFor(() -> search.findViewById(R.id.empty_view).isShown());
        // A search with no match leaves zero items and shows the empty view with its text.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("暂无数据", ((TextView) search.findViewById(R.id.tv_no_data)).getText().toString());
    }
}
