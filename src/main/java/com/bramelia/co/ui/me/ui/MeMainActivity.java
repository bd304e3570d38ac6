/*
 * Shows the user's profile page: the name, a circular avatar and up to three preference tags, all
 * read from values stored through SharepUtils. initView fills these once from onCreate. onRestart
 * reloads the avatar and the tags so that edits made on the avatar or preference screens appear on
 * return; the name is not reloaded there. Tapping the avatar row opens MeAvatarActivity, and
 * tapping the tags row opens MeFavActivity.
 */
package com.bramelia.co.ui.me.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bramelia.co.GlideApp;
import com.bramelia.co.R;
import com.bramelia.co.common.ui.BaseActivity;
import com.bramelia.co.utils.CommonUtils;
import com.bramelia.co.utils.GlideCircleBorderTransform;
import com.bramelia.co.utils.SharepUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 *  个人信息页面
 */
public class MeMainActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView tv_home_title;

    private RelativeLayout re_me_setting_avatar; // 头像
    private RelativeLayout re_me_setting_huancun; // 缓存
    private RelativeLayout re_me_setting_tags; // 标签

    private TextView tv_user_name; // 用户名
    private ImageView iv_me_avatar;
    private TextView tv_user_fav_1; // 偏好1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_main);

        initView();
    }

    /**
     * Runs when the user comes back to this screen, for example from MeAvatarActivity or
     * MeFavActivity opened by onClick.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // 刷新数据,设置头像
        RequestOptions optionsAvatar = new RequestOptions()
                .placeholder(R.drawable.iv_me_avatar)
                .optionalTransform(new GlideCircleBorderTransform(CommonUtils.dip2px(this, 0f),
                        getResources().getColor(R.color.white)));
        // Loads the address stored under user_login_headAddress again and shows the placeholder
        // while it loads.
        GlideApp.with(this)
                .load(SharepUtils.getString_info(this,"user_login_headAddress"))
                .apply(optionsAvatar)
                .into(iv_me_avatar);

        // 用户标签
        try {
            // The same list MeFavActivity writes, either directly or from the server's reply.
            List<String> tipDates = SharepUtils.getShDataList(this, "user_fav_tags_list_1", String.class);
            if (tipDates != null && tipDates.size() > 0) {
                String defs = "";
                // Only indexes 0 to 2 are used, so at most three tags are joined with single
                // spaces. For example, ["a","b","c","d"] gives "a b c".
                for (int i = 0; i < tipDates.size(); i++) {
                    if (i == 0) {
                        defs = tipDates.get(i);
                    }
                    if (i == 1) {
                        defs = defs + " " + tipDates.get(i);
                    }
                    if (i == 2) {
                        defs = defs + " " + tipDates.get(i);
                    }
                }

                tv_user_fav_1.setText(defs);
                tv_user_fav_1.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides the label but keeps its space in the layout.
                tv_user_fav_1.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // Any failure while reading or parsing the stored list hides the label instead of
            // ending the activity.
            tv_user_fav_1.setVisibility(View.INVISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // 6.0
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.white));
            // 全屏布局，亮色状态栏字体颜色
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initView(){
        setStatusBar();

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_home_title = findViewById(R.id.tv_home_title);
        // Looked up here because the tag block below sets its text.
        tv_user_fav_1 = findViewById(R.id.tv_tags);
        tv_home_title.setText("个人信息");

        re_me_setting_avatar = findViewById(R.id.re_me_setting_avatar);
        re_me_setting_huancun = findViewById(R.id.re_me_setting_huancun);
        re_me_setting_tags = findViewById(R.id.re_me_setting_tags);

        tv_user_name = findViewById(R.id.tv_user_name);
        iv_me_avatar = findViewById(R.id.iv_me_avatar);

        // All three rows share this activity's onClick.
        re_me_setting_avatar.setOnClickListener(this);
        re_me_setting_huancun.setOnClickListener(this);
        re_me_setting_tags.setOnClickListener(this);

        // Set only here; onRestart does not refresh the name.
        tv_user_name.setText(SharepUtils.getString_info(this,"user_login_userName"));

        // 设置头像
        RequestOptions optionsAvatar = new RequestOptions()
                            .placeholder(R.drawable.iv_me_avatar)
                            .optionalTransform(new GlideCircleBorderTransform(CommonUtils.dip2px(this, 0f),
                            getResources().getColor(R.color.white)));
        GlideApp.with(this)
                .load(SharepUtils.getString_info(this,"user_login_headAddress"))
                .apply(optionsAvatar)
                .into(iv_me_avatar);

        // 标签
        try {
            // Same formatting as in onRestart. The first three entries are joined by spaces, and
            // the label is hidden when the list is empty, missing or unreadable.
            List<String> tipDates = SharepUtils.getShDataList(this, "user_fav_tags_list_1", String.class);
            if (tipDates != null && tipDates.size() > 0) {
                String defs = "";
                for (int i = 0; i < tipDates.size(); i++) {
                    if (i == 0) {
                        defs = tipDates.get(i);
                    }
                    if (i == 1) {
                        defs = defs + " " + tipDates.get(i);
                    }
                    if (i == 2) {
                        defs = defs + " " + tipDates.get(i);
                    }
                }

                tv_user_fav_1.setText(defs);
                tv_user_fav_1.setVisibility(View.VISIBLE);
            } else {
                tv_user_fav_1.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            tv_user_fav_1.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // Dispatches on the tapped row's id. Ids without a case do nothing.
        switch (v.getId()) {
            /*
             * 设置头像
             */
            case R.id.re_me_setting_avatar: {
                Intent intent1 = new Intent(this, MeAvatarActivity.class);
                startActivity(intent1);
                break;
            }
            /*
             * 设置标签
             */
            case R.id.re_me_setting_tags: {
                Intent intent3 = new Intent(this, MeFavActivity.class);
                startActivity(intent3);
                break;
            }
            default:
                break;
        }
    }

}
