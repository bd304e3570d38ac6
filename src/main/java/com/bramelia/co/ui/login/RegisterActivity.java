/*
 * Sends an SMS code to a phone number and logs in with the number and that code. onClick checks
 * the number for both buttons, then calls sendSms or login. Each posts a form to its NetConfig
 * endpoint and reads the reply's code field: 200 means success, and any other code shows the
 * server's msg in a toast. The two requests are independent, so only the server checks whether the
 * code typed matches the one sent.
 */
package com.bramelia.co.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.bramelia.co.R;
import com.bramelia.co.common.ui.BaseActivity;
import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.okhttp.callback.StringCallback;
import com.bramelia.co.okhttp.utils.GsonResultok;
import com.bramelia.co.ui.login.Bean.AuthLoginBean;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;
import com.bramelia.co.utils.StringUtils;
import com.bramelia.co.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Phone number + SMS code login (SMS_SEND, then AUTH_LOGIN). A successful login stores the user,
 * sets user_is_login to "1" and closes with RESULT_OK, so the opening screen carries on.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are read again on each click, so edits made between taps are always picked up.
     */
    private EditText et_phone, et_code;
    private Button bt_get_code, bt_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initToolbar("手机号登录");

        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        bt_get_code = findViewById(R.id.bt_get_code);
        bt_login = findViewById(R.id.bt_login);
        bt_get_code.setOnClickListener(this);
        bt_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is checked before the two buttons are told apart, so neither the SMS request
        // nor the login is sent unless StringUtils.isMobileNum accepts the number.
        String phone = et_phone.getText().toString().trim();
        if (!StringUtils.isMobileNum(phone)) {
            ToastUtil.showShort(getApplicationContext(), "请输入正确的手机号");
            return;
        }
        if (v.getId() == R.id.bt_get_code) {
            sendSms(phone);
        } else if (v.getId() == R.id.bt_login) {
            String code = et_code.getText().toString().trim();
            // Any code that passes isNotEmptypro is sent as typed, and the server decides whether
            // it matches.
            if (!StringUtils.isNotEmptypro(code)) {
                ToastUtil.showShort(getApplicationContext(), "请输入验证码");
                return;
            }
            login(phone, code);
        }
    }

    /** 发送手机验证码 */
    public void sendSms(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The reply is parsed only as the common GsonResultok, since only its code and msg are
        // read.
        OkHttpUtils.post()
                .url(NetConfig.SMS_SEND)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only shows a toast; nothing on screen changes and the
                        // user can tap again.
                        ToastUtil.showShort(getApplicationContext(), "网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        GsonResultok result = new Gson().fromJson(response, GsonResultok.class);
                        if (result.getCode() == 200) {
                            ToastUtil.showShort(getApplicationContext(), "验证码已发送");
                        } else {
                            ToastUtil.showShort(getApplicationContext(), result.getMsg());
                        }
                    }
                });
    }

    /** 手机登录 */
    public void login(String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        OkHttpUtils.post()
                .url(NetConfig.AUTH_LOGIN)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(getApplicationContext(), "网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AuthLoginBean bean = new Gson().fromJson(response, AuthLoginBean.class);
                        if (bean.getCode() == 200) {
                            // The user info and the login flag are stored before the screen
                            // closes, so the screen that receives RESULT_OK finds the user already
                            // saved.
                            SharepUtils.saveUserInfo(RegisterActivity.this, bean.getDatas());
                            SharepUtils.setString_info(RegisterActivity.this, "1", "user_is_login");
                            // setResult has to come before finish for RESULT_OK to reach the
                            // opening screen.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // On any other code the screen stays open and shows the server's
                            // message.
                            ToastUtil.showShort(getApplicationContext(), bean.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics SDK can time this page.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
