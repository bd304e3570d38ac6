/*
 * Shows one video article: an Aliyun player on top and a list below whose header holds the title,
 * description, favourite and share controls, followed by recommended items and two ad banners.
 * onCreate builds the views, sets up the player and calls getVideoDetail, whose response fills the
 * header, list, banners and float-layer ads and hands the video URL to the player. Once the player
 * is prepared, startAdPoll ticks once a second on the main thread and updateUIText shows and
 * reports the in-player overlay ads by playback second. Favourite state lives in is_sc and in the
 * stored 'is_sc' flag; the load, collect and delete requests update both, and onRestart reads the
 * flag back.
 */
package com.bramelia.co.ui.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.utils.ScreenUtils;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.bramelia.co.GlideApp;
import com.bramelia.co.R;
import com.bramelia.co.common.ui.BaseActivity;
import com.bramelia.co.common.utils.RouteUtils;
import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.okhttp.callback.StringCallback;
import com.bramelia.co.okhttp.utils.GsonResultok;
import com.bramelia.co.ui.login.RegisterActivity;
import com.bramelia.co.ui.video.adapter.VideoDetailAdapter;
import com.bramelia.co.utils.CommonUtils;
import com.bramelia.co.utils.GlideImageLoader;
import com.bramelia.co.utils.GlideRoundedCorners;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;
import com.bramelia.co.utils.ToastUtil;
import com.stay4it.banner.Banner;
import com.stay4it.banner.Transformer;
import com.stay4it.banner.listener.OnBannerListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Acts as the click listener for every view it wires up in onCreate and initView; onClick picks
 * the action by view id.
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = VideoDetailActivity.class.getSimpleName();
    /**
     * Found in the activity layout by initView. Each lifecycle hook forwards to it only after a
     * null check.
     */
    private AliyunVodPlayerView mAliyunVodPlayerView = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private LRecyclerView mRecyclerView = null;
    private VideoDetailAdapter mDataAdapter = null;
    /**
     * Article id from the 'id' extra. It stays null when the extras or the key are missing, and
     * string concatenation then sends the text 'null' in requests and extras.
     */
    private String id;
    private TextView tv_vedio_title;
    private TextView tv_video_sc;
    private TextView tv_video_dec;


    private LinearLayout li_video_share;
    private RelativeLayout li_home_vier;
    private RelativeLayout li_home_vier2;

    private TextView tv_look;
    private Banner lunbo;
    private Banner footerlunbo;

    private TextView tv_video_detail;
    /**
     * Last parsed detail reply, null until getVideoDetail's first response arrives. Sharing, the
     * float-layer clicks and showFloatLayerAds all read through it.
     */
    private VideoDetailBean packlist;
    private LinearLayout li_video_sc;

    private LinearLayout headerView;
    private LinearLayout footeradView;

    /**
     * Set by a favourite tap from a logged-out user and consumed by onRestart and getCollect.
     */
    private Boolean pendingCollect = false;
    /**
     * In-memory favourite state. It decides whether a favourite tap sends the delete request or
     * the collect request, and each request that changes it also writes the stored 'is_sc' flag.
     */
    private Boolean is_sc = false;
    private TextView tv_video_header_1;
    private TextView tv_video_header_2;

    private ImageView iv_video_header_ad_1;
    private ImageView iv_video_header_ad_2;
    private ImageView iv_video_header_ad_3;
    private ImageView iv_video_sc;
    private TextView tv_video_ad_title;
    private TextView tv_video_ad_title2;
    private LinearLayout li_ad;

    private LinearLayout li_video_ad_1;
    private LinearLayout li_video_ad_2;
    private LinearLayout li_video_ad_3;


    private TextView tv_video_ad_1;
    private TextView tv_video_ad_2;
    private TextView tv_video_ad_3;

    private ImageView iv_video_ad_1;
    private ImageView iv_video_ad_2;
    private ImageView iv_video_ad_3;

    private ImageView iv_video_back;

    private RelativeLayout re_header_ad_1;
    private RelativeLayout re_header_ad_2;
    private RelativeLayout re_header_ad_3;
    /**
     * In-player overlay ads from the detail reply. Each entry has a position of left, center or
     * right and an inclusive second window; updateUIText and the overlay click cases both read it.
     */
    private List<VideoDetailBean.DatasBean.AdPositionBean.VideoAdBean> itemListad;
    /**
     * Playback second from the latest poll tick. Overlay clicks compare against this value, so it
     * can trail real playback by up to a second.
     */
    private int time;
    /**
     * Screen density from onCreate. It turns the 32 dp banner margin and the overlay ad sizes into
     * pixels.
     */
    private float density;
    /**
     * These are the ids of the overlay ads reported by updateUIText, each reported once.
     */
    private Set<String> avids = new HashSet<>();
    /**
     * At most one live Timer. startAdPoll replaces it, and onStop and onDestroy cancel it and set
     * it to null.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // With no extras or no 'id' key, id keeps its null default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("id")) {
            id = bundle.getString("id");
        }

        // initView has to run first because initAliyunPlayerView, further down, uses the player
        // view it finds.
        initView();
        mRecyclerView = findViewById(R.id.list);
        mDataAdapter = new VideoDetailAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // divider between items
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.common_30dp)
                .setPadding(R.dimen.default_divider_padding_10)
                .setColorResource(R.color.white)
                .build();

        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);//设置拉动箭头
        mRecyclerView.setLoadingMoreProgressStyle(22);

        // Kept in headerView and only added to the adapter in getVideoDetail's successful
        // response, unlike the footer, which is added here in onCreate.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.video_detail_header, null);
        tv_vedio_title = headerView.findViewById(R.id.tv_vedio_title);
        tv_video_sc = headerView.findViewById(R.id.tv_video_sc);
        tv_video_dec = headerView.findViewById(R.id.tv_video_dec);
        tv_video_header_1 = headerView.findViewById(R.id.tv_video_header_1);
        li_video_sc = headerView.findViewById(R.id.li_video_sc);
        li_video_share = headerView.findViewById(R.id.li_video_share);
        iv_video_sc = headerView.findViewById(R.id.iv_video_sc);
        tv_look = headerView.findViewById(R.id.tv_look);
        tv_video_detail = headerView.findViewById(R.id.tv_video_detail);
        tv_video_ad_title = headerView.findViewById(R.id.tv_video_ad_title);
        lunbo = headerView.findViewById(R.id.banner);

        li_home_vier = headerView.findViewById(R.id.li_home_vier);
        ViewGroup.LayoutParams para;
        para = li_home_vier.getLayoutParams();
        density = getResources().getDisplayMetrics().density;
        // 32dp horizontal margin, banner height is 0.47 of the remaining width
        int margin = (int) (32 * density + 0.5);
        // Example: at density 3 the margin is (int)(96 + 0.5) = 96 px. On a 1080 px wide screen
        // the box is 984 px wide and (int)(984 × 0.47) = 462 px tall.
        para.height = (int) ((CommonUtils.getMobileWidth(this) - margin) * 0.47);
        para.width = CommonUtils.getMobileWidth(this) - margin;
        li_home_vier.setLayoutParams(para);

        li_video_sc.setOnClickListener(this);
        tv_video_detail.setOnClickListener(this);
        li_video_share.setOnClickListener(this);

        // footer view
        footeradView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.video_detail_footer, null);
        // The footer layout reuses the header's view ids (tv_video_header_1, banner,
        // tv_video_ad_title, li_home_vier), so every lookup is scoped to footeradView to get the
        // footer's own views.
        tv_video_header_2 = footeradView.findViewById(R.id.tv_video_header_1);
        footerlunbo = footeradView.findViewById(R.id.banner);
        tv_video_ad_title2 = footeradView.findViewById(R.id.tv_video_ad_title);
        li_home_vier2 = footeradView.findViewById(R.id.li_home_vier);
        ViewGroup.LayoutParams para2;
        para2 = li_home_vier2.getLayoutParams();
        // Same size rule as the header banner box, reusing the margin computed above.
        para2.height = (int) ((CommonUtils.getMobileWidth(this) - margin) * 0.47);
        para2.width = CommonUtils.getMobileWidth(this) - margin;

        li_home_vier2.setLayoutParams(para2);


        mLRecyclerViewAdapter.addFooterView(footeradView);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The player listeners are set before getVideoDetail, so they are already in place when
        // the response sets the video source.
        initAliyunPlayerView();
        getVideoDetail();

        mRecyclerView.setLoadMoreEnabled(true);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the tapped item from the adapter's own data list at the reported position.
                VideoDetailBean.DatasBean.RecommendBean itemdata = mDataAdapter.getDataList().get(position);
                // Type '0' items are videos. The new page opens with the item's id and this page
                // finishes, so going back does not return here.
                if ("0".equals(itemdata.getType())) {
                    // Navigation continues only when CommonUtils.isFastClick() returns true;
                    // otherwise the tap is dropped.
                    if (!CommonUtils.isFastClick()) {
                        return;
                    }

                    Intent intent = new Intent(VideoDetailActivity.this, VideoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", "" + itemdata.getId());
                    bundle.putString("is_again", "1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    VideoDetailActivity.this.finish();
                } else {
                    // Every other type is an ad item. Only its first ad is routed, even when the
                    // item holds several ads (item type 5), and adPosition '4' tags this list in
                    // the routing parameters.
                    Map<String, String> postParames = new HashMap<String, String>();
                    postParames.put("title", itemdata.getAds().get(0).getTitle());
                    postParames.put("articleId", id);
                    postParames.put("url2", itemdata.getAds().get(0).getUrl2());
                    postParames.put("advid", itemdata.getAds().get(0).getId());
                    postParames.put("adPosition", "4");
                    postParames.put("pageName", "VideoDetailActivity");
                    RouteUtils.RoutebyAd(getApplicationContext(), VideoDetailActivity.this, itemdata.getAds().get(0).getUrl(), postParames);
                }
            }
        });
        //设置底部加载提示文字
        mRecyclerView.setFooterViewHint("努力加载中", "已经加载全部", "网络不给力啊，点击再试一次吧");

        // The reload callback is empty, so tapping the network-error footer sends no new request.
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });

        // This refresh stays open until getVideoDetail's successful response calls refreshComplete
        // with the item count.
        mRecyclerView.refresh();
        // Sends the stored user id and this article id, the same pair getCollect sends. It runs on
        // every onCreate, whether or not the user is logged in.
        getAddFoot();
    }

    @Override
    protected void onRestart() {
        // The favourite UI is rebuilt from the stored 'is_sc' flag rather than from is_sc, so a
        // value written while this page was hidden shows on return. The key has no article id in
        // it, so it holds whatever was written last.
        super.onRestart();
        //更新界面
        if ("1".equals(SharepUtils.getString_info(this, "is_sc"))) {
            //收藏
            iv_video_sc.setImageResource(R.drawable.iv_video_sc_ok);
            tv_video_sc.setText("已收藏");
            is_sc = true;
        } else {
            //未收藏
            iv_video_sc.setImageResource(R.drawable.iv_video_sc);
            tv_video_sc.setText("收藏");
            is_sc = false;
        }
        // onStop cancelled the ad poll, so it is restarted here.
        startAdPoll(1);
        // pendingCollect is true only after a logged-out user tapped favourite and was sent to the login
        // screen. On return, the favourite request is sent without a second tap.
        if (pendingCollect) {
            // If the user came back without logging in, getCollect still runs with whatever user
            // id and token are stored.
            getCollect();
        }
    }

    protected void setStatusBar() {
        // Below API 23 nothing changes. From API 23 the status bar takes the main_text_000000
        // colour, the light-status-bar flag asks for dark status icons, and content is laid out
        // under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_000000));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Looks views up in the activity layout, not in the list header, so it must run after
     * setContentView. The float-layer slots, the overlay ad images and the back button all report
     * to onClick.
     */
    private void initView() {
        li_video_ad_1 = findViewById(R.id.li_video_ad_1);
        li_video_ad_2 = findViewById(R.id.li_video_ad_2);
        li_video_ad_3 = findViewById(R.id.li_video_ad_3);
        tv_video_ad_1 = findViewById(R.id.tv_video_ad_1);
        tv_video_ad_2 = findViewById(R.id.tv_video_ad_2);
        tv_video_ad_3 = findViewById(R.id.tv_video_ad_3);

        iv_video_ad_1 = findViewById(R.id.iv_video_ad_1);
        iv_video_ad_2 = findViewById(R.id.iv_video_ad_2);
        iv_video_ad_3 = findViewById(R.id.iv_video_ad_3);
        li_ad = findViewById(R.id.li_ad);

        iv_video_header_ad_1 = findViewById(R.id.iv_video_header_ad_1);
        iv_video_header_ad_2 = findViewById(R.id.iv_video_header_ad_2);
        iv_video_header_ad_3 = findViewById(R.id.iv_video_header_ad_3);
        re_header_ad_1 = findViewById(R.id.re_header_ad_1);
        re_header_ad_2 = findViewById(R.id.re_header_ad_2);
        re_header_ad_3 = findViewById(R.id.re_header_ad_3);
        iv_video_back = findViewById(R.id.iv_video_back);
        mAliyunVodPlayerView = findViewById(R.id.video_view);

        li_video_ad_1.setOnClickListener(this);
        li_video_ad_2.setOnClickListener(this);
        li_video_ad_3.setOnClickListener(this);
        iv_video_header_ad_1.setOnClickListener(this);
        iv_video_header_ad_2.setOnClickListener(this);
        iv_video_header_ad_3.setOnClickListener(this);
        iv_video_back.setOnClickListener(this);
    }

    private void initAliyunPlayerView() {
        //保持屏幕不锁屏
        mAliyunVodPlayerView.setKeepScreenOn(true);
        mAliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Blue);

        mAliyunVodPlayerView.setOnPreparedListener(new MyPrepareListener(this));
        mAliyunVodPlayerView.setOnCompletionListener(new MyCompletionListener(this));
        mAliyunVodPlayerView.setOnStoppedListener(new MyStoppedListener(this));
        mAliyunVodPlayerView.setOnPlayStateBtnClickListener(new MyPlayStateBtnClickListener(this));
        mAliyunVodPlayerView.setOnSeekCompleteListener(new MySeekCompleteListener(this));
        mAliyunVodPlayerView.setOnSeekStartListener(new MySeekStartListener(this));
        mAliyunVodPlayerView.enableNativeLog();
    }

    /**
     * Holds the activity only through a WeakReference, like the other player listeners here, so
     * the player's hold on the listener does not keep a finished activity reachable. Its onStopped
     * does nothing.
     */
    private static class MyStoppedListener implements IAliyunVodPlayer.OnStoppedListener {
        private WeakReference<VideoDetailActivity> activityWeakReference;

        public MyStoppedListener(VideoDetailActivity activity) {
            activityWeakReference = new WeakReference<VideoDetailActivity>(activity);
        }

        @Override
        public void onStopped() {
        }
    }

    private static class MyCompletionListener implements IAliyunVodPlayer.OnCompletionListener {
        private WeakReference<VideoDetailActivity> activityWeakReference;

        public MyCompletionListener(VideoDetailActivity activity) {
            activityWeakReference = new WeakReference<VideoDetailActivity>(activity);
        }

        @Override
        public void onCompletion() {
            VideoDetailActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompletion();
            }
        }
    }

    private void onCompletion() {
        // At the end of playback only the player view's setPlayState is called. The ad poll is not
        // cancelled and keeps ticking.
        mAliyunVodPlayerView.setPlayState();
    }


    private static class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {
        private WeakReference<VideoDetailActivity> activityWeakReference;

        public MyPrepareListener(VideoDetailActivity activity) {
            activityWeakReference = new WeakReference<VideoDetailActivity>(activity);
        }

        @Override
        public void onPrepared() {
            VideoDetailActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }

    private void onPrepared() {
        if (mAliyunVodPlayerView != null) {
            // Playback starts as soon as the source is prepared, and then the poll begins. Its
            // first tick runs at once, so overlays whose window starts at second 0 appear without
            // a one-second wait.
            mAliyunVodPlayerView.start();
        }
        startAdPoll(1);

    }

    /**
     * Play and pause button clicks are accepted here and change nothing in this activity.
     */
    private static class MyPlayStateBtnClickListener implements AliyunVodPlayerView.OnPlayStateBtnClickListener {
        WeakReference<VideoDetailActivity> weakReference;

        MyPlayStateBtnClickListener(VideoDetailActivity activity) {
            weakReference = new WeakReference<VideoDetailActivity>(activity);
        }

        @Override
        public void onPlayBtnClick(IAliyunVodPlayer.PlayerState playerState) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the portrait or landscape layout on every resume, then resumes the player.
        // Umeng page timing for this page starts here and ends in onPause.
        updatePlayerViewMode();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onResume();
        }
        MobclickAgent.onPageStart("视频详情页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAliyunVodPlayerView != null) {
            // The player is stopped on pause as well as in onStop; onResume is where it resumes.
            mAliyunVodPlayerView.onStop();
        }
        MobclickAgent.onPageEnd("视频详情页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Timer is cancelled first, so no later tick reaches views or the player after
        // destruction. The player is destroyed after it.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
        }
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The ad poll stops while the page is hidden. onRestart starts it again.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onStop();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is also handed to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // isInstall only decides which toast appears; this callback returns nothing that could
            // stop the share.
            if (UMShareAPI.get(VideoDetailActivity.this).isInstall(VideoDetailActivity.this, platform)) {
                Toast.makeText(VideoDetailActivity.this, "准备分享...", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(VideoDetailActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(VideoDetailActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(VideoDetailActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(VideoDetailActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Precondition: packlist and its datas, article and share blocks are non-null, and onClick
     * checks only packlist and datas before calling. The web card takes its URL, title,
     * description and thumbnail from the share block, and only the two WEIXIN targets are offered.
     */
    private void openShareBoard() {
        ShareBoardConfig config = new ShareBoardConfig();

        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR, 5);
        config.setCancelButtonVisibility(true);
        config.setTitleVisibility(false);
        config.setIndicatorVisibility(false);
        config.setShareboardBackgroundColor(Color.WHITE);
        config.setCancelButtonText("取消");
        UMImage image = new UMImage(this, packlist.getDatas().getArticle().getShare().getImg());
        UMWeb web = new UMWeb(packlist.getDatas().getArticle().getShare().getUrl());
        web.setTitle(packlist.getDatas().getArticle().getShare().getTitle());
        web.setThumb(image);
        web.setDescription(packlist.getDatas().getArticle().getShare().getDesc());
        new ShareAction(VideoDetailActivity.this).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE).
                setCallback(umShareListener).open(config);
    }

    @Override
    public void onClick(View v) {
        // Views whose id has no case fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.tv_video_detail:
                //视频全部详情
                Intent intent = new Intent(VideoDetailActivity.this, VideoDetailContentActivity.class);
                Bundle bundle = new Bundle();
                // '' + id yields the text 'null' when no id came in the extras.
                bundle.putString("id", "" + id);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.li_video_sc:
                //收藏视频
                if ("1".equals(SharepUtils.getString_info(this, "user_is_login"))) {
                    //直接收藏文章
                    if (is_sc) {
                        //取消收藏
                        getDeleteCollectArticles(id);
                    } else {
                        getCollect();
                    }
                } else {
                    //跳转登录
                    pendingCollect = true;
                    Intent intent2 = new Intent(VideoDetailActivity.this, RegisterActivity.class);
                    Bundle bundle2 = new Bundle();
                    // Passes isfinish '1' to RegisterActivity. Because pendingCollect is now true,
                    // onRestart sends the collect request when this page is shown again.
                    bundle2.putString("isfinish", "1");
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.slide_out_to_top, R.anim.slide_out_to_bottom);
                }
                break;
            case R.id.li_video_share:
                //分享
                if (packlist == null || packlist.getDatas() == null) {
                    return;
                }
                openShareBoard();
                break;
            // Float-layer slot 1 routes entry 0, slot 2 routes entry 1, and slot 3 routes entry 2.
            // The order matches how showFloatLayerAds fills the slots.
            case R.id.li_video_ad_1: {
                //浮层广告链接地址
                Map<String, String> postParames = new HashMap<String, String>();
                // adPosition '5' tags the float-layer slots. Title, url2 and advid come from the
                // same list entry as the routed URL.
                postParames.put("title", packlist.getDatas().getAdPosition().getFloatLayerAd().get(0).getTitle());
                postParames.put("articleId", id);
                postParames.put("url2", packlist.getDatas().getAdPosition().getFloatLayerAd().get(0).getUrl2());
                postParames.put("advid", packlist.getDatas().getAdPosition().getFloatLayerAd().get(0).getId());
                postParames.put("adPosition", "5");
                postParames.put("pageName", "VideoDetailActivity");
                RouteUtils.RoutebyAd(getApplicationContext(), VideoDetailActivity.this, packlist.getDatas().getAdPosition().getFloatLayerAd().get(0).getUrl(), postParames);
                break;
            }
            case R.id.li_video_ad_2: {
                //浮层广告链接地址
                Map<String, String> postParames = new HashMap<String, String>();
                postParames.put("title", packlist.getDatas().getAdPosition().getFloatLayerAd().get(1).getTitle());
                postParames.put("articleId", id);
                postParames.put("url2", packlist.getDatas().getAdPosition().getFloatLayerAd().get(1).getUrl2());
                postParames.put("advid", packlist.getDatas().getAdPosition().getFloatLayerAd().get(1).getId());
                postParames.put("adPosition", "5");
                postParames.put("pageName", "VideoDetailActivity");
                RouteUtils.RoutebyAd(getApplicationContext(), VideoDetailActivity.this, packlist.getDatas().getAdPosition().getFloatLayerAd().get(1).getUrl(), postParames);
                break;
            }
            case R.id.li_video_ad_3: {
                //浮层广告链接地址
                Map<String, String> postParames = new HashMap<String, String>();
                postParames.put("title", packlist.getDatas().getAdPosition().getFloatLayerAd().get(2).getTitle());
                postParames.put("articleId", id);
                postParames.put("url2", packlist.getDatas().getAdPosition().getFloatLayerAd().get(2).getUrl2());
                postParames.put("advid", packlist.getDatas().getAdPosition().getFloatLayerAd().get(2).getId());
                postParames.put("adPosition", "5");
                postParames.put("pageName", "VideoDetailActivity");
                RouteUtils.RoutebyAd(getApplicationContext(), VideoDetailActivity.this, packlist.getDatas().getAdPosition().getFloatLayerAd().get(2).getUrl(), postParames);
                break;
            }
            case R.id.iv_video_header_ad_1:
                //播放广告链接地址
                //当时间
                for (int i = 0; i < itemListad.size(); i++) {
                    //左边广告
                    if ("left".equals(itemListad.get(i).getPosition())
                            && time >= itemListad.get(i).getStartTime() && time <= itemListad.get(i).getEndTime()) {
                        // Routes every left-position ad whose inclusive window holds time, so two
                        // overlapping left ads both open on one tap. Example: with startTime 10,
                        // endTime 20 and a tick at 20.9 s, time is 20 and the ad still routes.
                        // adPosition '3' tags overlay clicks.
                        Map<String, String> postParames = new HashMap<String, String>();
                        postParames.put("title", itemListad.get(i).getTitle());
                        postParames.put("articleId", id);
                        postParames.put("url2", itemListad.get(i).getUrl2());
                        postParames.put("advid", itemListad.get(i).getId());
                        postParames.put("adPosition", "3");
                        postParames.put("pageName", "VideoDetailActivity");
                        RouteUtils.RoutebyAd(getApplicationContext(), VideoDetailActivity.this, itemListad.get(i).getUrl(), postParames);
                    }
                }
                break;
            case R.id.iv_video_header_ad_2:
                //播放广告链接地址
                //当时间
                for (int i = 0; i < itemListad.size(); i++) {
                    // Same rule as the left case, matching position 'center'.
                    if ("center".equals(itemListad.get(i).getPosition())
                            && time >= itemListad.get(i).getStartTime() && time <= itemListad.get(i).getEndTime()) {
                        Map<String, String> postParames = new HashMap<String, String>();
                        postParames.put("title", itemListad.get(i).getTitle());
                        postParames.put("articleId", id);
                        postParames.put("url2", itemListad.get(i).getUrl2());
                        postParames.put("advid", itemListad.get(i).getId());
                        postParames.put("adPosition", "3");
                        postParames.put("pageName", "VideoDetailActivity");
                        RouteUtils.RoutebyAd(getApplicationContext(), VideoDetailActivity.this, itemListad.get(i).getUrl(), postParames);
                    }
                }


                break;
            case R.id.iv_video_header_ad_3:
                //播放广告链接地址
                //当时间
                for (int i = 0; i < itemListad.size(); i++) {
                    // Same rule again, for position 'right'.
                    if ("right".equals(itemListad.get(i).getPosition())
                            && time >= itemListad.get(i).getStartTime() && time <= itemListad.get(i).getEndTime()) {
                        Map<String, String> postParames = new HashMap<String, String>();
                        postParames.put("title", itemListad.get(i).getTitle());
                        postParames.put("articleId", id);
                        postParames.put("url2", itemListad.get(i).getUrl2());
                        postParames.put("advid", itemListad.get(i).getId());
                        postParames.put("adPosition", "3");
                        postParames.put("pageName", "VideoDetailActivity");
                        RouteUtils.RoutebyAd(getApplicationContext(), VideoDetailActivity.this, itemListad.get(i).getUrl(), postParames);
                    }
                }
                break;

            case R.id.iv_video_back:
                //跳转上一个Activity
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    finish();
                } else {
                    mAliyunVodPlayerView.setPlayPortroit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the article, ads and recommendations for id. The page is filled only when code is 200
     * and datas is non-null. Any other code, a missing datas, or a network error leaves the page
     * without its header; a network error also says so in a toast.
     */
    public void getVideoDetail() {
        Map<String, String> postParames = new HashMap<String, String>();
        postParames.put("id", "" + id);
        Map<String, String> headParam = new HashMap<String, String>();
        // Authorization carries the stored login token as it is, with no scheme prefix added here.
        headParam.put("Authorization", SharepUtils.getString_info(this, "user_login_Token"));
        String url = NetConfig.VIDEO_DETAIL;
        OkHttpUtils.get().url(url)
                .params(postParames)
                .headers(headParam)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the toast is shown on this path. refreshComplete is not called and packlist
                // stays null, so the share tap returns early.
                ToastUtil.showShort(getApplicationContext(), "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                packlist = gson.fromJson(response, VideoDetailBean.class);
                // packlist is assigned before the code check, so it holds the parsed reply
                // whatever its code.
                if (packlist.getCode() == 200) {
                    if (packlist.getDatas() == null) {
                        return;
                    }
                    tv_vedio_title.setText(packlist.getDatas().getArticle().getShowTitle());
                    tv_video_dec.setText(packlist.getDatas().getArticle().getDesc());
                    // Until this assignment itemListad is null, and each poll tick that runs
                    // earlier ends in updateUIText's catch.
                    itemListad = packlist.getDatas().getAdPosition().getVideoAd();
                    showFloatLayerAds();
                    // The header banner is built when firstAd has entries; otherwise its box,
                    // caption, label and banner are all hidden. The footer banner below follows
                    // the same rule with articleBottom.
                    if (packlist.getDatas().getAdPosition().getFirstAd().size() > 0) {
                        initBanner(packlist.getDatas().getAdPosition().getFirstAd());
                        tv_video_header_1.setVisibility(View.VISIBLE);

                    } else {
                        li_home_vier.setVisibility(View.GONE);
                        tv_video_ad_title.setVisibility(View.GONE);
                        tv_video_header_1.setVisibility(View.GONE);
                        lunbo.setVisibility(View.GONE);
                    }

                    if (packlist.getDatas().getAdPosition().getArticleBottom().size() > 0) {
                        initBanner2(packlist.getDatas().getAdPosition().getArticleBottom());
                        tv_video_header_2.setVisibility(View.VISIBLE);
                    } else {
                        li_home_vier2.setVisibility(View.GONE);
                        tv_video_ad_title2.setVisibility(View.GONE);
                        footerlunbo.setVisibility(View.GONE);
                        tv_video_header_2.setVisibility(View.GONE);
                    }
                    tv_look.setVisibility(View.VISIBLE);


                    // The server's isFav sets the favourite UI and is also stored under 'is_sc'
                    // for onRestart to read back. SharepUtils.setString_info takes the value
                    // before the key.
                    if (packlist.getDatas().getArticle().isIsFav()) {
                        //收藏
                        iv_video_sc.setImageResource(R.drawable.iv_video_sc_ok);
                        SharepUtils.setString_info(VideoDetailActivity.this, "1", "is_sc");
                        tv_video_sc.setText("已收藏");
                        is_sc = true;
                    } else {
                        //未收藏
                        iv_video_sc.setImageResource(R.drawable.iv_video_sc);
                        tv_video_sc.setText("收藏");
                        SharepUtils.setString_info(VideoDetailActivity.this, "0", "is_sc");
                        is_sc = false;
                    }

                    final List<VideoDetailBean.DatasBean.RecommendBean> itemList = new ArrayList<>();
                    itemList.addAll(packlist.getDatas().getRecommend());
                    // count is taken before the header is added, and it is what refreshComplete
                    // receives.
                    int count = itemList.size();

                    // getVideoDetail is called only from onCreate, so the header is added to the
                    // adapter once per page.
                    mLRecyclerViewAdapter.addHeaderView(headerView);
                    for (int i = 0; i < itemList.size(); i++) {
                        // Type '0' (video) gets item type 1. An ad item with one ad gets 2 if that
                        // ad has more than one image, otherwise 4 if its width parses above 200
                        // and 3 if not. An ad item with several ads gets 5. Example: one ad, one
                        // image, width '320' gives 4; width '200' gives 3. An ad item with an
                        // empty ads list keeps its default type.
                        if ("0".equals(itemList.get(i).getType())) {
                            itemList.get(i).setItemType(1);
                        } else {
                            if (itemList.get(i).getAds().size() == 1) {
                                if (itemList.get(i).getAds().get(0).getImgs().size() > 1) {
                                    itemList.get(i).setItemType(2);
                                } else {
                                    if (Integer.parseInt(itemList.get(i).getAds().get(0).getWidth()) > 200) {
                                        itemList.get(i).setItemType(4);
                                    } else {
                                        itemList.get(i).setItemType(3);
                                    }
                                }
                            } else if (itemList.get(i).getAds().size() > 1) {
                                itemList.get(i).setItemType(5);
                            }
                        }
                    }

                    mDataAdapter.addAll(itemList);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerView.refreshComplete(count);
                    // The video URL becomes a local source for the player. A stored 'video_one' of
                    // '1' passes true as setLocalSource's second argument, and any other value
                    // passes false. onPrepared, which starts playback and the ad poll, depends on
                    // the player preparing this source.
                    String videoUrl = packlist.getDatas().getArticle().getVideoUrl();
                    AliyunLocalSource.AliyunLocalSourceBuilder sourceBuilder = new AliyunLocalSource.AliyunLocalSourceBuilder();
                    sourceBuilder.setSource(videoUrl);
                    if ("1".equals(SharepUtils.getString_info(VideoDetailActivity.this, "video_one"))) {
                        mAliyunVodPlayerView.setLocalSource(sourceBuilder.build(), true);
                    } else {
                        mAliyunVodPlayerView.setLocalSource(sourceBuilder.build(), false);
                    }
                }
            }
        });
    }

    /**
     * Collects this article for the stored user id. Codes 200 and 401 both set is_sc, the stored
     * flag, the collected label and the icon; any other code changes none of them but still clears
     * pendingCollect. A network error changes nothing.
     */
    public void getCollect() {
        Map<String, String> postParames = new HashMap<String, String>();
        postParames.put("userId", "" + SharepUtils.getString_info(this, "user_login_userId"));
        postParames.put("articlesId", "" + id);
        Map<String, String> headParam = new HashMap<String, String>();
        headParam.put("Content-Type", "application/json");
        headParam.put("Authorization", SharepUtils.getString_info(this, "user_login_Token"));
        String url = NetConfig.APPUSER_COLLECT;
        OkHttpUtils.post().url(url)
                .params(postParames)
                .headers(headParam)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                // pendingCollect is cleared only when a response arrives. After a network error it stays
                // true, and the next onRestart sends the request again.
                pendingCollect = false;
                GsonResultok gsonResultok = gson.fromJson(response, GsonResultok.class);
                int code = gsonResultok.getCode();
                if (code == 200) {
                    SharepUtils.setString_info(VideoDetailActivity.this, "1", "is_sc");
                    is_sc = true;
                    tv_video_sc.setText("已收藏");
                    iv_video_sc.setImageResource(R.drawable.iv_video_sc_ok);
                } else if (code == 401) {
                    is_sc = true;
                    SharepUtils.setString_info(VideoDetailActivity.this, "1", "is_sc");
                    tv_video_sc.setText("已收藏");
                    iv_video_sc.setImageResource(R.drawable.iv_video_sc_ok);
                }
            }
        });
    }

    /**
     * Posts the stored user id and this article id to NetConfig.APPUSER_ADD_FOOTARTICLES. Nothing
     * on screen depends on the reply, and errors are ignored.
     */
    public void getAddFoot() {
        Map<String, String> postParames = new HashMap<String, String>();
        postParames.put("userId", "" + SharepUtils.getString_info(this, "user_login_userId"));
        postParames.put("articlesId", "" + id);
        Map<String, String> headParam = new HashMap<String, String>();
        headParam.put("Content-Type", "application/json");
        headParam.put("Authorization", SharepUtils.getString_info(this, "user_login_Token"));
        String url = NetConfig.APPUSER_ADD_FOOTARTICLES;
        OkHttpUtils.post().url(url)
                .params(postParames)
                .headers(headParam)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                GsonResultok gsonResultok = gson.fromJson(response, GsonResultok.class);
                int code = gsonResultok.getCode();
            }
        });
    }


    /**
     * Fills up to three float-layer slots from floatLayerAd in list order, each with its title and
     * first image. Example: a list of two entries shows slots 1 and 2 and leaves slot 3 as the
     * layout set it. Off the main thread, or when mContext is null, nothing is shown.
     */
    private void showFloatLayerAds() {
        if (packlist.getDatas().getAdPosition().getFloatLayerAd() == null) {
            return;
        }
        if (packlist.getDatas().getAdPosition().getFloatLayerAd().size() == 0) {
            return;
        }
        // An exception here, such as an entry with no images, ends the method. Slots filled before
        // it stay filled and later ones are left as they were.
        try {
            if (Util.isOnMainThread() && this.mContext != null) {
                if (packlist.getDatas().getAdPosition().getFloatLayerAd().get(0) != null) {
                    li_video_ad_1.setVisibility(View.VISIBLE);
                    tv_video_ad_1.setText(packlist.getDatas().getAdPosition().getFloatLayerAd().get(0).getTitle());
                    GlideApp.with(this.mContext)
                            .load(packlist.getDatas().getAdPosition().getFloatLayerAd().get(0).getImgs().get(0))
                            .into(iv_video_ad_1);
                }

                if (packlist.getDatas().getAdPosition().getFloatLayerAd().size() > 1) {
                    if (packlist.getDatas().getAdPosition().getFloatLayerAd().get(1) != null) {
                        li_video_ad_2.setVisibility(View.VISIBLE);

                        tv_video_ad_2.setText(packlist.getDatas().getAdPosition().getFloatLayerAd().get(1).getTitle());
                        GlideApp.with(this.mContext)
                                .load(packlist.getDatas().getAdPosition().getFloatLayerAd().get(1).getImgs().get(0))
                                .into(iv_video_ad_2);
                    }
                }
                if (packlist.getDatas().getAdPosition().getFloatLayerAd().size() > 2) {
                    if (packlist.getDatas().getAdPosition().getFloatLayerAd().get(2) != null) {
                        li_video_ad_3.setVisibility(View.VISIBLE);

                        tv_video_ad_3.setText(packlist.getDatas().getAdPosition().getFloatLayerAd().get(2).getTitle());
                        GlideApp.with(this.mContext)
                                .load(packlist.getDatas().getAdPosition().getFloatLayerAd().get(2).getImgs().get(0))
                                .into(iv_video_ad_3);
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * The caption above the banner always shows the first ad's title, not the title of the current
     * page. The ad beans are passed as the images, and the loader casts each back to FirstAdBean
     * and loads its first image with 5 dp rounded corners, falling back to iv_bg_video_right on
     * error; pages change every 3000 ms.
     */
    private void initBanner(final List<VideoDetailBean.DatasBean.AdPositionBean.FirstAdBean> list) {

        tv_video_ad_title.setText(list.get(0).getTitle());
        lunbo.setDelayTime(3000)
                .setBannerAnimation(Transformer.DepthPage)
                .setImages(list)
                .setBannerStyle(1)
                .setIndicatorGravity(6)
                .setImageLoader(new GlideImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        VideoDetailBean.DatasBean.AdPositionBean.FirstAdBean banner = (VideoDetailBean.DatasBean.AdPositionBean.FirstAdBean) path;

                        try {
                            if (Util.isOnMainThread()) {
                                RequestOptions options = new RequestOptions()
                                        .error(R.drawable.iv_bg_video_right)
                                        .fitCenter()
                                        .optionalTransform(new GlideRoundedCorners(CommonUtils.dip2px(context, 5), GlideRoundedCorners.CornerType.ALL));
                                Glide.with(context).
                                        load(banner.getImgs().get(0))
                                        .apply(options)
                                        .into(imageView);
                            }
                        } catch (Exception e) {

                        }

                    }
                }).start();
        // A tap routes the ad at the banner's reported position, with adPosition '7' and the
        // carrier name from CommonUtils.getOperator.
        lunbo.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Map<String, String> postParames = new HashMap<String, String>();
                postParames.put("title", list.get(position).getTitle());
                postParames.put("articleId", id);
                postParames.put("url2", list.get(position).getUrl2());
                postParames.put("advid", list.get(position).getId());
                postParames.put("adPosition", "7");
                postParames.put("pageName", "VideoDetailActivity");
                postParames.put("carrierName", CommonUtils.getOperator(VideoDetailActivity.this));
                RouteUtils.RoutebyAd(getApplicationContext(), VideoDetailActivity.this, list.get(position).getUrl(), postParames);
            }
        });

    }


    /**
     * Footer counterpart of initBanner, for articleBottom ads. It differs in the bean type, the
     * null-context check in the loader and adPosition '2' on click.
     */
    private void initBanner2(final List<VideoDetailBean.DatasBean.AdPositionBean.ArticleBottomBean> list) {

        tv_video_ad_title2.setText(list.get(0).getTitle());
        footerlunbo.setDelayTime(3000)
                .setBannerAnimation(Transformer.DepthPage)
                .setImages(list)
                .setBannerStyle(1)
                .setIndicatorGravity(6)
                .setImageLoader(new GlideImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        VideoDetailBean.DatasBean.AdPositionBean.ArticleBottomBean banner = (VideoDetailBean.DatasBean.AdPositionBean.ArticleBottomBean) path;

                        try {
                            if (Util.isOnMainThread() && context != null) {
                                RequestOptions options = new RequestOptions()
                                        .error(R.drawable.iv_bg_video_right)
                                        .fitCenter()
                                        .optionalTransform(new GlideRoundedCorners(CommonUtils.dip2px(context, 5), GlideRoundedCorners.CornerType.ALL));
                                Glide.with(context).
                                        load(banner.getImgs().get(0))
                                        .apply(options)
                                        .into(imageView);
                            }
                        } catch (Exception e) {

                        }


                    }
                }).start();
        footerlunbo.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Map<String, String> postParames = new HashMap<String, String>();
                postParames.put("title", list.get(position).getTitle());
                postParames.put("articleId", id);
                postParames.put("url2", list.get(position).getUrl2());
                postParames.put("advid", list.get(position).getId());
                postParames.put("adPosition", "2");
                postParames.put("pageName", "VideoDetailActivity");
                postParames.put("carrierName", CommonUtils.getOperator(VideoDetailActivity.this));
                RouteUtils.RoutebyAd(getApplicationContext(), VideoDetailActivity.this, list.get(position).getUrl(), postParames);
            }
        });

    }


    /**
     * Restarts the once-per-second poll that drives the in-player ad overlays. Any running Timer
     * is cancelled first, so only one poll ever runs however often this is called (onPrepared and
     * onRestart both call it). The first tick runs at once (delay 0) and then every 1000 ms until
     * onStop or onDestroy cancels it.
     */
    public void startAdPoll(int type) {
        // Cancelling the old Timer ends its thread and any queued ticks, so two polls never run
        // side by side.
        if (mTimer != null) {
            mTimer.cancel();//将原任务从队列中移除
            mTimer = null;
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                //解决不能在timetask中直接更改ui的问题
                runOnUiThread(updateUI);
            }

            // TimerTask.run executes on the Timer's own thread, so the work is posted to the main
            // thread through runOnUiThread; updateUIText touches views and starts Glide loads.
            Runnable updateUI = new Runnable() {
                @Override
                public void run() {
                    // type is captured from the startAdPoll call. Both callers pass 1, the only
                    // value updateUIText acts on.
                    updateUIText(type);
                }
            };
        };
        mTimer.schedule(mTimerTask, 0, 1000);        //启动定时器
    }


    /**
     * Shows, hides and reports the overlay ads for the current playback second. Only type 1 does
     * anything. Each ad's window is inclusive at both ends: with startTime 10 and endTime 20, it
     * shows for every second from 10 to 20. Before its start an ad's slot is left untouched, and
     * once time passes its end the slot is hidden, unless another ad shows in it this second.
     */
    public void updateUIText(int type) {
        if (type == 1) {
            // getCurrentPosition is in milliseconds, and integer division drops the remainder:
            // 12999 ms gives second 12.
            time = mAliyunVodPlayerView.getCurrentPosition() / 1000;
            // The whole loop is inside one try. An exception from any entry, such as an empty
            // image list, or a null itemListad before the detail loads, silently ends this tick
            // and leaves later entries unprocessed until the next one.
            try {
                // Rebuilt on every tick, so only slots made visible during this tick protect
                // themselves from being hidden by an ad that has ended.
                Set<String> shown = new HashSet<>();
                for (int i = 0; i < itemListad.size(); i++) {
                    if ("center".equals(itemListad.get(i).getPosition())) {
                        if (time >= itemListad.get(i).getStartTime() && time <= itemListad.get(i).getEndTime()) {
                            re_header_ad_2.setVisibility(View.VISIBLE);
                            shown.add(itemListad.get(i).getPosition());
                            // Each visible tick reloads the image, sized as the ad's width and
                            // height times density: width 100 and height 50 at density 3 give a
                            // 300 × 150 px request.
                            GlideApp.with(this)
                                    .load(itemListad.get(i).getImgs().get(0))
                                    .override((int) (itemListad.get(i).getWidth() * density), (int) (itemListad.get(i).getHeight() * density))
                                    .into(iv_video_header_ad_2);

                            // An ad is reported only when its id is not in avids yet, whichever
                            // slot it shows in. An ad that stays on screen is therefore reported
                            // once, not on every tick.
                            if (!avids.contains(itemListad.get(i).getId())) {
                                Map<String, String> postParames = new HashMap<String, String>();
                                postParames.put("articleId", id);
                                postParames.put("advid", itemListad.get(i).getId());
                                postParames.put("pageName", "VideoDetailActivity");
                                postParames.put("carrierName", CommonUtils.getOperator(VideoDetailActivity.this));

                                // The id is added before the report call, so the same ad is not
                                // reported again on the next tick.
                                avids.add(itemListad.get(i).getId());
                                RouteUtils.adPlaylog(VideoDetailActivity.this, postParames);//上报广告

                            }
                        } else if (time > itemListad.get(i).getEndTime() && !shown.contains(itemListad.get(i).getPosition())) {

                            re_header_ad_2.setVisibility(View.GONE);
                        }
                    } else if ("left".equals(itemListad.get(i).getPosition())) {
                        //左边广告
                        if (time >= itemListad.get(i).getStartTime() && time <= itemListad.get(i).getEndTime()) {
                            // The left slot follows the same show, report and hide rules as the
                            // center slot.
                            re_header_ad_1.setVisibility(View.VISIBLE);
                            shown.add(itemListad.get(i).getPosition());
                            GlideApp.with(this)
                                    .load(itemListad.get(i).getImgs().get(0))
                                    .override((int) (itemListad.get(i).getWidth() * density), (int) (itemListad.get(i).getHeight() * density))
                                    .into(iv_video_header_ad_1);

                            if (!avids.contains(itemListad.get(i).getId())) {
                                Map<String, String> postParames = new HashMap<String, String>();
                                postParames.put("articleId", id);
                                postParames.put("advid", itemListad.get(i).getId());
                                postParames.put("pageName", "VideoDetailActivity");
                                postParames.put("carrierName", CommonUtils.getOperator(VideoDetailActivity.this));
                                avids.add(itemListad.get(i).getId());
                                RouteUtils.adPlaylog(VideoDetailActivity.this, postParames);//上报广告

                            }


                        } else if (time > itemListad.get(i).getEndTime() && !shown.contains(itemListad.get(i).getPosition())) {
                            re_header_ad_1.setVisibility(View.GONE);
                        }
                    } else if ("right".equals(itemListad.get(i).getPosition())) {
                        if (time >= itemListad.get(i).getStartTime() && time <= itemListad.get(i).getEndTime()) {
                            // The right slot, with the same rules.
                            re_header_ad_3.setVisibility(View.VISIBLE);
                            shown.add(itemListad.get(i).getPosition());
                            GlideApp.with(this)
                                    .load(itemListad.get(i).getImgs().get(0))
                                    .override((int) (itemListad.get(i).getWidth() * density), (int) (itemListad.get(i).getHeight() * density))
                                    .into(iv_video_header_ad_3);

                            if (!avids.contains(itemListad.get(i).getId())) {
                                Map<String, String> postParames = new HashMap<String, String>();
                                postParames.put("articleId", id);
                                postParames.put("advid", itemListad.get(i).getId());
                                postParames.put("pageName", "VideoDetailActivity");
                                postParames.put("carrierName", CommonUtils.getOperator(VideoDetailActivity.this));
                                avids.add(itemListad.get(i).getId());
                                RouteUtils.adPlaylog(VideoDetailActivity.this, postParames);//上报广告

                            }

                        } else if (time > itemListad.get(i).getEndTime() && !shown.contains(itemListad.get(i).getPosition())) {

                            re_header_ad_3.setVisibility(View.GONE);
                        }
                    }

                }
            } catch (Exception e) {

            }
        }


    }


    //播放过程回调函数 --拖动进度条开始
    private static class MySeekStartListener implements AliyunVodPlayerView.OnSeekStartListener {
        /**
         * Seek start and seek complete reach onSeekStart and onSeekComplete through weak
         * references. Both handlers are empty, so overlays follow a seek only when the next poll
         * tick reads the new position.
         */
        WeakReference<VideoDetailActivity> weakReference;

        MySeekStartListener(VideoDetailActivity activity) {
            weakReference = new WeakReference<VideoDetailActivity>(activity);
        }

        @Override
        public void onSeekStart() {
            VideoDetailActivity activity = weakReference.get();
            if (activity != null) {
                activity.onSeekStart();
            }
        }
    }

    //拖动进度条结束
    private static class MySeekCompleteListener implements IAliyunVodPlayer.OnSeekCompleteListener {
        WeakReference<VideoDetailActivity> weakReference;

        MySeekCompleteListener(VideoDetailActivity activity) {
            weakReference = new WeakReference<VideoDetailActivity>(activity);
        }

        @Override
        public void onSeekComplete() {
            VideoDetailActivity activity = weakReference.get();
            if (activity != null) {
                activity.onSeekComplete();
            }
        }
    }

    private void onSeekStart() {
    }

    private void onSeekComplete() {
    }

    /**
     * Sends a DELETE to APPUSER_DELETE_COLLECTARTICLES/{stored user id}/collection/{articleid};
     * for example, user id 42 and article 7 give a path ending '/42/collection/7'. Only a 200
     * reply clears is_sc, the stored flag, the icon and the label; other codes and network errors
     * leave the page showing collected.
     */
    public void getDeleteCollectArticles(String articleid) {
        Map<String, String> headParam = new HashMap<String, String>();
        headParam.put("Content-Type", "application/x-www-form-urlencoded");
        headParam.put("Authorization", SharepUtils.getString_info(this, "user_login_Token"));
        String url = NetConfig.APPUSER_DELETE_COLLECTARTICLES + "/" + SharepUtils.getString_info(this, "user_login_userId") + "/collection/" + articleid;
        OkHttpUtils
                .delete()
                .url(url)
                .headers(headParam)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        GsonResultok gsonResultok = gson.fromJson(response, GsonResultok.class);
                        int code = gsonResultok.getCode();
                        if (code == 200) {
                            iv_video_sc.setImageResource(R.drawable.iv_video_sc);
                            is_sc = false;

                            SharepUtils.setString_info(VideoDetailActivity.this, "0", "is_sc");

                            tv_video_sc.setText("收藏");
                        }
                    }


                });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When a configuration change is delivered here, the player layout is re-applied for the
        // new orientation.
        updatePlayerViewMode();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining or losing focus re-applies the same mode, so the fullscreen system UI flags are
        // set again after another window has been on top.
        updatePlayerViewMode();
    }

    /**
     * Portrait clears window fullscreen, gives the player full width at 16:9 height, shows the
     * list and sets a zero bottom margin on re_video_view. Landscape makes the window fullscreen
     * and immersive, lets the player fill the screen, hides the list and sets a common_30dp bottom
     * margin. li_ad is hidden in both, and any other orientation value changes nothing.
     */
    private void updatePlayerViewMode() {
        RelativeLayout mRelativeLayout = findViewById(R.id.re_video_view);
        if (mAliyunVodPlayerView != null) {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAliyunVodPlayerView
                        .getLayoutParams();
                //可以指定竖屏状态下的高度,这里高度按照16:9计算
                layoutParams.height = (int) (ScreenUtils.getWidth(this) * 9.0f / 16);
                // Example: a 1080 px wide screen gives 1080 × 9 / 16 = 607.5, cast to 607 px tall.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mRecyclerView.setVisibility(View.VISIBLE);
                li_ad.setVisibility(View.GONE);
                if (mRelativeLayout != null) {
                    ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) mRelativeLayout
                            .getLayoutParams();
                    mLayoutParams.bottomMargin = 0;
                }
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAliyunVodPlayerView
                        .getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mRecyclerView.setVisibility(View.GONE);
                li_ad.setVisibility(View.GONE);
                if (mRelativeLayout != null) {
                    ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) mRelativeLayout
                            .getLayoutParams();
                    mLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.common_30dp);
                }
            }
        }
    }

}
