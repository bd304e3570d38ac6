/*
 * Robolectric tests for the phone login and registration screens, run against the shared
 * TestServer. Each test fills the phone and code fields, taps the buttons and waits for the server
 * round trips. It then checks the toasts, the activity result and the login values kept through
 * SharepUtils. newPhone gives each run a fresh number, so SMS codes held by the server never match
 * an earlier test's phone.
 */
package com.bramelia.co.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.bramelia.co.R;
import com.bramelia.co.TestServer;
import com.bramelia.co.utils.SharepUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Added to nanoTime so that two numbers made in the same nanosecond still differ.
     */
    private static int next;

    @Before
    public void server() {
        // Touches the shared server before each test, as every test below reaches it through
        // TestServer.get().
        TestServer.get();
    }

    private static String newPhone() {
        // The remainder modulo 100000000 keeps eight digits and %08d pads them, so "137" plus the
        // suffix is always 11 digits; a remainder of 42 gives 13700000042.
        return "137" + String.format("%08d", (System.nanoTime() + next++) % 100000000L);
    }

    /**
     * Passing "" for code empties the code field, as a user who has not typed one yet would leave
     * it.
     */
    private static void fill(Activity screen, String phone, String code) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
    }

    @Test
    public void phoneAndPrintedSmsCodeLogTheUserInAndCloseTheScreen() throws Exception {
        // the Me tab's phone row opens it without extras
        final LoginPhoneActivity screen = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        final String phone = newPhone();
        fill(screen, phone, "");
        screen.findViewById(R.id.bt_get_code).performClick();
        // The code is only known once the send-code request has reached the server, so the test
        // polls for it before reading it.
        TestServer.waitFor(() -> TestServer.get().lastSmsCode(phone) != null);

        fill(screen, phone, TestServer.get().lastSmsCode(phone));
        screen.findViewById(R.id.bt_login).performClick();
        TestServer.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("1", SharepUtils.getString_info(screen, "user_is_login"));
        // The default name is "用户" plus the last four digits: substring(7) of 13712345678 is 5678.
        assertEquals("用户" + phone.substring(7), SharepUtils.getString_info(screen, "user_login_userName"));
        assertFalse(SharepUtils.getString_info(screen, "user_login_Token").isEmpty());
        assertFalse(SharepUtils.getString_info(screen, "user_login_userId").isEmpty());
    }

    @Test
    public void malformedNumberAndWrongCodeAreRefused() throws Exception {
        final RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // One number is only 10 digits and the other starts with 2; both must be refused before
        // any request is sent.
        for (String bad : new String[]{"1380013800", "23800138000"}) {
            fill(screen, bad, "123456");
            screen.findViewById(R.id.bt_get_code).performClick();
            screen.findViewById(R.id.bt_login).performClick();
            // Runs the main looper's queued work so any toast posted from the clicks is shown
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
            // No code on the server proves the malformed number never triggered a send.
            assertNull(TestServer.get().lastSmsCode(bad));
        }

        final String phone = newPhone();
        fill(screen, phone, "");
        screen.findViewById(R.id.bt_get_code).performClick();
        TestServer.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        String right = TestServer.get().lastSmsCode(phone);
        // Picks whichever of two codes differs from the real one, so the login is always wrong.
        fill(screen, phone, right.equals("111111") ? "222222" : "111111");
        screen.findViewById(R.id.bt_login).performClick();
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // Nothing from a failed login may be stored: no login flag and an empty token.
        assertNotEquals("1", SharepUtils.getString_info(screen, "user_is_login"));
        assertEquals("", SharepUtils.getString_info(screen, "user_login_Token"));
    }
}
