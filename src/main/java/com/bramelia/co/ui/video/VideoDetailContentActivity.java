/*
 * Shows one video article picked by the "id" intent extra: a header with title, read count,
 * favourite button, a WebView for the article HTML and a top ad banner, then a list of recommended
 * items, then a footer ad banner. onCreate builds and sizes these views and calls getVideoDetail,
 * whose response fills the header, sets up or hides both banners, gives each recommendation an
 * item type and adds them to the adapter. The favourite state lives in is_sc and is also written
 * through SharepUtils. onClick sends it to getCollect or getDeleteCollectArticles, or sends a
 * logged-out user to RegisterActivity with pendingCollect set for onStart to retry. The WebView is
 * made in onCreate, added to the header once detail data arrives, and removed and destroyed in
 * onDestroy.
 */
package com.bramelia.co.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.bramelia.co.MyApplication;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Handles clicks itself only for the favourite area li_video_sc. List item and banner clicks use
 * their own anonymous listeners.
 */
public class VideoDetailContentActivity extends BaseActivity implements View.OnClickListener {

    //头部
    private TextView tv_vedio_title;
    /**
     * Header container whose size resize() sets from a height given by page script. It is the same
     * view that mViewParent holds, since both are looked up by R.id.web_home_video_1 in the
     * header.
     */
    private FrameLayout web_home_video_1;
    //尾部轮播图
    private Banner footerlunbo;
    private TextView tv_video_header_2;
    private TextView tv_video_ad_title2;
    //头部广告轮播图
    private Banner lunbo;
    private TextView tv_video_header_1;
    private TextView tv_video_ad_title;
    private RelativeLayout li_home_vier;
    private LinearLayout footeradView;
    private RelativeLayout li_home_vier2;

    /**
     * Parent that mWebView is added to in getVideoDetail and removed from in onDestroy.
     */
    private ViewGroup mViewParent;
    //addFooterView
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private LRecyclerView mRecyclerView = null;
    private VideoDetailAdapter mDataAdapter = null;
    private WebView mWebView;
    /**
     * True after a logged-out tap on the favourite button and until a collect request returns 200.
     */
    private Boolean pendingCollect = false;
    /**
     * Article id from the intent. It stays null when the extra is missing, and then every id + ""
     * sent to the server is the text "null".
     */
    private String id;

    /**
     * Whether the article is in the user's favourites. It picks delete or add in onClick, and each
     * server reply that changes it also updates the button text and icon.
     */
    private Boolean is_sc = false;
    private ImageView iv_video_sc;
    private TextView tv_video_sc,tv_video_num,tv_look;
    private LinearLayout li_video_sc;

