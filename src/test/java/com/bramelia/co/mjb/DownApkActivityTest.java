/*
 * Robolectric tests of two screens against the in-process API server. The first has
 * DownApkActivity download an APK from the server's files and hand it to the package installer.
 * The second has the Me tab's WeChat row open WebViewActivity, which must load the URL it is
 * given. Before each test, TestServer.get() supplies the server's base URL; it also starts the
 * server on first use and resets the last tap time. The download test idles the main looper until
 * an activity start appears, then checks the dialog, the installer intent and the bytes written
 * under the cache directory.
 */
package com.bramelia.co.mjb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownApkActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String base;

    @Before
    public void server() {
        // The port is read back from the server rather than written in, because TestServer.get()
        // starts it with port 0.
        base = "http://127.0.0.1:" + TestServer.get().port();
    }

    @Test
    public void downloadsTheApkUnderTheProgressDialogAndHandsItToTheInstaller() throws Exception {
        Intent intent = new Intent(app, DownApkActivity.class).putExtra("url", base + "/files/app.apk");
        Robolectric.buildActivity(DownApkActivity.class, intent).setup();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog(); // shown by the "马甲包下载" event

        // waitFor idles the main looper every 10 ms for up to 10 seconds, so work posted to the
        // main thread, such as starting the installer, gets to run.
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // By the time the installer is started, the dialog must show 100 and must already be
        // dismissed.
        assertEquals(100, dialog.getProgress());
        assertFalse(dialog.isShowing());
        assertEquals("com.bramelia.co.fileprovider", install.getData().getAuthority());
        // The FileProvider URI's last path segment is the file name under cacheDir/apk, so the
        // saved file can be compared byte for byte with the file the server serves.
        File apk = new File(new File(app.getCacheDir(), "apk"), install.getData().getLastPathSegment());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/app.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void weChatRowOpensTheWebPageThatShowsItsUrl() throws Exception {
        // These are the same two preferences HomeTest.start stores before it builds MainActivity.
        SharepUtils.setString_info(app, "1", SharepUtils.USER_LOGIN_ONE);
        SharepUtils.setShDataList(app, SharepUtils.USER_FAV_TAGS_LIST, Arrays.asList("美食"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.re_me_wx).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

        // putExtra replaces any url extra the row set, so the load can be checked against a known
        // server address.
        page.putExtra("url", base + "/files/landing.html");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(base + "/files/landing.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
