/*
 * Robolectric tests of the app's start-up, each preceded by TestServer.get() in @Before. The first
 * follows a first run from MainActivity through MeFavActivity, checks the saved preferences and
 * checks the handoff back to MainActivity. The second seeds those preferences and checks the tab
 * bar and fragment switching. The third destroys the activity while holding the monitor of the
 * TestServer object, then calls TestServer.waitForAnswers().
 */
package com.bramelia.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bramelia.co.ui.classification.ClassificationFragment;
import com.bramelia.co.ui.home.HomeFragment;
import com.bramelia.co.ui.me.ui.MeFavActivity;
import com.bramelia.co.utils.SharepUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() {
        TestServer.get();
    }

    @Test
    public void firstRunGoesThroughThePreferencePickerToTheTabs() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A first run is expected to finish MainActivity and start the picker with the extra
        // isfinish set to "1".
        Intent picker = shadowOf(first).getNextStartedActivity();
        assertTrue(first.isFinishing());
        assertEquals(MeFavActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("1", picker.getStringExtra("isfinish"));

        MeFavActivity fav = Robolectric.buildActivity(MeFavActivity.class, picker).setup().get();
        final RecyclerView list = fav.findViewById(R.id.list);
        // The list fills asynchronously, so the test waits until it holds more than two items
        // before laying it out.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 2);
        // Measuring and laying out by hand makes the RecyclerView create view holders, so position
        // 0 has a view to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        fav.findViewById(R.id.bt_summit).performClick();

        // After choosing one tag and submitting, the first-run flag reads "1" and exactly one tag
        // is stored.
        assertEquals("1", SharepUtils.getString_info(fav, SharepUtils.USER_LOGIN_ONE));
        assertEquals(1, SharepUtils.getShDataList(fav, SharepUtils.USER_FAV_TAGS_LIST, String.class).size());
        Intent main = shadowOf(fav).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(fav.isFinishing());
    }

    @Test
    public void laterRunShowsTheThreeTabsWithHomeTabsFromTheServer() throws Exception {
        // as the preference picker leaves it
        SharepUtils.setString_info(RuntimeEnvironment.getApplication(), "1", SharepUtils.USER_LOGIN_ONE);
        // Both values are stored before MainActivity is built, so it is expected to show the tabs
        // rather than the picker.
        SharepUtils.setShDataList(RuntimeEnvironment.getApplication(), SharepUtils.USER_FAV_TAGS_LIST, Arrays.asList("美食"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Waits until the tab layout holds five tabs, then reads the first tab's label from its
        // custom view.
        TestServer.waitFor(() -> tabs.getTabCount() == 5);
        TextView label = tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tab);
        assertEquals("推荐", label.getText().toString());

        main.findViewById(R.id.tab_classification).performClick();
        // Idling the main looper lets the fragment transaction run before the fragments are
        // inspected.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        Fragment home = null, classification = null;
        for (Fragment f : fragments) {
            if (f instanceof HomeFragment) home = f;
            if (f instanceof ClassificationFragment) classification = f;
        }
        // Switching tabs hides the home fragment rather than removing it, so the same instance is
        // visible again after returning to the home tab.
        assertTrue(home.isHidden());
        assertTrue(classification.isVisible());
        assertTrue(main.findViewById(R.id.tab_classification).isSelected());
        main.findViewById(R.id.tab_home).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_container).getVisibility());
    }

    @Test
    public void answersThatArriveAfterTheActivityIsGoneAreDropped() throws Exception {
        SharepUtils.setString_info(RuntimeEnvironment.getApplication(), "1", SharepUtils.USER_LOGIN_ONE);
        TestServer.login(RuntimeEnvironment.getApplication());
        synchronized (TestServer.get()) {      // the server answers once the activity is gone
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            controller.get().findViewById(R.id.tab_classification).performClick();
            controller.get().findViewById(R.id.tab_me).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The whole lifecycle, through destroy, runs inside the synchronized block; the test
            // passes if waitForAnswers then returns without throwing.
            controller.pause().stop().destroy();
        }
        TestServer.waitForAnswers();
    }
}
