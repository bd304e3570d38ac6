/*
 * Robolectric tests for the settings screen: the cache size and version rows, clearing the cache,
 * and logout. open builds the screen with the islogin extra the Me tab passes, which decides
 * whether the exit row shows. The logout test checks the session is cleared both locally and on
 * the server.
 */
package com.bramelia.co.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bramelia.co.R;
import com.bramelia.co.TestServer;
import com.bramelia.co.ui.me.ui.SettingActivity;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        TestServer.get();
    }

    /** As the Me tab opens it. */
    private static SettingActivity open(boolean loggedIn) {
        // The islogin extra alone tells the screen whether to offer logout.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("islogin", loggedIn);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static String text(SettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCacheSizeAndVersionAndClearsTheCache() throws Exception {
        // Puts a file under the app cache directory so the screen has a known size to report.
        File cached = new File(new File(app.getCacheDir(), "images"), "a.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 * 1024 * 1024 / 2 = 1572864 bytes, which is 1.5 MB and is shown as "1.5M".
            out.write(new byte[3 * 1024 * 1024 / 2]);
        }
        SettingActivity screen = open(false);
        assertEquals("1.5M", text(screen, R.id.tv_huancun));
        assertEquals("1.0.0", text(screen, R.id.tv_version));
        // Logged out, the exit row is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.re_me_setting_exit).getVisibility());

        screen.findViewById(R.id.re_me_setting_huancun).performClick();
        // Clearing resets the label to "0M", hides the arrow and deletes the cached file.
        assertEquals("0M", text(screen, R.id.tv_huancun));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_me_huancun_go).getVisibility());
        assertFalse(cached.exists());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndHere() throws Exception {
        TestServer.login(app);
        // The token is read before logout, since logout empties it locally.
        final String token = SharepUtils.getString_info(app, "user_login_Token");
        final SettingActivity screen = open(true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.re_me_setting_exit).getVisibility());
        screen.findViewById(R.id.re_me_setting_exit).performClick();
        TestServer.waitFor(screen::isFinishing);
        assertEquals("0", SharepUtils.getString_info(app, "user_is_login"));
        assertEquals("", SharepUtils.getString_info(app, "user_login_Token"));
        assertEquals("", SharepUtils.getString_info(app, "user_login_userId"));
        // The old token is refused with code 401, so the session ended on the server as well.
        assertTrue(TestServer.post(NetConfig.APPUSER_GETUSER, token, "version", "2").contains("\"code\":401"));
    }
}
