/*
 * Lets the user pick up to three preference tags from a three-column grid loaded from the server,
 * then either saves them on the server or stores them on the device and opens the main screen.
 * onCreate reads the isfinish extra before initView, builds the list with a hidden submit footer,
 * wires the tap handler, then calls getFav. A successful getFav fills itemList and the adapter and
 * reveals the footer, and onClick later reads the selected flags back out of itemList. With
 * isfinish "1" the top bar is hidden and the choice is stored locally under user_fav_tags_list_1.
 * Otherwise setFav posts it and stores the list the server returns under the same key.
 */
package com.bramelia.co.ui.me.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.bramelia.co.MainActivity;
import com.bramelia.co.R;
import com.bramelia.co.common.ui.BaseActivity;
import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.okhttp.callback.StringCallback;
import com.bramelia.co.ui.me.adapter.MainFavAdapter;
import com.bramelia.co.ui.me.bean.UserFavBean;
import com.bramelia.co.ui.me.bean.UserFavSettingBean;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;
import com.bramelia.co.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 *  偏好设置
 */
public class MeFavActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "MeFavActivity";
    private Toolbar toolbar;
    private TextView tv_home_title;

    private Button li_footer;

    private int pos=0;
    private LRecyclerView mRecyclerView = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private MainFavAdapter mDataAdapter = null;
    /**
     * Defaults to "0". The extra value "1" hides the top bar in initView and makes submit store
     * the tags locally and open MainActivity instead of calling setFav.
     */
    private String isfinish="0";

    private RelativeLayout top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_me);

        // Read before initView, because initView checks isfinish to decide whether to hide the top
        // bar.
        Bundle bundle1 = this.getIntent().getExtras();
        if (bundle1 != null && bundle1.containsKey("isfinish")) {
            isfinish = bundle1.getString("isfinish");
        }

        initView();

        mRecyclerView = findViewById(R.id.list);

        mDataAdapter = new MainFavAdapter(this);
        // Three columns, so the tags are laid out three per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // 所有可选列表
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        // Paging and pull-to-refresh are both off, so the list is filled once, by getFav.
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);

        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });
        // Starts the list's refresh state, which the getFav callbacks end through refreshComplete.
        mRecyclerView.refresh();

        LinearLayout li = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_me_footer, null);
        li_footer = li.findViewById(R.id.bt_summit);
        li_footer.setText("选好了");
        li_footer.setOnClickListener(this);
        // Kept hidden until getFav succeeds, so onClick cannot run before itemList has been set.
        li_footer.setVisibility(View.GONE);
        mLRecyclerViewAdapter.addFooterView(li);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is used directly as an index into the adapter's data list.
                UserFavBean.DatasBean tip = mDataAdapter.getDataList().get(position);
                // 选择偏好个数
                selectnum = 0;

                // Deselecting is always allowed; only selecting is capped. With two tags already
                // selected, selectnum counts 2 and the tap selects a third. With three selected,
                // tapping a fourth only shows the toast.
                if(tip.isSelected()){
                    tip.setSelected(false);
                }else{
                    // The count is taken from itemList, the list getFav handed to the adapter.
                    // selectnum is reset to 0 on every tap, so earlier taps do not add up.
                    for(int i=0;i< itemList.size(); i++){
                        if(itemList.get(i).isSelected()){
                            selectnum++;
                        }
                    }
                    if(selectnum<3) {
                        tip.setSelected(true);
                    }else{
                        ToastUtil.showShort(getApplicationContext(),"最多选择3个！");
                    }
                }
                // Redraws the whole grid so the changed selected state shows.
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
        });

        // 获取偏好
        getFav();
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
        top = findViewById(R.id.top);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_home_title = findViewById(R.id.tv_home_title);
        tv_home_title.setText("偏好设置");

        if("1".equals(isfinish)) {
            top.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("个人头像");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人头像");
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


    // 偏好选择
    private List<UserFavBean.DatasBean> itemList;
    /**
     * Last parsed getFav reply; itemList is taken from its data.
     */
    private UserFavBean packlist;
    /**
     * Scratch counter for onItemClick, recomputed on every tap.
     */
    private int selectnum=0;
    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the footer button is registered with this listener.
        if (i == R.id.bt_summit) {
            List<String> favAll = new ArrayList<>();
            for (int j = 0; j < itemList.size(); j++) {
                if (itemList.get(j).isSelected()) {
                    favAll.add(itemList.get(j).getName());
                }
            }
            // At least one tag is required. With none selected nothing is saved and the screen
            // stays open.
            if (favAll.size()==0) {
                ToastUtil.showShort(getApplicationContext(), "请选择偏好！");
                return;
            }
            if("1".equals(isfinish)){
                // Local path: the chosen names are written under the key MeMainActivity reads. The
                // pair "1" / "user_login_one" is stored, then MainActivity is opened and this
                // screen is closed.
                SharepUtils.setShDataList(this, "user_fav_tags_list_1", favAll);
                SharepUtils.setString_info(this, "1", "user_login_one");
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                finish();
            }else{
                setFav(favAll);
            }
        }
    }

    /**
     * 获取标签
     */
    public void getFav() {

        Map<String, String> headers = new HashMap<>();
        // The token stored under user_login_Token is sent as the Authorization header.
        headers.put("Authorization", SharepUtils.getString_info(this, "user_login_Token"));

        String url = NetConfig.APPUSER_GETFAV;
        OkHttpUtils
            .get().url(url)
            .headers(headers).build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    // On failure only the refresh state is ended; the grid stays empty and the
                    // footer stays hidden.
                    mRecyclerView.refreshComplete(10);
                }

                @Override
                public void onResponse(String response, int id) {
                    Gson gson = new Gson();
                    packlist = gson.fromJson(response,  UserFavBean.class);
                    // Any other code leaves the grid empty and the footer hidden, so nothing can
                    // be submitted.
                    if(packlist.getCode()==200){
                        itemList = packlist.getDatas();
                        int itemCount = itemList.size();
                        mDataAdapter.addAll(itemList);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mRecyclerView.refreshComplete(itemCount);
                        li_footer.setVisibility(View.VISIBLE);
                    }
                }
            });

    }


    /**
     * 保存偏好
     */
    public void setFav(List<String> favAll) {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", SharepUtils.getString_info(this, "user_login_userId"));
        map.put("likeTags", favAll);
        // The body is a JSON object with userId and likeTags, where likeTags is an array of the
        // chosen names.
        String params = gson.toJson(map);
        // map 封装头信息
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", SharepUtils.getString_info(this, "user_login_Token"));
        String url = NetConfig.APPUSER_SETFAV;
        OkHttpUtils
            .postString()
            .url(url)
            .content(params)
            .headers(headers).build()
            .execute(new StringCallback() {
                // A failed request is ignored with no message. The screen stays open, so the user
                // can submit again.
                @Override
                public void onError(Call call, Exception e, int i) {
                }

                @Override
                public void onResponse(String response, int id) {
                    Gson gson = new Gson();
                    UserFavSettingBean mesbean=gson.fromJson(response, UserFavSettingBean.class);
                    // Only code 200 closes the screen; other codes leave it open with no message.
                    if(mesbean.getCode()== 200){
                        List<String> favs=mesbean.getDatas();
                        // The stored tags are replaced only by a non-empty list from the server.
                        // An empty or missing list keeps what was stored before, but the screen
                        // still closes.
                        if(favs !=null && favs.size()>0) {
                            SharepUtils.setShDataList(MeFavActivity.this, "user_fav_tags_list_1", favs);
                        }
                        finish();
                    }
                }
            });
    }
}
