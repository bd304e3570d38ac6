/*
 * Keeps login state and small app settings in private SharedPreferences on the device.
 * saveUserInfo and deleteUserInfo write the same six login keys, setString_info and getString_info
 * handle any string key, and the list methods store a whole list as one JSON string that Gson
 * encodes and then decodes element by element. Every write uses commit, which saves before
 * returning, so a read right after sees the new value. Calls with a null context do nothing or
 * return null, except deleteShDataList.
 */
package com.bramelia.co.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.bramelia.co.ui.login.Bean.AuthLoginBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Single values live in the "travel_info" preferences file and lists in "travel_info_list", so a
 * key written through one group of methods is not seen by the other.
 */
public class SharepUtils {

    /**
     * These strings are the stored key names, so renaming one makes values already saved under the
     * old name unreachable.
     */
    public static final String USER_ACCESSTOKEN="user_accessToken";                           //用户Token
    public static final String OUT_IP="out_ip";                                               //当前外网ip

    public static final String USER_IS_LOGIN="user_is_login";                                //是否登录过
    public static final String USER_LOGIN_USERID="user_login_userId";                                 //登录用户ID
    public static final String USER_FAV_TAGS_LIST="user_fav_tags_list_1";                                 //用户喜好列表标签
    public static final String USER_FAV_TAGS_LOCAL="user_fav_tags_local";                                 //用户喜好列表本地保存标签
    public static final String USER_LOGIN_HEADADDRESS="user_login_headAddress";                       //登录用户头像地址
    public static final String USER_LOGIN_USERNAME="user_login_userName";                      //登录用户name
    public static final String USER_LOGIN_TOKEN="user_login_Token";                                  //返回用户token
    public static final String USER_LOGIN_ONE="user_login_one";

    public static final String USER_LOGIN_BINDPHONE="user_login_bindPhone";                                  //是否绑定手机号标签
    public static final String USER_LOGIN_BINDWECHART="user_login_bindWeChart";                                  //是否绑定微信标签
    public static final String SEARCH_HISTORY="search_history";                                  //搜索历史


    public static final String VIDEO_ONE="video_one";                                                 //首页微视频广告图标引导
    public static final String AD_ERROR="ad_error";
    public static final String AD_PLAY_ERROR="ad_play_error";
    public static final String IS_SC="is_sc";



    /**
     * 保存用户信息
     * @param context
     * @param datas
     */
    public static void saveUserInfo(Context context, AuthLoginBean.DatasBean datas){
        if (context==null)return;
        SharedPreferences.Editor editor= context.getSharedPreferences("travel_info", Context.MODE_PRIVATE).edit();
        // datas and its getUserInfo() must not be null, since each field is read without a check.
        editor.putString(USER_LOGIN_TOKEN, datas.getToken());//保存用户token
        editor.putString(USER_LOGIN_USERID, datas.getUserInfo().getUserId());//保存登录用户ID
        editor.putString(USER_LOGIN_HEADADDRESS, datas.getUserInfo().getHeadAddress());//保存登录用户头像地址
        editor.putString(USER_LOGIN_USERNAME, datas.getUserInfo().getUserName());//保存或者登录用户name
        editor.putBoolean(USER_LOGIN_BINDPHONE, datas.getUserInfo().isBindPhone());//保存或者是否绑定手机号
        editor.putBoolean(USER_LOGIN_BINDWECHART, datas.getUserInfo().isBindWeChart());//保存或者是否绑定微信
        // commit blocks until the write is done, and the six values go in one edit so they are
        // saved together.
        editor.commit();
    }
    /**
     * 删除用户信息
     * @param context
     */
    public static void deleteUserInfo(Context context){
        if (context==null)return;
        SharedPreferences.Editor editor= context.getSharedPreferences("travel_info", Context.MODE_PRIVATE).edit();
        // Keys are overwritten with empty strings and false rather than removed, and
        // getString_info reads them back as "" just like a key that was never set.
        editor.putString(USER_LOGIN_TOKEN, "");//清空用户token
        editor.putString(USER_LOGIN_USERID, "");//清空登录用户ID
        editor.putString(USER_LOGIN_HEADADDRESS, "");//清空登录用户头像地址
        editor.putString(USER_LOGIN_USERNAME, "");//清空登录用户name
        editor.putBoolean(USER_LOGIN_BINDPHONE, false);//清空是否绑定手机号
        editor.putBoolean(USER_LOGIN_BINDWECHART, false);//清空是否绑定微信
        editor.commit();
    }

    /**
     * 保存参数
     * @param value
     * @param key
     */
    public static void setString_info(Context context,String value,String key) {
        if (context==null)return;
        SharedPreferences.Editor editor= context.getSharedPreferences("travel_info", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * 返回值(带默认)
     * @param key
     */
    public static String getString_info(Context context,String key) {
        if (context==null)return null;
        SharedPreferences sp=context.getSharedPreferences("travel_info", Context.MODE_PRIVATE);
        // Returns "" for a missing key but null when context is null, so callers may need to check
        // for both.
        return sp.getString(key, "");
    }


    /**
     * 保存列表
     * @param tag
     * @param datalist
     */

    public   static <T> void setShDataList(Context context,String tag, List<T> datalist)
    {
        if (context==null)return;
        // A null or empty list leaves the previously stored list untouched, so this cannot clear a
        // list; deleteShDataList does that.
        if( null ==datalist||datalist.size()<=0)
            return ;
        // The list is stored as one JSON array string under tag; for example, a list of two beans
        // becomes [{...},{...}].
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalist);
        SharedPreferences.Editor editor= context.getSharedPreferences("travel_info_list", Context.MODE_PRIVATE).edit();
        editor.putString(tag, strJson);
        editor.commit();
    }
    /**
     * 删除列表
     * @param tag
     *
     */

    public   static void deleteShDataList(Context context,String tag)
    {
        // Unlike the other methods there is no null check here, so context must not be null.
        // Writing "" makes getShDataList return an empty list for this tag.
        SharedPreferences.Editor editor= context.getSharedPreferences("travel_info_list", Context.MODE_PRIVATE).edit();
        editor.putString(tag, "");
        editor.commit();
    }
    /**
     * 获取列表
     * @param tag
     * @param cls
     * @return
     */
    public   static  <T> List<T>  getShDataList(Context context,String tag, Class<T> cls) {
        if (context==null)return null;
        List<T> datalist=new ArrayList<T>();
        SharedPreferences sp=context.getSharedPreferences("travel_info_list", Context.MODE_PRIVATE);
        String strJson = sp.getString(tag, "");
        // isNotEmptypro treats a missing key, "" and the text "null" alike, so all three give back
        // the empty list rather than null.
        if (!StringUtils.isNotEmptypro(strJson))return  datalist;
        // The stored text must be a JSON array; Gson throws if it holds another kind of value.
        JsonArray array = new JsonParser().parse(strJson).getAsJsonArray();
        for (JsonElement elem : array) {
            // Each element is decoded with cls because the element type of List<T> is not known at
            // run time; a fresh Gson is made for each element.
            datalist.add( new Gson().fromJson(elem, cls));
        }
        return datalist;
    }


}
