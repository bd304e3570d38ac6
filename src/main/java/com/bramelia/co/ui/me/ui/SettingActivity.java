/*
 * Shows a settings screen with the app version, the current cache size, and a logout row that
 * appears only when the launching intent marks the user as logged in. onCreate reads the "islogin"
 * extra before initView, because initView hides the logout row based on it. It then fills in the
 * cache size. All three rows go through one onClick: the cache row clears the cache and shows the
 * new size, the version row shows a toast, and the logout row posts a request. On success that
 * request resets the stored login state and closes the screen. Page tracking starts in onResume
 * and ends in onPause.
 */
package com.bramelia.co.ui.me.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bramelia.co.R;
import com.bramelia.co.common.ui.BaseActivity;
import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.okhttp.callback.StringCallback;
import com.bramelia.co.okhttp.utils.GsonResultok;
import com.bramelia.co.utils.CommonUtils;
import com.bramelia.co.utils.DataCleanManager;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;
import com.bramelia.co.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "SettingActivity";
    private Toolbar toolbar;
    private TextView tv_home_title;
    private RelativeLayout re_me_setting_huancun;
    private ImageView iv_me_huancun_go;
    private TextView tv_version;
    private TextView tv_huancun;
    private RelativeLayout re_me_setting_version;
    private RelativeLayout re_me_setting_exit;
    /**
     * Stays null when the intent has no "islogin" extra, and initView treats null the same as
     * false.
     */
    private Boolean islogin;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("islogin")) {
            islogin = bundle.getBoolean("islogin");
        }
        // Must come after islogin is read, since initView decides from it whether the logout row
        // is shown.
        initView();
        // If computing the cache size throws, the exception is only printed and the label keeps
        // its layout text.
        try {
            String cacheSize =DataCleanManager.getTotalCacheSize(this);
            tv_huancun.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies only from API 23 on; older devices keep the theme's status bar. LIGHT_STATUS_BAR
     * draws dark icons so they stay visible on the white bar, and LAYOUT_FULLSCREEN lets content
     * extend under the bar.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // android 6.0以后可以对状态栏文字颜色和图标进行修改
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initView() {
        setStatusBar();
        toolbar = findViewById(R.id.toolbar);
        // The toolbar's own title is blanked, so the visible heading comes only from
        // tv_home_title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
           // The navigation icon simply closes this screen.
           toolbar.setNavigationOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   finish();
               }
           });
        tv_home_title = findViewById(R.id.tv_home_title);
        tv_home_title.setText("系统设置");
        re_me_setting_exit = findViewById(R.id.re_me_setting_exit);
        re_me_setting_version = findViewById(R.id.re_me_setting_version);
        re_me_setting_huancun = findViewById(R.id.re_me_setting_huancun);
        iv_me_huancun_go = findViewById(R.id.iv_me_huancun_go);
        tv_version = findViewById(R.id.tv_version);
        tv_huancun = findViewById(R.id.tv_huancun);
        // All three rows share this activity's onClick, which tells them apart by view id.
        re_me_setting_version.setOnClickListener(this);
        re_me_setting_huancun.setOnClickListener(this);
        re_me_setting_exit.setOnClickListener(this);
        tv_version.setText(CommonUtils.getAppVersion(this));
        // Boolean.TRUE.equals also handles a null islogin, so a missing extra hides the logout row
        // just as false does.
        if (!Boolean.TRUE.equals(islogin)){
            re_me_setting_exit.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart and onPageEnd must be the same string so the start
        // and end are paired.
        MobclickAgent.onPageStart("设置页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_me_setting_exit:
                Logout();
                break;
            case R.id.re_me_setting_huancun:
                // The size is read again after clearing, so the label shows whatever remains.
                DataCleanManager.clearAllCache(this);
                try {
                    String cacheSize =DataCleanManager.getTotalCacheSize(this);
                    tv_huancun.setText(cacheSize);
                    // compareTo returns 0 only for the exact text "0M", so the arrow is hidden
                    // only then and stays visible for any other string.
                    int judge = cacheSize.compareTo("0M");
                    if (judge==0){
                    iv_me_huancun_go.setVisibility(View.INVISIBLE);
                    }else {
                        iv_me_huancun_go.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.re_me_setting_version:
                // Shows a fixed text; the version number itself is already in tv_version.
                ToastUtil.showShort(getApplicationContext(),"当前版本");
                break;
        }
    }

    /**
     * Sends the stored user id as a form parameter and the stored token in the Authorization
     * header. Only a parsed code of 200 changes anything. Errors and other codes leave the screen
     * open and the stored login data untouched.
     */
    public void Logout() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", SharepUtils.getString_info(this, "user_login_userId"));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Content-Type", "application/json");
        headers.put("Authorization",  SharepUtils.getString_info(this, "user_login_Token"));


        String requestUrl = NetConfig.AUTH_LOGOUT;
        OkHttpUtils.post()
                .url(requestUrl)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        GsonResultok resultok = gson.fromJson(response, GsonResultok.class);
                        if (resultok.getCode() == 200) {
                            //清除本地tag同步到下次登录
                            try {
                                // The locally saved favourite tags are copied to
                                // "user_fav_tags_list_1" before user info is deleted. Any
                                // exception here is swallowed so that logout still goes ahead.
                                List<String> tagsList = SharepUtils.getShDataList(SettingActivity.this, "user_fav_tags_local", String.class);
                                SharepUtils.setShDataList(SettingActivity.this, "user_fav_tags_list_1", tagsList);
                            } catch (Exception e) {
                            }

                            // The login flag is reset and user info deleted before the toast and
                            // finish, so anything read from these preferences afterwards sees the
                            // logged-out values.
                            SharepUtils.setString_info(SettingActivity.this,"0","user_is_login");
                            SharepUtils.deleteUserInfo(SettingActivity.this);
                            ToastUtil.showShort(getApplicationContext(), resultok.getMsg());
                            SharepUtils.setString_info(SettingActivity.this, "1", "user_login_one");
                            // The screen closes only on a successful logout.
                            finish();
                        }

                    }

                });


    }

}
