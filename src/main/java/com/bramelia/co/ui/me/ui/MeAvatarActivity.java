/*
 * Lets the user pick a new profile avatar from a grid the server supplies, then submit it.
 * onCreate builds a three-column grid with a submit button in its footer, and getHeadPortrait
 * loads the image list. Each entry is compared with the avatar address saved in preferences to
 * mark the current one, and pos records the chosen index. Tapping a tile moves the selection and
 * updates pos; the submit button sends itemList.get(pos) through setHeadPortrait. A 200 reply
 * saves the new address under the same preference key and closes the screen.
 */
package com.bramelia.co.ui.me.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.bramelia.co.R;
import com.bramelia.co.common.ui.BaseActivity;
import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.okhttp.callback.StringCallback;
import com.bramelia.co.ui.me.adapter.MainAvatarAdapter;
import com.bramelia.co.ui.me.bean.AvatarBean;
import com.bramelia.co.ui.me.bean.AvatarInfoBean;
import com.bramelia.co.ui.me.bean.AvatarListBean;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MeAvatarActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MeAvatarActivity";
    /**
     * Read in onCreate and compared with each loaded address to pre-select the current avatar.
     */
    private String storedAvatar;
    //返回上一层组件
    private Toolbar toolbar;
    /**
     * Index of the selected tile in both itemList and itemListimg; it stays 0 when no entry
     * matches storedAvatar, so submit then sends the first avatar.
     */
    private int pos =0;
    private Button li_footer;
    private TextView tv_home_title;
    private LRecyclerView mRecyclerView = null;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    private MainAvatarAdapter mDataAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_avatar);

        // Read before the request is sent, so the response can compare against it.
        storedAvatar= SharepUtils.getString_info(this,"user_login_headAddress");

        //初始化界面
        initView();

        mRecyclerView = findViewById(R.id.list);
        mDataAdapter = new MainAvatarAdapter(this);
        // Three columns: seven avatars fill rows of 3, 3 and 1.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height_10)
                .setPadding(R.dimen.default_divider_padding_10)
                .setColorResource(R.color.white)
                .build();
        mRecyclerView.addItemDecoration(divider);

        //设置头部和底部加载样式
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        //关闭加载更多和下拉刷新
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);

        // Reload does nothing, so a network-error tap starts no new request.
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });

        //第一次自动刷新
        mRecyclerView.refresh();

        //设置底部footer
        LinearLayout footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_me_footer, null);
        // The footer is added to the wrapper adapter, so it sits after the tiles, and its
        // bt_summit click goes to this activity's onClick.
        li_footer= footer.findViewById(R.id.bt_summit);
        li_footer.setOnClickListener(this);
        mLRecyclerViewAdapter.addFooterView(footer);

        //这里对列表的每个item设置一个点击的事件
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // All flags are cleared first, so after the tap only the tapped tile is flagged.
                for (int i=0; i<itemListimg.size(); i++){
                    itemListimg.get(i).setIsselect(false);
                }
                // Tapping tile 4 while tile 2 is selected clears 2, flags 4 and sets pos to 4;
                // notifyDataSetChanged then redraws every tile.
                itemListimg.get(position).setIsselect(true);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pos =position;
            }
        });

        //请求数据
        getHeadPortrait();
    }
    // 设置沉浸式状态栏
    @TargetApi(Build.VERSION_CODES.M)
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    private void initView() {
        //设置沉浸式状态栏
        setStatusBar();
        //返回上一页面组件
        toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //在这里添加点击事件，finish方法是使点击返回按钮时退出
                finish();
            }
        });
        tv_home_title= findViewById(R.id.tv_home_title);
        tv_home_title.setText("个人头像");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking under the same name in onResume and onPause, so each start has a
        // matching end.
        MobclickAgent.onPageStart("个人头像"); //统计页面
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

    @Override
    public void onClick(View view) {
        // Only the footer's bt_summit button is handled; other ids fall through.
        switch (view.getId()) {
            case R.id.bt_summit:
                //实现修改头像的逻辑
                // With no avatars loaded (still on the way, failed or empty) there is none to submit.
                if (itemList == null || itemList.isEmpty()) break;
                // pos indexes the raw address list, which keeps the same order as the tiles.
                setHeadPortrait(itemList.get(pos));
                break;
        }
    }
    //头像图片信息
    private List<String> itemList;
    private List<AvatarListBean> itemListimg;

    public void getHeadPortrait(){
        Map<String, String> params=new HashMap<>();
        params.put("page","");
        Map<String, String> headers=new HashMap<>();
        headers.put("APP-Key","APP-Secret");
        headers.put("Authorization", SharepUtils.getString_info(this,"user_login_Token"));
        String urlblog = NetConfig.APPUSER_HEADPORTRAIT;
        OkHttpUtils.get()
                .url(urlblog)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed load only ends the refresh state; there is no empty view on
                        // this screen.
                        mRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AvatarBean mInfo= new Gson().fromJson(response, AvatarBean.class);
                        if (mInfo.getCode() == 200){
                            // The parsed list's order defines the tile indices.
                            itemList= mInfo.getDatas().getImgList();
                            // A new list is built for each response, one bean per address in the
                            // same order.
                            itemListimg= new ArrayList<AvatarListBean>();
                            for (int i=0; i<itemList.size(); i++){
                                AvatarListBean listBeanimg= new AvatarListBean();
                                listBeanimg.setAvatarimg(itemList.get(i));
                                // Every entry equal to storedAvatar is flagged, and pos keeps the
                                // last match: if entries 1 and 3 both match, both are flagged and
                                // pos is 3.
                                if (itemList.get(i).equals(storedAvatar)){
                                    listBeanimg.setIsselect(true);
                                    pos=i;
                                }
                                itemListimg.add(listBeanimg);
                            }
                            int dataSize= itemList.size();
                            // addAll appends the beans, so the tile positions match the indices of
                            // itemListimg.
                            mDataAdapter.addAll(itemListimg);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mRecyclerView.refreshComplete(dataSize);
                        }
                    }
                });
    }

    //修改头像
    public void setHeadPortrait(String phead){
        Map<String, String> params=new HashMap<>();
        // The chosen address is sent together with the stored user id as request parameters.
        params.put("userId", SharepUtils.getString_info(this,"user_login_userId"));
        params.put("headPortraitUrl",phead);
        Map<String, String> headers=new HashMap<>();
        headers.put("Content-Type","application/json");
        headers.put("Authorization", SharepUtils.getString_info(this,"user_login_Token"));
        String urlblog = NetConfig.APPUSER_MODIFYHEADPORTRAIT;
        OkHttpUtils.post()
                .url(urlblog)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only ends the refresh state; the screen stays open and
                        // submit can be tapped again.
                        mRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AvatarInfoBean jsonInfo= new Gson().fromJson(response, AvatarInfoBean.class);
                        int code= jsonInfo.getCode();
                        if (code == 200){
                            // Here the value comes before the key, storing the new address under
                            // user_login_headAddress, the key onCreate reads; finish runs only on
                            // 200, so any other code leaves the screen open.
                            SharepUtils.setString_info(MeAvatarActivity.this,jsonInfo.getDatas().getNewHeadPortrait(),"user_login_headAddress");
                            finish();
                        }
                    }
                });

    }

}
