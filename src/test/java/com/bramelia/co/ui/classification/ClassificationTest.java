/*
 * Robolectric tests of MainActivity's 分类 tab against the in-process API server. They cover the
 * category names on the left, the ClassificationRightFragment pane each category opens, its paging
 * through NetConfig.CATEGORY_MORE, failed answers, and ClassificationAdapter on its own.
 * openCategories stores the login flag and favourite tags, builds MainActivity, switches tabs and
 * waits for the names. pane then polls the fragment manager for the pane whose argument matches a
 * category name. Tests that point NetConfig's static URLs elsewhere restore them in finally
 * blocks, because those fields outlive the test. HomeTest's static helpers do the layout and the
 * view-type and title reads.
 */
package com.bramelia.co.ui.classification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bramelia.co.MainActivity;
import com.bramelia.co.R;
import com.bramelia.co.TestServer;
import com.bramelia.co.ui.classification.adapter.ClassificationAdapter;
import com.bramelia.co.ui.classification.bean.CategoryListBean;
import com.bramelia.co.ui.classification.bean.CategoryMainBean;
import com.bramelia.co.ui.home.HomeTest;
import com.bramelia.co.ui.home.ui.SearchActivity;
import com.bramelia.co.ui.video.VideoDetailActivity;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;
import com.bramelia.co.utils.SuperViewHolder;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 分类 tab: the category list and its right pane, and ClassificationAdapter. */
@RunWith(RobolectricTestRunner.class)
public class ClassificationTest {
    private MainActivity main;
    /**
     * The left category list, set by openCategories; names() and the taps on left rows use it.
     */
    private RecyclerView left;

    @Before
    public void setUp() throws Exception {
        // Starts the server on first use and resets the last tap time before each test.
        TestServer.get();
    }

