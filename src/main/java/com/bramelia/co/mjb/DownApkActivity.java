/*
 * Shows a download screen that starts InstallUtils.updateApk with the intent's "url" extra. While
 * the screen is registered on the default EventBus, a matching MessageEvent opens a horizontal
 * progress dialog.
 */
package com.bramelia.co.mjb;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.bramelia.co.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownApkActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down);
        // Registration comes before updateApk so that events posted as the download starts are not
        // missed.
        EventBus.getDefault().register(this);
        InstallUtils.updateApk(this, getIntent().getStringExtra("url"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Only an event whose data equals this exact string opens the dialog; null data would
        // throw here.
        if (event.getData().equals("马甲包下载")) {
            HProgressDialogUtils.showHorizontalProgressDialog(this, "下载进度", false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check avoids calling unregister on a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
