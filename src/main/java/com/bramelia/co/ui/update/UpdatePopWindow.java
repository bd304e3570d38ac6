/*
 * A full-screen popup that shows an update notice built from a JSON string: a description, a
 * version text, a close icon, and an update button that opens the app's store page. The
 * constructor inflates the layout, parses the JSON, and then runs initView and initPopWindow; both
 * read versionInfo, so parsing must come first. A mandatory update removes the close icon and
 * makes the window unfocusable. On API 24 and later the showAsDropDown overrides shrink the height
 * so the popup covers only the area below the anchor.
 */
package com.bramelia.co.ui.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bramelia.co.R;
import com.bramelia.co.ui.home.bean.SysVersionBean;

public class UpdatePopWindow extends PopupWindow implements View.OnClickListener {
    private ImageView iv_update_close;
    private TextView tv_update_update_content;
    private TextView tv_update_version;
    private Button bt_update;
    private Activity context;
    /**
     * Set once in the constructor; both init methods call getDatas() on it, so the JSON must
     * contain a datas object.
     */
    private SysVersionBean versionInfo;
    private final View view;

    public UpdatePopWindow(Activity context, String updateinfo) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.layout_update_recylerview, null);
        this.context = context;
        versionInfo = new Gson().fromJson(updateinfo, SysVersionBean.class);
        initView();
        initPopWindow();
    }

    private void initView() {
        iv_update_close = view.findViewById(R.id.iv_update_close);
        tv_update_update_content = view.findViewById(R.id.tv_update_update_content);
        tv_update_version = view.findViewById(R.id.tv_update_version);
        bt_update = view.findViewById(R.id.bt_update);
        iv_update_close.setOnClickListener(this);
        bt_update.setOnClickListener(this);
        tv_update_update_content.setText(versionInfo.getDatas().getDesc());
        tv_update_version.setText(versionInfo.getDatas().getVersion());
        // For a mandatory update, removing the close icon leaves the update button as the only
        // control.
        boolean mandatory = versionInfo.getDatas().isMandatory();
        if (mandatory) {
            iv_update_close.setVisibility(View.GONE);
        }

    }

    /**
     * Changes the alpha of the whole activity window, for example 0.5f for half transparency.
     * Undoing it takes another call with 1f.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    private void initPopWindow() {
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        // A mandatory update takes no focus, so the back key goes to the activity and does not
        // dismiss it.
        this.setFocusable(!versionInfo.getDatas().isMandatory());
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        // 实例化一个完全透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0xffffff);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);


    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 适配 android 7.0
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Height is the screen height minus the anchor's bottom edge, e.g. 1920 - 300 = 1620
            // px, so the popup ends at the screen bottom instead of filling the screen as
            // MATCH_PARENT would.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 适配 android 7.0
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // The cast requires the anchor to belong to an Activity; any other context throws
            // ClassCastException.
            Activity activity = (Activity) anchor.getContext();
            Rect rect1 = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect1);
            // Decor view visible frame height minus the anchor's visible bottom on screen.
            int h = rect1.height() - rect.bottom;
            // For example, an 1800 px visible frame and an anchor bottom of 400 give a 1400 px
            // popup.
            setHeight(h);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_update_close:
                this.dismiss();
                break;
            // The update button does not dismiss the popup, so it is still showing when the user
            // returns from the store.
            case R.id.bt_update:
                // Uses the hosting app's own package, so the store opens this app's page.
                String packagename = context.getPackageName();
                launchAppDetail(packagename);
        }
    }

    /**
     * 跳转到应用市场APP详情界面
     *
     * @param appPkg    目标APP的包名
     */
    public void launchAppDetail(String appPkg) {
        try {
            // An empty package name returns without launching anything.
            if (TextUtils.isEmpty(appPkg)) return;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK starts the store in its own task rather than on top of this activity's
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
