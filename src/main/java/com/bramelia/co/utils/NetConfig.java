package com.bramelia.co.utils;

/**
 * Every endpoint is built from BASE_API_URL once, when the class loads. Reassigning BASE_API_URL
 * later leaves the endpoints unchanged, because they are not recomputed.
 */
public class NetConfig {


    /**
     * There is no trailing slash here; each path below starts with "/" to join onto it. The JVM
     * system property "api.base.url" points the app at another server.
     */
    public static String BASE_API_URL = System.getProperty("api.base.url", "https://api.example");                // 服务器root路径
    //首页
    public static String AD_FIRSTSCREEN=BASE_API_URL+"/ad/firstscreen";               //开屏广告
    public static String CATEGORY_ITEM=BASE_API_URL+"/category/item";               //分类列表
    public static String CATEGORY_LIST=BASE_API_URL+"/category/list";               //分类内容
    public static String CATEGORY_MORE=BASE_API_URL+"/category/more";               //分类更多
    public static String INDEX_ITEM=BASE_API_URL+"/index/item";               //首页分类列表
    public static String INDEX_LIST=BASE_API_URL+"/index/list";               //首页分类内容
    public static String INDEX_MORE=BASE_API_URL+"/index/more";               //首页分类更多
    //登录
    public static String AUTH_ACCESS_TOKEN=BASE_API_URL+"/auth/access_token";               //获取访问令牌
    public static String SMS_SEND=BASE_API_URL+"/sms/send";               //发送手机验证码
    public static String AUTH_LOGIN=BASE_API_URL+"/auth/login";               //手机登录
    public static String AUTH_LOGOUT=BASE_API_URL+"/auth/logout";               //注销
    public static String AUTH_WXLOGIN=BASE_API_URL+"/auth/wxlogin";               //微信登录
    //用户
    public static String APPUSER_GETUSER=BASE_API_URL+"/appuser/getuser";               //获取个人资料
    public static String APPUSER_HEADPORTRAIT=BASE_API_URL+"/appuser/headPortrait";               //获取头像
    public static String APPUSER_MODIFYHEADPORTRAIT=BASE_API_URL+"/appuser/modifyHeadPortrait";               //修改头像
    public static String APPUSER_SETFAV=BASE_API_URL+"/appuser/setfav";               //保存收藏
    public static String APPUSER_GETFAV=BASE_API_URL+"/appuser/getFav";               //查询收藏

    //视频
    public static String VIDEO_DETAIL=BASE_API_URL+"/video/detail";               //视频详情
    //收藏
    public static String APPUSER_COLLECT=BASE_API_URL+"/appuser/collect";               //收藏视频

    /**
     * This ends with "/" so the caller appends "{userid}/{pageNO}_{pageSize}" directly.
     */
    public static String APPUSER_COLLECTARTICLES=BASE_API_URL+"/appuser/collectedArticles/";               //收藏：/{userid}/{pageNO}_{pageSize}
    /**
     * This holds only the "/appuser/" prefix, the same value as APPUSER_DELETE_FOOTARTICLES. The
     * caller appends "{userid}/{_id}".
     */
    public static String APPUSER_DELETE_COLLECTARTICLES=BASE_API_URL+"/appuser/";                             //删除收藏：/{userid}/{_id}


    //足迹
    public static String APPUSER_FOOTARTICLES=BASE_API_URL+"/appuser/footArticles";               //足迹列表
    /**
     * This has the same prefix as APPUSER_DELETE_COLLECTARTICLES; only the appended segments tell
     * the two deletes apart.
     */
    public static String APPUSER_DELETE_FOOTARTICLES=BASE_API_URL+"/appuser/";                             //删除足迹：/{userid}/{footid}
    public static String APPUSER_ADD_FOOTARTICLES=BASE_API_URL+"/appuser/addFootPrint";               //添加足迹
    //搜索
    public static String SEARCH_LIST=BASE_API_URL+"/search/list";               //搜索列表
    //系统
    public static String SYS_UPGRADE=BASE_API_URL+"/sys/upgrade";               //版本更新
    //广播
    public static String AD_PLAYLOG=BASE_API_URL+"/ad/playlog";               //广播上行
    //点击
    public static String AD_PUTCLICKLOG=BASE_API_URL+"/ad/putclicklog";               //点击上行

    /*****首页推荐*****/
    public static final String KEY_SELECT_INDEX = "key_select_index";

}
