/*
 * The "me" tab screen: it inflates its layout, looks up its rows, and on every resume posts the
 * stored login token to the user-info endpoint. A reply with code 200 fills in the name, avatar,
 * binding rows and up to three preference tags, and sets is_Login. An error, or any other code,
 * resets the rows to logged-out text. Row taps read is_Login to choose between the target screen
 * and registration or phone login. When the server returns no tags, setFav uploads the locally
 * stored list, and a non-empty reply overwrites that local copy.
 */
package com.bramelia.co.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.bramelia.co.GlideApp;
import com.bramelia.co.R;
import com.bramelia.co.mjb.WebViewActivity;
import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.okhttp.callback.StringCallback;
import com.bramelia.co.ui.login.LoginPhoneActivity;
import com.bramelia.co.ui.login.RegisterActivity;
import com.bramelia.co.ui.me.bean.UserFavSettingBean;
import com.bramelia.co.ui.me.bean.UserInfoBean;
import com.bramelia.co.ui.me.ui.CollectActivity;
import com.bramelia.co.ui.me.ui.MeMainActivity;
import com.bramelia.co.ui.me.ui.MyFootActivity;
import com.bramelia.co.ui.me.ui.SettingActivity;
import com.bramelia.co.utils.CommonUtils;
import com.bramelia.co.utils.GlideCircleBorderTransform;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Screen for the "me" tab. Login state is held only in is_Login, which is set only by the
 * callbacks of getUserInfo, so until the first response arrives it stays false and taps route to
 * registration.
 */
public class MeFrament extends Fragment implements View.OnClickListener {
    private IWXAPI api;
    private View view;
    private LinearLayout li_me_tags;
    private RelativeLayout re_me_login,re_me_phone, re_me_wx;
    private TextView tv_user_name;
    private ImageView iv_me_avatar;
    private RelativeLayout re_me_setting, re_me_footer, re_me_sc;
    private TextView tv_user_fav_1, tv_user_fav_2, tv_user_fav_3, tv_me_phone, tv_me_wx;
    private ImageView iv_me_wx_go, iv_me_phone_go;
    /**
     * Boxed, but it starts as false and is only ever assigned true or false, so unboxing it in
     * onClick cannot meet null.
     */
    private Boolean is_Login = false;
    /**
     * Takes no arguments and returns a new fragment on each call, so no state is carried between
     * instances.
     */
    public static MeFrament getInstance() {
        return new MeFrament();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the container attaches the view that onCreateView returns;
        // passing true would add it twice.
        view = inflater.inflate(R.layout.fragment_me, container, false);
        initView();
        return view;
    }

    /**
     * The getUserInfo callbacks write to these fields, so this has to run before that request.
     * onResume follows onCreateView, which keeps that order.
     */
    private void initView() {
        li_me_tags =  view.findViewById(R.id.li_me_tags);
        re_me_setting = view.findViewById(R.id.re_me_setting);
        re_me_footer = view.findViewById(R.id.re_me_footer);
        iv_me_wx_go = view.findViewById(R.id.iv_me_wx_go);
        iv_me_phone_go = view.findViewById(R.id.iv_me_phone_go);
        re_me_sc = view.findViewById(R.id.re_me_sc);
        re_me_login = view.findViewById(R.id.re_me_login);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        iv_me_avatar = view.findViewById(R.id.iv_me_avatar);
        re_me_phone = view.findViewById(R.id.re_me_phone);
        tv_me_phone = view.findViewById(R.id.tv_me_phone);
        tv_me_wx = view.findViewById(R.id.tv_me_wx);
        re_me_wx = view.findViewById(R.id.re_me_wx);

        tv_user_fav_1 = view.findViewById(R.id.tv_user_fav_1);
        tv_user_fav_2 = view.findViewById(R.id.tv_user_fav_2);
        tv_user_fav_3 = view.findViewById(R.id.tv_user_fav_3);

        re_me_setting.setOnClickListener(this);
        re_me_sc.setOnClickListener(this);
        re_me_footer.setOnClickListener(this);
        re_me_login.setOnClickListener(this);

        re_me_phone.setOnClickListener(this);
        re_me_wx.setOnClickListener(this);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so returning from login, settings or
        // registration refreshes the login state and rows.
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_me_sc:
                if (is_Login) {
                    Intent intent = new Intent(getActivity(), CollectActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), RegisterActivity.class);
                    getActivity().startActivity(intent);
                }

