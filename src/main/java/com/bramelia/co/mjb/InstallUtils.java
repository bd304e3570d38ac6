/*
 * updateApk checks the address, posts the event that opens the progress dialog, and downloads on
 * the shared OkHttp client's background thread. save streams the body to the cache file and posts
 * a percent update each time the value changes. On success the dialog reaches 100, closes, and the
 * installer opens. Any failure deletes the file, closes the dialog and shows a toast. Every
 * dialog, toast and installer step goes through mainHandler.
 */
package com.bramelia.co.mjb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an APK into the cache's "apk" folder (shared through the FileProvider declared as
 * <packageName>.fileprovider, paths in res/xml/file_paths.xml) and hands it to the package
 * installer. The "马甲包下载" event asks the screen to show the progress dialog.
 */
public class InstallUtils {

    /**
     * OkHttp callbacks run off the main thread; UI work is posted here instead.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void updateApk(Context context, String url) {
        // The application context keeps the download's callbacks from holding the calling screen.
        final Context appContext = context.getApplicationContext();
        // A null or unparseable address ends here with a toast, before any event is posted or any
        // request is made.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            ToastUtil.showShort(appContext, "下载地址无效");
            return;
        }
        // The same path is used every time, so each download overwrites the last.
        final File file = new File(new File(appContext.getCacheDir(), "apk"), "update.apk");
        // Posted before the request so the dialog can appear at 0.
        EventBus.getDefault().post(new MessageEvent<>("马甲包下载", 0));
        OkHttpUtils.getOkHttpClient().newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(appContext, file);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is turned into an IOException so it takes the same failure
                    // path as a read error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Runs on the OkHttp thread, blocking it until the whole body is written.
                    save(response.body(), file);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 100 is set before closing, and the installer opens only after the
                            // dialog is gone.
                            HProgressDialogUtils.setProgress(100);
                            HProgressDialogUtils.cancel();
                            install(appContext, file);
                        }
                    });
                } catch (IOException e) {
                    failed(appContext, file);
                } finally {
                    // Closes the response on success and failure alike.
                    response.close();
                }
            }
        });
    }

    private static void save(ResponseBody body, File file) throws IOException {
        file.getParentFile().mkdirs();
        // An unknown length is -1, so total > 0 fails, no progress is posted, and the dialog stays
        // at 0 until the final 100.
        long total = body.contentLength();
        long done = 0;
        int shown = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // Computed in long to avoid int overflow; done 1,000,000 of total 2,000,000
                    // gives 50.
                    final int percent = (int) (done * 100 / total);
                    // Posting only on a change caps updates at 101 instead of one per 8 KB chunk.
                    if (percent != shown) {
                        shown = percent;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                HProgressDialogUtils.setProgress(percent);
                            }
                        });
                    }
                }
            }
        }
    }

    private static void failed(final Context context, File file) {
        // Drops a partial file; the boolean result is ignored.
        file.delete();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                HProgressDialogUtils.cancel();
                ToastUtil.showShort(context, "下载失败，请稍后再试");
            }
        });
    }

    /** Opens the package installer on the downloaded file. */
    private static void install(Context context, File file) {
        // The authority has to match the provider entry, and a file outside its configured paths
        // makes this throw IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK is needed because the
        // context is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
