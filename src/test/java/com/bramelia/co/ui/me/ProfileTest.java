/*
 * Robolectric tests for the profile screen and the two editors it opens, the avatar picker and the
 * tag editor. Each test starts logged in with local tags 美食 and 旅行. The tests drive the editors'
 * grids by tapping laid-out rows, submit, and then read both the local preferences and the
 * server's user record. loaded waits for a grid to fill and row lays it out afresh before each
 * lookup.
 */
package com.bramelia.co.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bramelia.co.R;
import com.bramelia.co.TestServer;
import com.bramelia.co.ui.me.ui.MeAvatarActivity;
import com.bramelia.co.ui.me.ui.MeFavActivity;
import com.bramelia.co.ui.me.ui.MeMainActivity;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        TestServer.get();
        TestServer.login(app);
        // Two local tags, so the profile's tag line can be checked as "美食 旅行".
        SharepUtils.setShDataList(app, SharepUtils.USER_FAV_TAGS_LIST, Arrays.asList("美食", "旅行"));
    }

    /**
     * Grids end with a footer row, so a grid of n choices is loaded when the adapter holds n + 1
     * items.
     */
    private static RecyclerView loaded(android.app.Activity screen, final int rows) throws Exception {
        final RecyclerView list = screen.findViewById(R.id.list);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == rows + 1); // + the footer
        return list;
    }

    /** The row at position, laid out anew (a tap rebinds the whole grid). */
    private static View row(RecyclerView list, int position) {
        // A 5000px height leaves room for every row, including the footer, to be bound at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void profileShowsTheUserAndOpensTheAvatarPickerWhichSavesTheChoice() throws Exception {
        MeMainActivity profile = Robolectric.buildActivity(MeMainActivity.class).setup().get();
        assertEquals(SharepUtils.getString_info(app, "user_login_userName"), ((TextView) profile.findViewById(R.id.tv_user_name)).getText().toString());
        // Local tags are joined with a single space.
        assertEquals("美食 旅行", ((TextView) profile.findViewById(R.id.tv_tags)).getText().toString());

        profile.findViewById(R.id.re_me_setting_avatar).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        // Builds the picker from the intent the profile started, so it gets the same extras.
        final MeAvatarActivity picker = Robolectric.buildActivity(MeAvatarActivity.class, next).setup().get();
        RecyclerView grid = loaded(picker, 3);
        // the stored avatar (the server's first) starts selected
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.iv_me_main_avatar_select).getVisibility());
        // Choosing the third avatar moves the selection mark off the first and onto it.
        row(grid, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, row(grid, 0).findViewById(R.id.iv_me_main_avatar_select).getVisibility());
        assertEquals(View.VISIBLE, row(grid, 2).findViewById(R.id.iv_me_main_avatar_select).getVisibility());
        picker.findViewById(R.id.bt_summit).performClick();
        TestServer.waitFor(picker::isFinishing);
        String chosen = SharepUtils.getString_info(app, "user_login_headAddress");
        // The third avatar is stored as avatar3.png.
        assertTrue(chosen.endsWith("/files/avatar3.png"));
        // Reads the user back from the server to confirm the choice was saved there too, not only
        // locally.
        String user = TestServer.post(NetConfig.APPUSER_GETUSER, SharepUtils.getString_info(app, "user_login_Token"), "version", "2");
        assertTrue(user.contains("\"headAddress\":\"" + chosen + "\""));
    }

    @Test
    public void avatarSubmitBeforeTheListArrivesDoesNothing() throws Exception {
        synchronized (TestServer.get()) { // the avatar list is still on its way
            MeAvatarActivity picker = Robolectric.buildActivity(MeAvatarActivity.class).setup().get();
            // Inside the block the grid holds only its footer, whose submit button is at position
            // 0.
            row(picker.findViewById(R.id.list), 0).findViewById(R.id.bt_summit).performClick(); // the footer
            assertFalse(picker.isFinishing());
        }
        // After the lock is released, lets the pending avatar request finish before the next test.
        TestServer.waitForAnswers();
    }

    @Test
    public void tagEditorAllowsOneToThreeTagsAndSavesThem() throws Exception {
        MeMainActivity profile = Robolectric.buildActivity(MeMainActivity.class).setup().get();
        profile.findViewById(R.id.re_me_setting_tags).performClick();
        final MeFavActivity editor = Robolectric.buildActivity(MeFavActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        RecyclerView grid = loaded(editor, 6); // 美食 旅行 科技 搞笑 音乐 体育
        // Selects the first four tags; the fourth is refused with a toast since at most three are
        // allowed.
        for (int i = 0; i < 4; i++) row(grid, i).performClick();
        assertEquals("最多选择3个！", ShadowToast.getTextOfLatestToast());
        // Tapping the three selected tags again clears them all, leaving nothing selected.
        for (int i = 0; i < 3; i++) row(grid, i).performClick(); // all unselected again
        editor.findViewById(R.id.bt_summit).performClick();
        assertEquals("请选择偏好！", ShadowToast.getTextOfLatestToast());
        // Runs queued work before checking that an empty submit did not close the editor.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());

        // Positions 3 and 5 are 搞笑 and 体育 in the order listed above.
        row(grid, 3).performClick();
        row(grid, 5).performClick();
        editor.findViewById(R.id.bt_summit).performClick();
        TestServer.waitFor(editor::isFinishing);
        // Saved tags replace the local list in tap order, and the server gets the same list.
        assertEquals(Arrays.asList("搞笑", "体育"), SharepUtils.getShDataList(app, SharepUtils.USER_FAV_TAGS_LIST, String.class));
        String user = TestServer.post(NetConfig.APPUSER_GETUSER, SharepUtils.getString_info(app, "user_login_Token"), "version", "2");
        assertTrue(user.contains("\"likeTags\":[\"搞笑\",\"体育\"]"));
    }
}
