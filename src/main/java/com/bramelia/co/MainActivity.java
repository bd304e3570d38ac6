/*
 * Picks the start screen: a user without the stored first-run flag goes to the preference picker,
 * and everyone else gets the tab layout. The three tab labels share one click handler that calls
 * showTab, which swaps fragments inside one container and keeps `fragments` and `current` in step
 * with the labels. After the first tab is shown, an update check runs in the background. If the
 * server reports a version different from the installed one, a popup appears.
 */
package com.bramelia.co;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bramelia.co.common.ui.BaseActivity;
import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.okhttp.callback.StringCallback;
import com.bramelia.co.ui.classification.ClassificationFragment;
import com.bramelia.co.ui.home.HomeFragment;
import com.bramelia.co.ui.home.bean.SysVersionBean;
import com.bramelia.co.ui.me.MeFrament;
import com.bramelia.co.ui.me.ui.MeFavActivity;
import com.bramelia.co.ui.update.UpdatePopWindow;
import com.bramelia.co.utils.CommonUtils;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Launcher: a bottom bar of three tabs (首页, 分类, 我的), each fragment created once and then
 * shown or hidden. A first run goes to the preference picker, which comes back here.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled only when a tab is first opened, at the same index as its label in tabs. A filled
     * slot is shown again instead of being added a second time.
     */
    private final Fragment[] fragments = new Fragment[3];
    private TextView[] tabs;
    /**
     * -1 means no tab is shown yet, so the first showTab has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any stored value other than "1", including none, counts as a first run. The activity
        // finishes before setContentView, so tabs is never built in that case.
        if (!"1".equals(SharepUtils.getString_info(this, SharepUtils.USER_LOGIN_ONE))) {
            Intent intent = new Intent(this, MeFavActivity.class);
            intent.putExtra("isfinish", "1");
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        // Order matters: 0 home, 1 classification, 2 me, which matches the index choice in
        // showTab.
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_classification), findViewById(R.id.tab_me)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
        checkUpdate();
    }

    @Override
    public void onClick(View v) {
        // Matched by identity; a view not in tabs does nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        // Tapping the tab already shown returns without starting a transaction.
        if (index == current) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            tabs[current].setSelected(false);
        }
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? HomeFragment.getInstance()
                    : index == 1 ? ClassificationFragment.getInstance() : MeFrament.getInstance();
            transaction.add(R.id.main_container, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // Unlike commit, this does not throw once the activity state has been saved, but the
        // change may then not be restored.
        transaction.commitAllowingStateLoss();
        tabs[index].setSelected(true);
        current = index;
    }

    /**
     * Asks the server for the latest version and shows the update popup when it offers another.
     */
    private void checkUpdate() {
        // Captured once, so the callback compares against the same string that was sent.
        final String version = CommonUtils.getAppVersion(this);
        Map<String, String> params = new HashMap<>();
        params.put("version", version);
        OkHttpUtils.get().url(NetConfig.SYS_UPGRADE).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // Plain string inequality decides: server "1.3" against installed "1.2" shows the
                // popup, and so does any other differing text. isFinishing keeps the popup off a
                // closing screen.
                SysVersionBean bean = new Gson().fromJson(response, SysVersionBean.class);
                if (bean.getCode() == 200 && bean.getDatas() != null
                        && !version.equals(bean.getDatas().getVersion()) && !isFinishing()) {
                    // The popup gets the raw response text, not the parsed bean.
                    new UpdatePopWindow(MainActivity.this, response)
                            .showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
            }
        });
    }
}
