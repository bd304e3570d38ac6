package com.bramelia.co.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramelia.co.MainActivity;
import com.bramelia.co.R;
import com.bramelia.co.TestServer;
import com.bramelia.co.utils.SharepUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeProbe {
    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(ind + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
    static void idle(int ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
    }
    static void lay(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void probe() throws Exception {
        TestServer.get();
        SharepUtils.setString_info(RuntimeEnvironment.getApplication(), "1", SharepUtils.USER_LOGIN_ONE);
        SharepUtils.setShDataList(RuntimeEnvironment.getApplication(), SharepUtils.USER_FAV_TAGS_LIST, Arrays.asList("美食"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        View root = main.getWindow().getDecorView();
        lay(root);
        idle(500);
        lay(root);
        System.out.println("=== HOME");
        dump(root, "");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) System.out.println("frag " + f);
        RecyclerView list = null;
        ViewPager vp = main.findViewById(R.id.view_pager);
        System.out.println("vp children " + vp.getChildCount());
        list = vp.getChildAt(0).findViewById(R.id.list);
        System.out.println("list items " + list.getAdapter().getItemCount() + " children " + list.getChildCount());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) System.out.println(" type " + list.getAdapter().getItemViewType(i));
        list.scrollBy(0, 5000);
        idle(1000);
        System.out.println("after scroll items " + list.getAdapter().getItemCount());
        list.scrollBy(0, 5000);
        idle(1000);
        System.out.println("after scroll2 items " + list.getAdapter().getItemCount());
        // switch to tab 2
        main.findViewById(R.id.tab_classification).performClick();
        idle(1500);
        lay(root); idle(300); lay(root);
        System.out.println("=== CLASS");
        dump(root, "");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) System.out.println("frag " + f);
    }
}