    /** MainActivity, as the preference picker leaves it, on the 分类 tab with its categories in. */
    private void openCategories(String... tags) throws Exception {
        SharepUtils.setString_info(RuntimeEnvironment.getApplication(), "1", SharepUtils.USER_LOGIN_ONE);
        // These tags are what the 推荐 pane sends to the server, as the first test's assertions
        // show.
        SharepUtils.setShDataList(RuntimeEnvironment.getApplication(), SharepUtils.USER_FAV_TAGS_LIST, Arrays.asList(tags));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_classification).performClick();
        // Runs the work the tab switch posted before polling for the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        left = main.findViewById(R.id.recyclerview);
        TestServer.waitFor(() -> left.getAdapter() != null && left.getAdapter().getItemCount() > 0);
        // Lays the list out at 1080 by 600 so that view holders exist for its rows.
        HomeTest.lay(left);
    }

    /** The right pane's list once the pane of this category has its first page (or empty view). */
    private LRecyclerView pane(String category) throws Exception {
        // A one-element array lets the lambda hand the found fragment back out.
        Fragment[] pane = new Fragment[1];
        TestServer.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // A pane matches by the showName of the CategoryMainBean passed as its "info"
                // argument. Only panes that have a view are considered.
                if (f instanceof ClassificationRightFragment && f.getView() != null && category.equals(
                        ((CategoryMainBean.DatasBean) f.getArguments().getSerializable("info")).getShowName())) pane[0] = f;
            }
            // More than one item means data beyond the header row. Otherwise the wait ends when
            // the empty view shows, which covers a category with no articles as well as a failed
            // load.
            return pane[0] != null && (((RecyclerView) pane[0].getView().findViewById(R.id.list)).getAdapter().getItemCount() > 1
                    || pane[0].getView().findViewById(R.id.empty_view).isShown());
        });
        LRecyclerView list = pane[0].getView().findViewById(R.id.list);
        HomeTest.lay(list);
        return list;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < left.getAdapter().getItemCount(); i++) {
            // Every row needs a holder, so the left list must be laid out tall enough for all six
            // names first.
            View row = left.findViewHolderForAdapterPosition(i).itemView;
            // A visible iv_fenlei_left_item marks the selected category, written here as a leading
            // "*".
            String marked = row.findViewById(R.id.iv_fenlei_left_item).getVisibility() == View.VISIBLE ? "*" : "";
            names.add(marked + ((TextView) row.findViewById(R.id.tv_fenlei_left_item_title)).getText());
        }
        return names;
    }

    /** Data rows' spans: 1 a hot tile (half the row), 2 an article row (the whole row). */
    private static List<Integer> spans(LRecyclerView list) {
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        List<Integer> spans = new ArrayList<>();
        // Starts at 1 to skip the header at position 0, so index 0 of the result is the first data
        // row.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) spans.add(grid.getSpanSizeLookup().getSpanSize(i));
        return spans;
    }

    @Test
    public void categoriesListOnTheLeftAndTheFirstOnesArticlesFillThePane() throws Exception {
        openCategories("美食", "旅行");
        assertEquals(Arrays.asList("*推荐", "美食", "旅行", "科技", "搞笑", "音乐"), names());
        LRecyclerView list = pane("推荐");
        // 推荐 sends the favourite tags: their hot articles as tiles, then their first five as rows
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));
        // Three half-row tiles and then five full-row articles. Comparing with the next line, view
        // type 2 goes with span 1 and type 1 with span 2.
        assertEquals(Arrays.asList(1, 1, 1, 2, 2, 2, 2, 2), spans(list));
        assertEquals(Arrays.asList(2, 2, 2, 1, 1, 1, 1, 1), HomeTest.types(list));
        // 推荐's header shows its li_home_vier box; 旅行's header below hides it.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.li_home_vier).getVisibility());
        // Advances the clock two seconds so CommonUtils.isFastClick lets the tap through.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // Adapter position 2 is the second hot tile, because position 0 is the header.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.li_home_content).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("id"));
        // title takes a data index and adds one for the header, so 2 reads adapter position 3, the
        // third tile.
        assertEquals("北京胡同一日游", HomeTest.title(list, 2, R.id.tv_video_title));
        assertEquals("跟着美食去旅行", HomeTest.title(list, 6, R.id.tv_video_right_title));

        // This tab's search bar also opens SearchActivity.
        main.findViewById(R.id.re_fenlei_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherCategorySwapsThePaneAndOneWithoutArticlesShowsTheEmptyView() throws Exception {
        openCategories("美食");
        pane("推荐");
        // Position 2 in the left list is 旅行; the new pane must replace 推荐's.
        left.findViewHolderForAdapterPosition(2).itemView.performClick();
        LRecyclerView list = pane("旅行");
        // Laid out again so the rebound rows show the moved selection marker.
        HomeTest.lay(left);
        assertEquals(Arrays.asList("推荐", "美食", "*旅行", "科技", "搞笑", "音乐"), names());
        // One tile, then four article rows.
        assertEquals(Arrays.asList(2, 1, 1, 1, 1), HomeTest.types(list));
        // 旅行 has no header image: the header box is hidden
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.li_home_vier).getVisibility());
        assertEquals("海岛自驾攻略", HomeTest.title(list, 4, R.id.tv_video_right_title));

        // Position 5 is 音乐, which has no articles.
        left.findViewHolderForAdapterPosition(5).itemView.performClick();
        LRecyclerView none = pane("音乐");
        // With no articles, the list itself is gone and its parent's empty_view is shown.
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(View.VISIBLE, ((View) none.getParent()).findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void paneLoadsMoreThroughCategoryMoreUntilAnEmptyPage() throws Exception {
        openCategories("美食", "旅行");
        LRecyclerView list = pane("推荐");
        // The header, three tiles and five rows make 9 items; the second page adds two rows, for
        // 11.
        HomeTest.scrollToEnd(list, 11);        // pagecount 1: the last two of the seven
        assertEquals("海岛自驾攻略", HomeTest.title(list, 9, R.id.tv_video_right_title));
        // Data index 9, the last row added, spans the whole row like the other articles.
        assertEquals(2, (int) spans(list).get(9));
        list.scrollBy(0, 100000);              // pagecount 2: empty, the end
        // Nothing should change, so there is no condition to wait for: the loop only idles the
        // looper for about 400 ms before the count is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void failedOrRefusedAnswersLeaveTheCategoriesAndTheirPagesToAskAgain() throws Exception {
        // The three static URLs are saved so that finally can restore them whatever fails.
        String item = NetConfig.CATEGORY_ITEM, first = NetConfig.CATEGORY_LIST, more = NetConfig.CATEGORY_MORE;
        try {
            // The left list must still get its adapter, with zero rows, when the answer has no
            // categories.
            NetConfig.CATEGORY_ITEM = NetConfig.AD_PUTCLICKLOG;        // code 200 without categories
            SharepUtils.setString_info(RuntimeEnvironment.getApplication(), "1", SharepUtils.USER_LOGIN_ONE);
            MainActivity none = Robolectric.buildActivity(MainActivity.class).setup().get();
            none.findViewById(R.id.tab_classification).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView names = none.findViewById(R.id.recyclerview);
            TestServer.waitFor(() -> names.getAdapter() != null);
            assertEquals(0, names.getAdapter().getItemCount());
            // Restored before openCategories, so the second MainActivity gets the real categories.
            NetConfig.CATEGORY_ITEM = item;

            openCategories("美食", "旅行");
            LRecyclerView list = pane("推荐");
            NetConfig.CATEGORY_MORE = "http://127.0.0.1:1/category/more";  // nothing listens there
            list.scrollBy(0, 100000);
            // waitForAnswers waits until OkHttpUtils' client has no running calls, then idles once
            // more so the failure callback runs.
            TestServer.waitForAnswers();
            NetConfig.CATEGORY_MORE = NetConfig.SMS_SEND;              // answers code 400
            // A small scroll up followed by the large scroll down triggers load-more at the end
            // again.
            list.scrollBy(0, -50);
            list.scrollBy(0, 100000);
            TestServer.waitForAnswers();
            NetConfig.CATEGORY_MORE = more;    // pagecount 1 still: the last two of the seven
            // Scrolls on every poll so the page keeps being asked for until the two rows arrive.
            // Reaching 11 items shows that neither failure moved the page number past 1.
            TestServer.waitFor(() -> {
                list.scrollBy(0, -50);
                list.scrollBy(0, 100000);
                return list.getAdapter().getItemCount() == 11;
            });

            // The pane request for 旅行 is refused. pane() still returns, because the empty view
            // shows, and the list must be gone.
            NetConfig.CATEGORY_LIST = "http://127.0.0.1:1/category/list";
            left.findViewHolderForAdapterPosition(2).itemView.performClick();
            LRecyclerView failed = pane("旅行");
            assertEquals(View.GONE, failed.getVisibility());
        } finally {
            NetConfig.CATEGORY_ITEM = item;
            NetConfig.CATEGORY_LIST = first;
            NetConfig.CATEGORY_MORE = more;
        }
    }

    @Test
    public void classificationAdapterShowsAGridOfTheFirstCategoryAndListsOfTheOthers() throws Exception {
        // A plain Activity hosts the adapter alone, outside MainActivity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        // Unquoted names and single quotes parse because Gson.fromJson reads leniently.
        List<CategoryListBean.DatasBean> categories = Arrays.asList(
                gson.fromJson("{articles:[{id:'105',title:'北京胡同一日游'},{id:'106',title:'故宫的雪'}]}", CategoryListBean.DatasBean.class),
                gson.fromJson("{articles:[{id:'108',title:'手机拍照小技巧',readCount:7}]}", CategoryListBean.DatasBean.class),
                gson.fromJson("{articles:[{id:'111',title:'猫咪的迷惑行为'}]}", CategoryListBean.DatasBean.class));
        // The outer list holds one row per category, and each row has its own inner LRecyclerView.
        RecyclerView outer = new RecyclerView(activity);
        outer.setLayoutManager(new LinearLayoutManager(activity));
        ClassificationAdapter adapter = new ClassificationAdapter(activity);
        adapter.setDataList(categories);
        outer.setAdapter(adapter);
        activity.setContentView(outer);
        HomeTest.lay(outer);

        // Only the first category row is titled and shown as a two-column grid; later rows hide
        // the title and list their articles.
        View first = outer.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("人气视频", ((TextView) first.findViewById(R.id.info_text)).getText().toString());
        LRecyclerView grid = first.findViewById(R.id.recyclerview_inner);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Child 1 of the grid is 故宫的雪, id 106, which the tap below opens.
        assertEquals("故宫的雪", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_video_title)).getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        grid.getChildAt(1).findViewById(R.id.li_home_content).performClick();
        assertEquals("106", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        View second = outer.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, second.findViewById(R.id.info_text).getVisibility());
        LRecyclerView rows = second.findViewById(R.id.recyclerview_inner);
        // readCount 7 appears in the play-count text.
        assertEquals("播放次数：7次", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_video_right_num)).getText().toString());
        // a later page handed over as a payload is appended to the list bound last
        LRecyclerView last = outer.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.recyclerview_inner);
        // Row 2 holds one article, and the payload adds the first category's two, making 3.
        adapter.notifyItemChanged(2, categories.get(0).getArticles());
        HomeTest.lay(outer);
        assertEquals(3, last.getAdapter().getItemCount());

        // load-more of an earlier row fills that row, page after page; the query is made to ask
        // for all favourites, whatever tag the adapter adds after it
        String more = NetConfig.CATEGORY_MORE;
        try {
            NetConfig.CATEGORY_MORE = "http://127.0.0.1:1/category/more";  // nothing listens there
            // Calling onScrollStateChanged with IDLE directly asks the inner list for more without
            // real scrolling; this first call fails against the closed port.
            rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            TestServer.waitForAnswers();
            NetConfig.CATEGORY_MORE = more + "?tags=推荐&fav=美食|旅行|科技|搞笑&x=";
            rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);          // pagecount 1
            // After the failure, the first page takes row 1 to 6 items and the second to 8, so the
            // failed call did not move the page number.
            TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 6);
            HomeTest.lay(outer);
            rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);          // pagecount 2
            TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 8);
        } finally {
            NetConfig.CATEGORY_MORE = more;
        }
        // Row 2's list still has its 3 items, so loading into row 1 went to that row alone.
        assertEquals(3, last.getAdapter().getItemCount());

        // a holder of a list row bound again as the grid row: titled, one decoration
        RecyclerView.ViewHolder holder = outer.findViewHolderForAdapterPosition(1);
        // Binding position 0 into row 1's holder must bring back the title the list row hid. The
        // decoration count must stay at 1 rather than grow with each bind.
        adapter.onBindViewHolder((SuperViewHolder) holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.info_text).getVisibility());
        assertEquals(1, rows.getItemDecorationCount());
    }
}