                break;
            case R.id.re_me_footer:
                if (is_Login) {
                    Intent intent = new Intent(getActivity(), MyFootActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), RegisterActivity.class);
                    getActivity().startActivity(intent);
                }

                break;
            case R.id.re_me_setting:
                // Settings opens in either login state and gets the current is_Login under the
                // "islogin" extra; before the first reply, that is false.
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("islogin", is_Login);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.re_me_login:
                if (is_Login) {
                    Intent intent1 = new Intent(getActivity(), MeMainActivity.class);
                    getActivity().startActivity(intent1);
                } else {
                    Intent intent2 = new Intent(getActivity(), RegisterActivity.class);
                    getActivity().startActivity(intent2);
                }
                break;
            // The WeChat row opens the web view whatever the login state, and it uses the
            // fragment's own startActivity rather than the activity's.
            case R.id.re_me_wx:
                Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
                startActivity(intent3);
                break;
            case R.id.re_me_phone:
                // When logged in, a tap on the phone row does nothing.
                if (!is_Login) {
                    Intent intent4 = new Intent(getActivity(), LoginPhoneActivity.class);
                    getActivity().startActivity(intent4);
                }
                break;
            default:
                break;
        }

    }


    /**
     * All three tag views are hidden first, then the first three entries are shown in order. For
     * example, ["a","b"] shows fav_1 = "a" and fav_2 = "b" and leaves fav_3 gone. Entries past
     * index 2 are ignored, and an empty list leaves all three hidden.
     */
    public void getLikeInfo(List<String> datas) {
        tv_user_fav_1.setVisibility(View.GONE);
        tv_user_fav_2.setVisibility(View.GONE);
        tv_user_fav_3.setVisibility(View.GONE);
        for (int i = 0; i < datas.size(); i++) {
            if (i == 0) {
                tv_user_fav_1.setText(datas.get(0));
                tv_user_fav_1.setVisibility(View.VISIBLE);
            }
            if (i == 1) {
                tv_user_fav_2.setText(datas.get(1));
                tv_user_fav_2.setVisibility(View.VISIBLE);
            }
            if (i == 2) {
                tv_user_fav_3.setText(datas.get(2));
                tv_user_fav_3.setVisibility(View.VISIBLE);
            }
        }
    }

    /*用户请求(获取用户的id)*/
    public void getUserInfo() {
        Map<String, String> params = new HashMap<>();
        // Sent as a form field, to match the url-encoded Content-Type below.
        params.put("version", "2");
        Map<String, String> headers = new HashMap<>();
        // The Authorization header is the raw token string saved under "user_login_Token", with no
        // prefix added.
        headers.put("Authorization", SharepUtils.getString_info(getActivity(), "user_login_Token"));
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        String url = NetConfig.APPUSER_GETUSER;
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .headers(headers)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Also called from onResponse with a null call and exception, so this body must
                // not touch either. It writes "0" under "user_is_login", which pairs with the "1"
                // written on success.
                tv_user_name.setText("点击登录");
                is_Login = false;
                iv_me_avatar.setImageResource(R.drawable.iv_me_avatar);
                re_me_wx.setVisibility(View.VISIBLE);

                tv_me_phone.setText("去登录");
                iv_me_phone_go.setVisibility(View.VISIBLE);
                re_me_phone.setVisibility(View.VISIBLE);


                tv_me_wx.setText("去登录");
                iv_me_wx_go.setVisibility(View.VISIBLE);
                li_me_tags.setVisibility(View.GONE);
                SharepUtils.setString_info(getActivity(), "0", "user_is_login");
            }

            @Override
            public void onResponse(String response, int id) {
                // An answer arriving after the fragment has left its activity changes nothing.
                if (getActivity() == null) return;
                // A parsed code other than 200 shows the logged-out state, as onError does.
                UserInfoBean userInfo = new Gson().fromJson(response, UserInfoBean.class);
                final int code = userInfo.getCode();
                if (code == 200) {
                    SharepUtils.setString_info(getActivity(), "1", "user_is_login");
                    li_me_tags.setVisibility(View.VISIBLE);
                    is_Login = true;
                    tv_user_name.setText(userInfo.getDatas().getUserName());
                    // Each binding sets its row both ways, so an earlier account's state does
                    // not stay.
                    if (userInfo.getDatas().isBindPhone()) {
                        tv_me_phone.setText("已绑定");
                        iv_me_phone_go.setVisibility(View.INVISIBLE);
                    } else {
                        tv_me_phone.setText("去登录");
                        iv_me_phone_go.setVisibility(View.VISIBLE);
                    }
                    // A WeChat binding hides the whole phone row (GONE), not just an arrow;
                    // without it, the phone row is shown again.
                    if (userInfo.getDatas().isBindWeChart()) {
                        re_me_phone.setVisibility(View.GONE);
                        iv_me_wx_go.setVisibility(View.INVISIBLE);
                    } else {
                        re_me_phone.setVisibility(View.VISIBLE);
                        iv_me_wx_go.setVisibility(View.VISIBLE);
                    }
                    // The border width is dip2px(0), which is 0 px, so the white border adds no
                    // visible width; the default avatar shows while the image loads.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.iv_me_avatar)
                            .optionalTransform(new GlideCircleBorderTransform(CommonUtils.dip2px(getActivity(), 0f), getActivity().getResources().getColor(R.color.white)));
                    try {
                        // Glide is started only on the main thread and only while the activity is
                        // attached; otherwise the avatar keeps its previous image.
                        if (Util.isOnMainThread()) {
                            if (getActivity() != null)
                                GlideApp.with(MeFrament.this.getActivity()).load(userInfo.getDatas().getHeadAddress()).apply(options).into(iv_me_avatar);

                        }
                        //获取偏好
                        List<String> likeTags = userInfo.getDatas().getLikeTags();
                        // A non-empty server list wins: it is saved locally under
                        // "user_fav_tags_list_1" and drawn at once.
                        if (likeTags != null && likeTags.size() > 0) {//进行对本地的同步

                            SharepUtils.setShDataList(getActivity(), "user_fav_tags_list_1", likeTags);
                            getLikeInfo(likeTags);

                        } else {//服务端没有，本地有，则同步到服务端
                            // The tag views are not updated on this path, so they keep whatever a
                            // previous bind set until a later reply carries tags.
                            setFav();

                        }
                    } catch (Exception ignored) {

                    }
                } else {
                    // Reuses the error path, so a non-200 code and a network failure leave the
                    // screen in the same state.
                    onError(null, null, id);
                }

            }
        });
    }


    /**
     * Reads the local tag list and posts it as JSON with the stored user id. Nothing is sent only
     * when the stored read returns null.
     */
    public void setFav() {

        List<String> datas = new ArrayList<>(); //放回的数据
        // If reading throws, datas stays the empty ArrayList above and passes the null check, so
        // an empty likeTags list is posted.
        try {
            datas = SharepUtils.getShDataList(getActivity(), "user_fav_tags_list_1", String.class);
        } catch (Exception ignored) {

        }
        if (datas==null){
            return;
        }
        Gson gson = new Gson();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", SharepUtils.getString_info(getActivity(), "user_login_userId"));
        params.put("likeTags", datas);

        // This produces a JSON object with "userId" and "likeTags" keys, for example
        // {"userId":"7","likeTags":["a","b"]}. Key order follows the HashMap.
        String json = gson.toJson(params);

        Map<String, String> headers = new HashMap<>();
        // JSON body here, unlike the form-encoded request in getUserInfo.
        headers.put("Content-Type", "application/json");

        headers.put("Authorization", SharepUtils.getString_info(getActivity(), "user_login_Token"));

        String url = NetConfig.APPUSER_SETFAV;
        OkHttpUtils.postString().url(url).content(json).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                UserFavSettingBean userFavBean = new Gson().fromJson(response, UserFavSettingBean.class);
                int code = userFavBean.getCode();
                if (code == 200) {
                    List<String> datas = userFavBean.getDatas();
                    // Only a non-empty server list replaces the local copy. The tag views are not
                    // updated here; they refresh on the next getUserInfo.
                    if (datas != null && datas.size() > 0) {
                        SharepUtils.setShDataList(getActivity(), "user_fav_tags_list_1", datas);
                    }

                }
            }

            // Failures are ignored, so the local list and the views stay as they were.
            @Override
            public void onError(Call call, Exception e, int id) {


            }
        });
    }


}
