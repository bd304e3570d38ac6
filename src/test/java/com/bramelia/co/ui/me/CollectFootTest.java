/*
 * Robolectric tests for the collections and footprints screens, which share one flow in
 * listDeleteOpen. The flow logs in, adds two videos on the server through the given add URL and
 * opens the screen. It then swipes the first row to reveal its delete button, deletes it and opens
 * the remaining video. Finally it reopens the screen to confirm the delete reached the server.
 * title and swipeLeft drive the RecyclerView directly, laying it out and feeding it touch events.
 */
package com.bramelia.co.ui.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bramelia.co.R;
import com.bramelia.co.TestServer;
import com.bramelia.co.ui.me.ui.CollectActivity;
import com.bramelia.co.ui.me.ui.MyFootActivity;
import com.bramelia.co.ui.video.VideoDetailActivity;
import com.bramelia.co.utils.NetConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CollectFootTest {
    /**
     * Application context that TestServer.login and TestServer.add store the session in.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        TestServer.get();
    }

    @Test
    public void collectionsAreListedSwipeDeletedAndOpened() throws Exception {
        // Collections are seeded through the collect endpoint, footprints through the footprint
        // endpoint below.
        listDeleteOpen(CollectActivity.class, NetConfig.APPUSER_COLLECT);
    }

    @Test
    public void footprintsAreListedSwipeDeletedAndOpened() throws Exception {
        listDeleteOpen(MyFootActivity.class, NetConfig.APPUSER_ADD_FOOTARTICLES);
    }

    @Test
    public void emptyListsShowNoData() throws Exception {
        TestServer.login(app);
        for (Class<? extends Activity> type : new Class[]{CollectActivity.class, MyFootActivity.class}) {
            final Activity screen = Robolectric.buildActivity(type).setup().get();
            // The empty view only appears once the list request has answered, so the test waits
            // for it rather than checking at once.
            TestServer.waitFor(() -> screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
            assertEquals("暂无数据", ((TextView) screen.findViewById(R.id.tv_no_data)).getText().toString());
            assertEquals(View.GONE, screen.findViewById(R.id.list).getVisibility());
        }
    }

    private void listDeleteOpen(Class<? extends Activity> type, String addUrl) throws Exception {
        TestServer.login(app);
        // Adds video 101, then 102; the screen lists the later addition first.
        TestServer.add(app, addUrl, "101");
        TestServer.add(app, addUrl, "102");
        Activity screen = Robolectric.buildActivity(type).setup().get();
        final RecyclerView list = screen.findViewById(R.id.list);
        // Polls until both server rows have arrived in the adapter.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("街头小吃大搜罗", title(list, 0)); // the latest first

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        View delete = row.findViewById(R.id.btnDelete);
        swipeLeft(list, row);
        // A full reveal scrolls the row left by exactly the delete button's width.
        assertEquals(delete.getWidth(), row.getScrollX());
        delete.performClick();
        // The row leaves the adapter at once on click, without waiting for the server.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("十分钟学会红烧肉", title(list, 0));

        // Taps the row's content rather than the row itself, since the content view carries the
        // open handler.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.swipe_content).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("id"));

        // the delete reached the server: opened again, the screen lists the one left
        TestServer.waitForAnswers();
        final RecyclerView again = Robolectric.buildActivity(type).setup().get().findViewById(R.id.list);
        // Waits for any rows, then requires exactly one, so a list still holding the deleted item
        // fails.
        TestServer.waitFor(() -> again.getAdapter().getItemCount() > 0);
        assertEquals(1, again.getAdapter().getItemCount());
        assertEquals("十分钟学会红烧肉", title(again, 0));
    }

    private static String title(RecyclerView list, int position) {
        // Measures and lays the list out at 1080x1920 so findViewHolderForAdapterPosition has
        // bound rows to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tv_video_right_title)).getText().toString();
    }

    /** A finger moving 600px to the left across the row, then lifted. */
    private static void swipeLeft(RecyclerView list, View row) {
        long down = SystemClock.uptimeMillis();
        // Vertical centre of the row, so every event lands inside it.
        float y = (row.getTop() + row.getBottom()) / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 900, y, 0));
        // Twelve move events from x 850 to 300 in 50px steps; event time is down + 900 - x, so
        // 50ms to 600ms.
        for (int x = 850; x >= 300; x -= 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 900 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 300, y, 0));
        // Advances the main looper 500ms so any settle animation after the finger lifts has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
