/*
 * Runs the main activity against the test server and checks the update popup it shows when the
 * server offers a newer version than the installed one. Each test starts from the same server and
 * stored user values set in server(). The popup is either taken from the application shadow after
 * start() or built directly from a JSON answer, which also tests the mandatory flag and the
 * drop-down height.
 */
package com.bramelia.co.ui.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bramelia.co.MainActivity;
import com.bramelia.co.R;
import com.bramelia.co.TestServer;
import com.bramelia.co.utils.SharepUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUiAutomation;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UpdatePopWindowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        // Called before every test so that each test starts with the server and the stored login
        // and tag values below.
        TestServer.get();
        SharepUtils.setString_info(app, "1", SharepUtils.USER_LOGIN_ONE);
        SharepUtils.setShDataList(app, SharepUtils.USER_FAV_TAGS_LIST, Arrays.asList("美食"));
    }

    /** Starts the app and waits until the requests of its start (the update check among them) are answered. */
    private MainActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitForAnswers();
        return main;
    }

    @Test
    public void offeredUpdateShowsVersionAndDescriptionAndTheButtonOpensTheMarket() throws Exception {
        MainActivity main = start(); // this build is 1.0.0, the server offers 1.1.0
        // The shadow application hands back the popup most recently shown in this application,
        // here the one opened by the update check.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View view = popup.getContentView();
        assertEquals("1.1.0", ((TextView) view.findViewById(R.id.tv_update_version)).getText().toString());
        assertEquals("1. 新增分类浏览\n2. 修复已知问题", ((TextView) view.findViewById(R.id.tv_update_update_content)).getText().toString());
        // The update button must start an activity at once, so getNextStartedActivity sees the
        // market intent without waiting.
        view.findViewById(R.id.bt_update).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.bramelia.co", market.getDataString());
        // The close icon must dismiss the popup, so it is no longer showing.
        view.findViewById(R.id.iv_update_close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void currentAppGetsNoPopup() throws Exception {
        // The installed versionName is set to the offered 1.1.0 before the activity starts, so the
        // check finds equal versions. assertNull then holds only if no popup was shown at all in
        // this application.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        start();
        assertNull(shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void mandatoryUpdateHasNoCloseIconAndStaysOnTheBackKey() throws Exception {
        MainActivity main = start();
        // The popup is built from this answer and not from the server, so the mandatory flag can
        // be set to true.
        UpdatePopWindow popup = new UpdatePopWindow(main, "{\"code\":200,\"datas\":{\"version\":\"2.0.0\",\"desc\":\"必须更新\",\"mandatory\":true}}");
        View view = popup.getContentView();
        assertEquals(View.GONE, view.findViewById(R.id.iv_update_close).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.bt_update).getVisibility());
        popup.showAtLocation(main.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Running the main looper's pending tasks shows the popup before the back key is injected.
        shadowOf(Looper.getMainLooper()).idle();
        // A full press (down, then up) is sent, and the popup must still be showing after it.
        ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(popup.isShowing());
    }

    /**
     * At 360x640dp and xxhdpi (3 pixels per dp) the screen is 1080x1920 pixels.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void dropDownReachesFromTheAnchorToTheScreenBottom() throws Exception {
        MainActivity main = start();
        View anchor = main.findViewById(R.id.main_container); // above the 50dp tab bar
        UpdatePopWindow popup = new UpdatePopWindow(main, "{\"code\":200,\"datas\":{\"version\":\"2.0.0\",\"desc\":\"\"}}");
        popup.showAsDropDown(anchor, 0, 0);
        // The height is the gap from the anchor's bottom to the screen bottom, which is the 50dp
        // tab bar: 50 × 3 = 150 pixels.
        assertEquals(150, popup.getHeight());
    }
}