    // toolbar
    private Toolbar toolbar;
    private TextView tv_home_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail_content);
        // Extras are read before any request so that getVideoDetail, getCollect and the click
        // handlers can use id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("id")) {
                id = bundle.getString("id");
            }
        }
        // Sets up the toolbar and status bar. It must run after setContentView, because it finds
        // views in that layout.
        initView();

        mRecyclerView = findViewById(R.id.list);
        mDataAdapter = new VideoDetailAdapter(this);

        // The wrapper adapter carries the header and footer views. VideoDetailAdapter holds only
        // the recommendation items.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.common_30dp)
                .setPadding(R.dimen.default_divider_padding_10)
                .setColorResource(R.color.white)
                .build();
        mRecyclerView.addItemDecoration(divider);

        // Pull-to-refresh is turned off below, but load-more stays on, and refresh() at the end
        // starts the first load state of the list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setPullRefreshEnabled(false); //true为开启下拉刷新


        // 实现添加头部 正式代码开始-----------------------------------
        LinearLayout mHeaderView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.video_detail_content_header, null);

        tv_vedio_title = mHeaderView.findViewById(R.id.tv_vedio_title);
        web_home_video_1 = mHeaderView.findViewById(R.id.web_home_video_1);
        tv_video_sc = mHeaderView.findViewById(R.id.tv_video_sc);
        tv_video_num = mHeaderView.findViewById(R.id.tv_video_num);
        tv_look = mHeaderView.findViewById(R.id.tv_look);
        li_video_sc = mHeaderView.findViewById(R.id.li_video_sc);
        iv_video_sc = mHeaderView.findViewById(R.id.iv_video_sc);
        tv_video_ad_title = mHeaderView.findViewById(R.id.tv_video_ad_title);
        lunbo = mHeaderView.findViewById(R.id.banner);
        tv_video_header_1 = mHeaderView.findViewById(R.id.tv_video_header_1);
        li_home_vier = mHeaderView.findViewById(R.id.li_home_vier);


        // Banner box width is screen width minus 32dp, and height is 0.47 of that width. At
        // density 2.0, px = (int)(64 + 0.5) = 64. On a 1080 px screen that gives width 1016 and
        // height (int)(1016 * 0.47) = 477.
        ViewGroup.LayoutParams linearParams = li_home_vier.getLayoutParams(); //取控件li_home_vier当前的布局参数
        int padding_in_dp = 32;
        float scale = getResources().getDisplayMetrics().density;
        int px = (int) (padding_in_dp * scale + 0.5);
        linearParams.height = (int) (((double) CommonUtils.getMobileWidth(this) - px) * 0.47);// 控件的高设为宽的0.47倍
        linearParams.width = CommonUtils.getMobileWidth(this) - px;// 控件的宽为屏宽减去两侧边距
        li_home_vier.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中

        // 实现添加头部 正式代码结束-----------------------------------


        // 实例新增底部轮播图
        footeradView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.video_detail_footer, null);

        // The footer layout reuses the header's view ids. Lookups are made on footeradView, so
        // these are separate views from the header ones.
        tv_video_header_2 = footeradView.findViewById(R.id.tv_video_header_1);
        footerlunbo = footeradView.findViewById(R.id.banner);
        tv_video_ad_title2 = footeradView.findViewById(R.id.tv_video_ad_title);
        li_home_vier2 = footeradView.findViewById(R.id.li_home_vier);
        // Sized with the same px and 0.47 ratio as the header banner, so both ad boxes match.
        ViewGroup.LayoutParams linearParams2 = li_home_vier2.getLayoutParams(); //取控件li_home_vier2当前的布局参数

        linearParams2.height = (int) (((double) CommonUtils.getMobileWidth(this) - px) * 0.47);// 控件的高设为宽的0.47倍
        linearParams2.width = CommonUtils.getMobileWidth(this) - px;// 控件的宽为屏宽减去两侧边距
        li_home_vier2.setLayoutParams(linearParams2); //使设置好的布局参数应用到控件中
        mLRecyclerViewAdapter.addFooterView(footeradView);

        // Looks up the same header container as web_home_video_1, typed as ViewGroup so the
        // WebView can be added to it later.
        mViewParent = mHeaderView.findViewById(R.id.web_home_video_1);

        li_video_sc.setOnClickListener(this);
        mLRecyclerViewAdapter.addHeaderView(mHeaderView);
        //创建webview
        mWebView = new WebView(this);
        mWebView.setFocusable(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);//禁止滑到顶部蓝光去除
        // Asynchronous. Views are filled when the callback runs, so everything set up above must
        // exist before this call.
        getVideoDetail();
        mRecyclerView.setLoadMoreEnabled(true); //true为开启上拉加载
        //添加点击事件
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                VideoDetailBean.DatasBean.RecommendBean item = mDataAdapter.getDataList().get(position);
                // Type "0" is another video and opens VideoDetailActivity with is_again "1". Any
                // other type is treated as an ad and routed by the URL of its first ad.
                if ("0".equals(item.getType())) {
                    // When CommonUtils.isFastClick() returns false, the tap is dropped and nothing
                    // opens.
                    if (!CommonUtils.isFastClick())
                        return;
                    Intent intent = new Intent(VideoDetailContentActivity.this, VideoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.getId() + "");
                    bundle.putString("is_again", "1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("title", item.getAds().get(0).getTitle());
                    map.put("articleId", id);
                    map.put("url2", item.getAds().get(0).getUrl2());
                    map.put("advid", item.getAds().get(0).getId());
                    // The position code "4" marks ads from the recommendation list. The top banner
                    // sends "7" and the footer banner "2".
                    map.put("adPosition", "4");
                    map.put("pageName", "VideoDetailContentActivity");
                    RouteUtils.RoutebyAd(getApplicationContext(), VideoDetailContentActivity.this, item.getAds().get(0).getUrl(), map);
                }
            }
        });

        mRecyclerView.setFooterViewHint("努力加载中", "已经加载全部", "网络不给力啊，点击再试一次吧");
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {

            }
        });
        mRecyclerView.refresh();
    }
    /**
     * 设置状态栏白色
     */
    protected void setStatusBar() {
        // Status bar changes apply only on API 23 and up. The light-status-bar flag draws dark
        // icons so they show on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
    private void initView() {
        setStatusBar();
        toolbar = findViewById(R.id.toolbar);
        // The title is blanked so the toolbar shows no activity label. The app name goes in
        // tv_home_title instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_home_title = findViewById(R.id.tv_home_title);
        tv_home_title.setText(getString(R.string.app_name));
    }
    /**
     * 调整视频的大小
     *
     * @param height
     */
    @JavascriptInterface
    public void resize(final float height) {
        ((Activity) MyApplication.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Height comes in dp and is converted with the display density, so 200 at density
                // 3.0 gives 600 px. Width is the full screen width in pixels. The work is posted
                // to the UI thread because script-bridge methods are not called on it.
                web_home_video_1.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                        (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name, so the analytics
        // service can pair them.
        MobclickAgent.onPageStart("视频详情内容页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("视频详情内容页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is taken off the page and destroyed, so it keeps no renderer or activity alive.
        mViewParent.removeView(mWebView);
        mWebView.destroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // pendingCollect is set only when the favourite button is tapped while logged out. Coming back
        // from RegisterActivity calls onStart again, so the pending favourite is posted here.
        if (pendingCollect) {
            getCollect();
        }
    }

    /**
     * Posts userId and articlesId to APPUSER_COLLECT with the saved token as Authorization. Both
     * 200 and 401 replies show the article as favourited, while onError changes nothing. The inner
     * callbacks' int id parameter hides the article id field.
     */
    public void getCollect() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + SharepUtils.getString_info(this, "user_login_userId"));
        params.put("articlesId", id + "");
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", SharepUtils.getString_info(this, "user_login_Token"));
        String url = NetConfig.APPUSER_COLLECT;
        OkHttpUtils
                .post()
                .url(url)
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
                        // Any reply body is parsed as GsonResultok, and only its code is read.
                        GsonResultok gsonResult = gson.fromJson(response, GsonResultok.class);
                        int code = gsonResult.getCode();
                        if (code == 200) {
                            // Only a 200 clears pendingCollect. After a 401 it stays set, so every later
                            // onStart posts the favourite again.
                            pendingCollect = false;
                            is_sc = true;
                            // Writes "1" for "is_sc" through SharepUtils, the same value
                            // getVideoDetail writes when the server reports a favourite.
                            SharepUtils.setString_info(VideoDetailContentActivity.this, "1", "is_sc");

                            tv_video_sc.setText("已收藏");
                            iv_video_sc.setImageResource(R.drawable.iv_video_sc_ok);
                        } else if (code == 401) {
                            is_sc = true;
                            SharepUtils.setString_info(VideoDetailContentActivity.this, "1", "is_sc");

                            tv_video_sc.setText("已收藏");
                            iv_video_sc.setImageResource(R.drawable.iv_video_sc_ok);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Only li_video_sc has this activity as its listener, so every other id falls to default.
        switch (view.getId()) {
            case R.id.li_video_sc:
                // Taps while logged in toggle the favourite: is_sc true removes it, false adds it.
                // Taps while logged out record the pending favourite in pendingCollect and open
                // RegisterActivity with isfinish "1".
                if ("1".equals(SharepUtils.getString_info(VideoDetailContentActivity.this, "user_is_login"))) {
                    if (is_sc) {
                        getDeleteCollectArticles(id);
                    } else {
                        getCollect();
                    }
                } else {
                    pendingCollect = true;
                    Intent intent = new Intent(VideoDetailContentActivity.this, RegisterActivity.class);
                    Bundle bundle = new Bundle();
                    // isfinish "1" is passed to RegisterActivity, and onStart here sends the
                    // pending favourite once the user comes back.
                    bundle.putString("isfinish", "1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_out_to_top, R.anim.slide_out_to_bottom);

                }

                break;


            default:
                break;
        }
    }

    /**
     * 获取视频信息
     */
    public void getVideoDetail() {
        // GET with the article id and the saved token. The token decides whether the reply's isFav
        // reflects this user.
        Map<String, String> params = new HashMap<>();
        params.put("id", id + "");
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", SharepUtils.getString_info(this, "user_login_Token"));
        String url = NetConfig.VIDEO_DETAIL;
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On network failure only a toast is shown. The header stays unfilled and
                        // the list stays empty.
                        ToastUtil.showShort(getApplicationContext(), "网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        VideoDetailBean gsonResult = gson.fromJson(response, VideoDetailBean.class);
                        int code = gsonResult.getCode();
                        if (code == 200) {
                            // A 200 with no data returns before any view is touched, so the
                            // favourite area is never made visible.
                            if (gsonResult.getDatas() == null) {
                                return;
                            }
                            li_video_sc.setVisibility(View.VISIBLE);
                            tv_vedio_title.setText(gsonResult.getDatas().getArticle().getShowTitle());
                            tv_video_num.setText(gsonResult.getDatas().getArticle().getReadCount()+"阅读");

                            // webview优化
                            String data = "<html><head><style>img{width:100% !important;}</style></head><body style='margin:0;padding:0'>" + gsonResult.getDatas().getArticle().getContent() + "</body></html>";
                            mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                            // Added with MATCH_PARENT width and WRAP_CONTENT height, so the header
                            // grows to the rendered content.
                            mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                            List<VideoDetailBean.DatasBean.RecommendBean> recommend = gsonResult.getDatas().getRecommend();

                            // Server state sets is_sc and the button, overwriting whatever the
                            // SharepUtils entry held before.
                            if (gsonResult.getDatas().getArticle().isIsFav()) {
                                iv_video_sc.setImageResource(R.drawable.iv_video_sc_ok);
                                is_sc = true;
                                SharepUtils.setString_info(VideoDetailContentActivity.this, "1", "is_sc");

                                tv_video_sc.setText("已收藏");
                            } else {
                                SharepUtils.setString_info(VideoDetailContentActivity.this, "0", "is_sc");

                                iv_video_sc.setImageResource(R.drawable.iv_video_sc);
                                is_sc = false;
                                tv_video_sc.setText("收藏");
                            }
                            // A non-empty top ad list builds the banner. Otherwise the banner, its
                            // box, title and heading are all hidden so no empty space is left.
                            if (gsonResult.getDatas().getAdPosition().getFirstAd().size() > 0) {
                                initBanner(gsonResult.getDatas().getAdPosition().getFirstAd());
                                tv_video_header_1.setVisibility(View.VISIBLE);
                            } else {
                                li_home_vier.setVisibility(View.GONE);
                                tv_video_ad_title.setVisibility(View.GONE);
                                tv_video_header_1.setVisibility(View.GONE);
                                lunbo.setVisibility(View.GONE);
                            }
                            // Same rule for the footer banner, using the articleBottom list.
                            if (gsonResult.getDatas().getAdPosition().getArticleBottom().size() > 0) {
                                initBanner2(gsonResult.getDatas().getAdPosition().getArticleBottom());
                                tv_video_header_2.setVisibility(View.VISIBLE);
                            } else {
                                li_home_vier2.setVisibility(View.GONE);
                                tv_video_ad_title2.setVisibility(View.GONE);
                                footerlunbo.setVisibility(View.GONE);
                                tv_video_header_2.setVisibility(View.GONE);
                            }

                            tv_look.setVisibility(View.VISIBLE);
                            // Item types: type "0" gives 1. One ad with more than one image gives
                            // 2. One ad with a single image gives 4 if its width is over 200, else
                            // 3. More than one ad gives 5. An ad entry whose one image has width
                            // "320" becomes 4. An ad entry with an empty ads list keeps its
                            // existing type.
                            for (int i = 0; i < recommend.size(); i++) {
                                if ("0".equals(recommend.get(i).getType())) {
                                    recommend.get(i).setItemType(1);
                                } else if (recommend.get(i).getAds().size() == 1) {
                                    if (recommend.get(i).getAds().get(0).getImgs().size() > 1) {
                                        recommend.get(i).setItemType(2);
                                    } else {
                                        // Width arrives as text, and a value that is not a plain
                                        // integer makes Integer.parseInt throw
                                        // NumberFormatException.
                                        if (Integer.parseInt(recommend.get(i).getAds().get(0).getWidth()) > 200) {
                                            recommend.get(i).setItemType(4);
                                        } else {
                                            recommend.get(i).setItemType(3);
                                        }
                                    }

                                } else if (recommend.get(i).getAds().size() > 1) {
                                    recommend.get(i).setItemType(5);
                                }

                            }

                            //adapter
                            int newSize = recommend.size();
                            // addAll appends to the adapter's existing data list.
                            mDataAdapter.addAll(recommend);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mRecyclerView.refreshComplete(newSize);
                        }
                    }
                });
    }

    private void initBanner(final List<VideoDetailBean.DatasBean.AdPositionBean.FirstAdBean> list) {
        // Only the first ad's title is shown, and it does not change as the banner pages.
        tv_video_ad_title.setText(list.get(0).getTitle());
        // Pages every 3000 ms. setImages takes the ad beans themselves, so displayImage receives
        // each bean as an Object and casts it back.
        lunbo.setDelayTime(3000)
                .setBannerAnimation(Transformer.DepthPage)
                .setImages(list)
                .setBannerStyle(1)
                .setIndicatorGravity(6)
                .setImageLoader(new GlideImageLoader() {
                    @Override
                    public void displayImage(Context context, Object o, ImageView view) {
                        VideoDetailBean.DatasBean.AdPositionBean.FirstAdBean data = (VideoDetailBean.DatasBean.AdPositionBean.FirstAdBean) o;
                        try {
                            // Images load only on the main thread with a non-null context. Any
                            // exception is swallowed, leaving that page's view without an image.
                            if (Util.isOnMainThread() && context != null) {
                                RequestOptions mRequestOptions = new RequestOptions()
                                        .error(R.drawable.iv_bg_video_right)
                                        .fitCenter()
                                        .optionalTransform(new GlideRoundedCorners(CommonUtils.dip2px(context, 5), GlideRoundedCorners.CornerType.ALL));
                                // Each ad shows its first image, fitted to center with 5dp rounded
                                // corners and iv_bg_video_right on error.
                                Glide.with(context).load(data.getImgs().get(0)).apply(mRequestOptions).into(view);
                            }
                        } catch (Exception e) {

                        }
                    }
                })
                .start();
        lunbo.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Map<String, String> map = new HashMap<String, String>();
                // position indexes the same list passed to setImages, so the clicked page maps to
                // its ad bean.
                map.put("title", list.get(position).getTitle());
                map.put("articleId", id);
                map.put("url2", list.get(position).getUrl2());
                map.put("advid", list.get(position).getId());
                map.put("adPosition", "7");
                map.put("pageName", "VideoDetailContentActivity");
                // Banner clicks also send the carrier name from CommonUtils.getOperator, which
                // recommendation-item clicks do not.
                map.put("carrierName", CommonUtils.getOperator(VideoDetailContentActivity.this));
                RouteUtils.RoutebyAd(getApplicationContext(), VideoDetailContentActivity.this, list.get(position).getUrl(), map);
            }
        });
    }

    private void initBanner2(final List<VideoDetailBean.DatasBean.AdPositionBean.ArticleBottomBean> list) {
        tv_video_ad_title2.setText(list.get(0).getTitle());
        footerlunbo.setDelayTime(3000)
                .setBannerAnimation(Transformer.DepthPage)
                .setImages(list)
                .setBannerStyle(1)
                .setIndicatorGravity(6)
                .setImageLoader(new GlideImageLoader() {
                    @Override
                    public void displayImage(Context context, Object o, ImageView view) {
                        VideoDetailBean.DatasBean.AdPositionBean.ArticleBottomBean data = (VideoDetailBean.DatasBean.AdPositionBean.ArticleBottomBean) o;
                        // Unlike initBanner, the context is not checked for null, and Glide is
                        // bound to this activity rather than to the context passed in.
                        if (Util.isOnMainThread()) {
                            RequestOptions mRequestOptions = new RequestOptions()
                                    .error(R.drawable.iv_bg_video_right)
                                    .fitCenter()
                                    .optionalTransform(new GlideRoundedCorners(CommonUtils.dip2px(context, 5), GlideRoundedCorners.CornerType.ALL));
                            try {
                                Glide.with(VideoDetailContentActivity.this).load(data.getImgs().get(0)).apply(mRequestOptions).into(view);

                            } catch (Exception e) {

                            }
                        }
                    }
                })
                .start();
        footerlunbo.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", list.get(position).getTitle());
                map.put("articleId", id);
                map.put("advid", list.get(position).getId());
                // "2" tags clicks from the footer banner in the routing map.
                map.put("adPosition", "2");
                map.put("pageName", "VideoDetailContentActivity");
                map.put("url2", list.get(position).getUrl2());
                map.put("carrierName", CommonUtils.getOperator(VideoDetailContentActivity.this));
                RouteUtils.RoutebyAd(getApplicationContext(), VideoDetailContentActivity.this, list.get(position).getUrl(), map);
            }
        });
    }

    /**
     * The parameter id shadows the article id field. The request is a DELETE with no body on
     * base/userId/collection/id. For example, userId "7" and id "15" give
     * APPUSER_DELETE_COLLECTARTICLES + "/7/collection/15".
     */
    public void getDeleteCollectArticles(String id) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Authorization", SharepUtils.getString_info(this, "user_login_Token"));
        // The user id is read from SharepUtils at call time, so it reflects the current login.
        String url = NetConfig.APPUSER_DELETE_COLLECTARTICLES + "/" + SharepUtils.getString_info(VideoDetailContentActivity.this, "user_login_userId") + "/collection/" + id;
        OkHttpUtils
                .delete()
                .url(url)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        GsonResultok gsonResult = gson.fromJson(response, GsonResultok.class);
                        int code = gsonResult.getCode();
                        // Only a 200 clears the favourite. Any other code or an error leaves is_sc
                        // true and the button showing favourited.
                        if (code == 200) {
                            iv_video_sc.setImageResource(R.drawable.iv_video_sc);
                            is_sc = false;
                            SharepUtils.setString_info(VideoDetailContentActivity.this, "0", "is_sc");

                            tv_video_sc.setText("收藏");
                        }

                    }
                });

    }



}
