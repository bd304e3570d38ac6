/*
 * Routes an ad click to a destination and reports ad click and play events to the server.
 * RoutebyAd first sends a click record through adClickLog. It then opens the in-app WebActivity,
 * the dialer, or an external app by deep link, and uses checkAppInstalled to fall back to
 * WebActivity with params' "url2" when that app is missing. Both reporting methods combine the new
 * record with records cached in SharepUtils after earlier failed uploads, post them as one JSON
 * batch, and clear or rewrite that cache depending on the result.
 */
package com.bramelia.co.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.bramelia.co.common.ui.WebActivity;
import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.okhttp.callback.StringCallback;
import com.bramelia.co.ui.me.bean.UserFavBean;
import com.bramelia.co.utils.CommonUtils;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RouteUtils {

    //广告跳转
    public static void RoutebyAd(Context context1, final Context context, String url, Map<String, String> params) {
        // Proceeds only when CommonUtils.isFastClick() returns true; otherwise the click is
        // neither logged nor routed.
        if (!CommonUtils.isFastClick()) {
            return;
        }
        // The click is reported before routing, so it is sent even when no branch below matches.
        // params must be non-null here, and url must be non-null, because url.contains would throw
        // after the log request has already gone out.
        adClickLog(context, params);//点击埋点
        if (url.contains("http")) {
            System.out.println("包含");
            // The address is handed to WebActivity under the "URL" bundle key.
            Intent intent_web = new Intent(context, WebActivity.class);
            Bundle bundle_web = new Bundle();
            bundle_web.putString("URL", url);
            intent_web.putExtras(bundle_web);
            context.startActivity(intent_web);
        } else if (url.contains("tel")) {
            // ACTION_DIAL only fills in the number from the tel: URI; the user still has to place
            // the call.
            Intent intentPhone = new Intent(Intent.ACTION_DIAL);
            intentPhone.setData(Uri.parse(url));
            context.startActivity(intentPhone);
        } else if (url.contains("mqq")) {
            // The text is rewritten before the install check, so the deep link opened below uses
            // the replaced string. String.replace swaps every occurrence, not only the scheme.
            url = url.replace("mqq", "mqqwpa");
            if (checkAppInstalled(context, "com.tencent.mobileqq")) {
                Intent oneIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK starts the external app in its own task, which also
                // allows startActivity from a non-Activity context.
                oneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(oneIntent);
            } else {
                // When the package is missing, the fallback page comes from params' "url2" instead
                // of url. If that key is absent, WebActivity receives a null URL.
                Intent intent_web = new Intent(context, WebActivity.class);
                Bundle bundle_web = new Bundle();
                bundle_web.putString("URL", params.get("url2"));
                intent_web.putExtras(bundle_web);
                context.startActivity(intent_web);
            }
        } else if (url.contains("taobao")) {
            if (checkAppInstalled(context, "com.taobao.taobao")) {
                Intent oneIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                oneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(oneIntent);
            } else {
                Intent intent_web = new Intent(context, WebActivity.class);
                Bundle bundle_web = new Bundle();
                bundle_web.putString("URL", params.get("url2"));
                intent_web.putExtras(bundle_web);
                context.startActivity(intent_web);
            }
        } else if (url.contains("jdmobile") || url.contains("jdMobile")) {
            // Both capitalizations are matched above because contains is case-sensitive. The
            // install check and "url2" fallback follow the same pattern as the branches before.
            if (checkAppInstalled(context, "com.jingdong.app.mall")) {
                Intent oneIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                oneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(oneIntent);
            } else {
                Intent intent_web = new Intent(context, WebActivity.class);
                Bundle bundle_web = new Bundle();
                bundle_web.putString("URL", params.get("url2"));
                intent_web.putExtras(bundle_web);
                context.startActivity(intent_web);
            }
        } else if (url.contains("tmall")) {
            if (checkAppInstalled(context, "com.tmall.wireless")) {
                Intent oneIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                oneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(oneIntent);
            } else {
                Intent intent_web = new Intent(context, WebActivity.class);
                Bundle bundle_web = new Bundle();
                bundle_web.putString("URL", params.get("url2"));
                intent_web.putExtras(bundle_web);
                context.startActivity(intent_web);
            }
        }
    }

    /**
     * 检测应用是否安装
     *
     * @param packageName 应用包名
     * @return true 已安装  false 未安装
     */
    private static boolean checkAppInstalled(Context context, String packageName) {
        // A null or empty package name counts as not installed, without querying the
        // PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        PackageInfo info = null;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package. The catch leaves
            // info null, so the method returns false. Flags 0 request no extra details.
            info = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null;
    }

    /**
     * 上报广告点击日志
     */
    public static void adClickLog(final Context context, final Map<String, String> params) {
        // Builds one click record. User id and IP come from values saved in SharepUtils, device
        // details come from CommonUtils, and ad identifiers come from the caller's params, where a
        // missing key gives a null value.
        final Map<String, String> map1 = new HashMap<String, String>();
        map1.put("userId", SharepUtils.getString_info(context, "user_login_userId"));
        map1.put("deviceId", CommonUtils.getDeviceId(context));
        map1.put("articleId", params.get("articleId"));
        map1.put("advid", params.get("advid"));
        // Current epoch time in milliseconds, stored as a decimal string.
        map1.put("clickTime", System.currentTimeMillis() + "");
        map1.put("adPosition", params.get("adPosition"));
        map1.put("pageName", params.get("pageName"));
        map1.put("appVersion", CommonUtils.getAppVersion(context));
        map1.put("model", CommonUtils.getSystemModel());
        map1.put("os", "Android");
        map1.put("osVersion", CommonUtils.getSystemVersion());
        map1.put("network", CommonUtils.getNetWorkType(context));
        map1.put("screenWidth", CommonUtils.getScreenWidth(context) + "");
        map1.put("screenHeight", CommonUtils.getScreenHeight(context) + "");
        map1.put("brand", CommonUtils.getDeviceBrand());
        map1.put("ip", SharepUtils.getString_info(context, "out_ip"));
        map1.put("carrierName", CommonUtils.getOperator(context));

        Map<String, Object> params_adError = new HashMap<>();
        // dataList is final because the callbacks below save this same list if the upload fails.
        final List<Object> dataList = new ArrayList<>();
        dataList.add(map1);
        // The new record comes first, then the cached ones: with two cached failures, the batch
        // holds three records. Any error while reading the cache is ignored, and only the new
        // record is sent.
        try {
            // 附带之前上报失败缓存的记录
            List<Map> failedLogs = SharepUtils.getShDataList(context, "ad_error", Map.class);
            if (failedLogs != null && failedLogs.size() > 0) {
                for (int i = 0; i < failedLogs.size(); i++) {
                    dataList.add(failedLogs.get(i));
                }
            }
        } catch (Exception e) {
        }
        // The body has the shape {"data":[record, ...]} and is posted as JSON to
        // NetConfig.AD_PUTCLICKLOG.
        params_adError.put("data", dataList);
        String mjson = new Gson().toJson(params_adError);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String url = NetConfig.AD_PUTCLICKLOG;
        OkHttpUtils.postString()
                .url(url)
                .content(mjson)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On a transport error, the whole batch of new and cached records is saved
                        // under "ad_error" so the next call resends it. In the example above, the
                        // next batch would then hold four records.
                        SharepUtils.setShDataList(context, "ad_error", dataList);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Gson gson = new Gson();
                        try {
                            // Only the reply's code field is used. Code 200 means the batch was
                            // accepted, so the cache is deleted, and any other code saves the
                            // batch for retry. A body that fails to parse or parses to null is
                            // swallowed by the catch, which leaves the cache unchanged.
                            UserFavBean data = gson.fromJson(response, UserFavBean.class);
                            if (data.getCode() == 200) {
                                SharepUtils.deleteShDataList(context, "ad_error");
                            } else {
                                SharepUtils.setShDataList(context, "ad_error", dataList);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * 上报广告播放日志
     */
    public static void adPlaylog(final Context context, final Map<String, String> params) {
        // Same record layout as adClickLog, except the timestamp key is playTime.
        final Map<String, String> map1 = new HashMap<String, String>();
        map1.put("userId", SharepUtils.getString_info(context, "user_login_userId"));
        map1.put("deviceId", CommonUtils.getDeviceId(context));
        map1.put("articleId", params.get("articleId"));
        map1.put("advid", params.get("advid"));
        map1.put("playTime", System.currentTimeMillis() + "");
        map1.put("adPosition", params.get("adPosition"));
        map1.put("pageName", params.get("pageName"));
        map1.put("appVersion", CommonUtils.getAppVersion(context));
        map1.put("model", CommonUtils.getSystemModel());
        map1.put("os", "Android");
        map1.put("osVersion", CommonUtils.getSystemVersion());
        map1.put("network", CommonUtils.getNetWorkType(context));
        map1.put("screenWidth", CommonUtils.getScreenWidth(context) + "");
        map1.put("screenHeight", CommonUtils.getScreenHeight(context) + "");
        map1.put("brand", CommonUtils.getDeviceBrand());
        map1.put("ip", SharepUtils.getString_info(context, "out_ip"));
        map1.put("carrierName", CommonUtils.getOperator(context));

        Map<String, Object> params_adError = new HashMap<>();
        final List<Object> dataList = new ArrayList<>();
        dataList.add(map1);
        try {
            // 附带之前上报失败缓存的记录
            List<Map> failedLogs = SharepUtils.getShDataList(context, "ad_play_error", Map.class);
            if (failedLogs != null && failedLogs.size() > 0) {
                for (int i = 0; i < failedLogs.size(); i++) {
                    dataList.add(failedLogs.get(i));
                }
            }
        } catch (Exception e) {
        }
        params_adError.put("data", dataList);
        String mjson = new Gson().toJson(params_adError);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // Posted to NetConfig.AD_PLAYLOG with the same {"data":[...]} body and the same retry
        // handling as clicks.
        String url = NetConfig.AD_PLAYLOG;
        OkHttpUtils.postString()
                .url(url)
                .content(mjson)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On a transport failure, the whole batch, including records carried over
                        // from earlier failures, is kept for the next call.
                        SharepUtils.setShDataList(context, "ad_play_error", dataList);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Gson gson = new Gson();
                        try {
                            // Code 200 clears the play cache, other codes re-save the batch, and
                            // parse errors are swallowed.
                            UserFavBean data = gson.fromJson(response, UserFavBean.class);
                            if (data.getCode() == 200) {
                                SharepUtils.deleteShDataList(context, "ad_play_error");
                            } else {
                                SharepUtils.setShDataList(context, "ad_play_error", dataList);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }
}
