/*
 * Robolectric tests for the Me tab of MainActivity: what it shows logged out and logged in, and
 * which screen each row opens. The setup marks the preference picker as done and stores one local
 * favourite tag. The tests then check how local and server tags meet, either pushed up when the
 * server has none or replaced by the server's list. tap clicks a row and pops the next started
 * activity, so each assertion sees only what that click started.
 */
package com.bramelia.co.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bramelia.co.MainActivity;
import com.bramelia.co.R;
import com.bramelia.co.TestServer;
import com.bramelia.co.mjb.WebViewActivity;
import com.bramelia.co.ui.login.LoginPhoneActivity;
import com.bramelia.co.ui.login.RegisterActivity;
import com.bramelia.co.ui.me.ui.CollectActivity;
import com.bramelia.co.ui.me.ui.MeMainActivity;
import com.bramelia.co.ui.me.ui.MyFootActivity;
import com.bramelia.co.ui.me.ui.SettingActivity;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        TestServer.get();
        // as the preference picker leaves it
        SharepUtils.setString_info(app, "1", SharepUtils.USER_LOGIN_ONE);
        // One local favourite tag, 美食, which the logged-in tests expect to see pushed to or
        // replaced by the server.
        SharepUtils.setShDataList(app, SharepUtils.USER_FAV_TAGS_LIST, Collections.singletonList("美食"));
    }

    private static MainActivity openMeTab(ActivityController<MainActivity> controller) {
        // Clicks the Me tab after full setup so its fragment is shown and loads.
        MainActivity main = controller.setup().get();
        main.findViewById(R.id.tab_me).performClick();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps the row and returns the screen it opened (null when none). */
    private static Intent tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so consecutive taps never see one
        // another's starts.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loggedOutShowsLoginPromptsAndRoutesToLogin() throws Exception {
        final MainActivity main = openMeTab(Robolectric.buildActivity(MainActivity.class));
        // The tab writes "0" once it has checked the session, so the labels are read only after
        // that.
        TestServer.waitFor(() -> "0".equals(SharepUtils.getString_info(main, "user_is_login")));
        assertEquals("点击登录", text(main, R.id.tv_user_name));
        assertEquals("去登录", text(main, R.id.tv_me_phone));
        assertEquals("去登录", text(main, R.id.tv_me_wx));
        assertEquals(View.GONE, main.findViewById(R.id.li_me_tags).getVisibility());
        // Drops activities started during setup so the first tap returns only its own start.
        shadowOf(main).clearNextStartedActivities();

        // Without a session the profile, collections and footprints rows all send the user to
        // registration.
        for (int row : new int[]{R.id.re_me_login, R.id.re_me_sc, R.id.re_me_footer}) {
            assertEquals(RegisterActivity.class.getName(), tap(main, row).getComponent().getClassName());
        }
        assertEquals(LoginPhoneActivity.class.getName(), tap(main, R.id.re_me_phone).getComponent().getClassName());
        assertEquals(WebViewActivity.class.getName(), tap(main, R.id.re_me_wx).getComponent().getClassName());
        Intent setting = tap(main, R.id.re_me_setting);
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        // The default is true, so false proves the extra was set to false.
        assertFalse(setting.getBooleanExtra("islogin", true));
    }

    @Test
    public void loggedInShowsTheUserPushesLocalTagsAndRoutesToTheUserScreens() throws Exception {
        // TestServer.login returns the phone it logged in with, used for the expected user name.
        String phone = TestServer.login(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        final MainActivity main = openMeTab(controller);
        TestServer.waitFor(() -> text(main, R.id.tv_user_name).startsWith("用户"));
        assertEquals("用户" + phone.substring(7), text(main, R.id.tv_user_name));
        assertEquals("已绑定", text(main, R.id.tv_me_phone));
        assertEquals(View.VISIBLE, main.findViewById(R.id.li_me_tags).getVisibility());

        // the server had no tags: the local ones were pushed, and come back on the next resume
        final String token = SharepUtils.getString_info(app, "user_login_Token");
        // Polls the server's user record until it lists 美食, which shows the local tags were
        // uploaded.
        TestServer.waitFor(() -> TestServer.post(NetConfig.APPUSER_GETUSER, token, "version", "2").contains("\"likeTags\":[\"美食\"]"));
        // Pausing and resuming refreshes the tab, which now gets the tags back from the server.
        controller.pause().resume();
        TestServer.waitFor(() -> main.findViewById(R.id.tv_user_fav_1).getVisibility() == View.VISIBLE);
        assertEquals("美食", text(main, R.id.tv_user_fav_1));

        shadowOf(main).clearNextStartedActivities();
        assertEquals(MeMainActivity.class.getName(), tap(main, R.id.re_me_login).getComponent().getClassName());
        assertEquals(CollectActivity.class.getName(), tap(main, R.id.re_me_sc).getComponent().getClassName());
        assertEquals(MyFootActivity.class.getName(), tap(main, R.id.re_me_footer).getComponent().getClassName());
        // A bound phone row starts nothing, so tap returns null.
        assertNull(tap(main, R.id.re_me_phone));
        // Default false here, so true proves the extra was set.
        assertTrue(tap(main, R.id.re_me_setting).getBooleanExtra("islogin", false));
    }

    @Test
    public void serverTagsReplaceTheLocalOnes() throws Exception {
        TestServer.login(app);
        // Server tags set before the tab opens, so they take precedence over the local 美食.
        TestServer.setTags(app, "旅行", "科技", "搞笑");
        final MainActivity main = openMeTab(Robolectric.buildActivity(MainActivity.class));
        // The third tag slot becoming visible shows all three server tags have been bound.
        TestServer.waitFor(() -> main.findViewById(R.id.tv_user_fav_3).getVisibility() == View.VISIBLE);
        assertEquals("旅行", text(main, R.id.tv_user_fav_1));
        assertEquals("搞笑", text(main, R.id.tv_user_fav_3));
        // The local list is overwritten with the server's tags, in the server's order.
        assertEquals(Arrays.asList("旅行", "科技", "搞笑"), SharepUtils.getShDataList(app, SharepUtils.USER_FAV_TAGS_LIST, String.class));
    }
}
