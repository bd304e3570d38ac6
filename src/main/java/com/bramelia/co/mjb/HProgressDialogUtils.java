/*
 * Keeps at most one progress dialog in a static field. show first cancels any earlier dialog and
 * then builds a new one. setProgress updates whichever dialog is open, and cancel dismisses it and
 * clears the field. Being dialog calls, all three belong on the main thread; InstallUtils posts to
 * them through a main-looper handler.
 */
package com.bramelia.co.mjb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one horizontal download-progress dialog (0–100).
 */
public class HProgressDialogUtils {

    private static ProgressDialog sHorizontalProgressDialog;

    public static void showHorizontalProgressDialog(Context context, String message, boolean cancelable) {
        // Closing the earlier dialog first means only one is ever shown.
        cancel();
        // For a finishing activity no dialog is made; the field stays null, so later setProgress
        // calls do nothing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        sHorizontalProgressDialog = new ProgressDialog(context);
        sHorizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A maximum of 100 lets callers pass a plain percent.
        sHorizontalProgressDialog.setMax(100);
        sHorizontalProgressDialog.setMessage(message);
        sHorizontalProgressDialog.setCancelable(cancelable);
        sHorizontalProgressDialog.setCanceledOnTouchOutside(false);
        sHorizontalProgressDialog.show();
    }

    public static void setProgress(int progress) {
        // Calls made before show or after cancel are ignored.
        if (sHorizontalProgressDialog != null) {
            sHorizontalProgressDialog.setProgress(progress);
        }
    }

    public static void cancel() {
        if (sHorizontalProgressDialog != null) {
            try {
                sHorizontalProgressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the activity holding it is already gone
            }
            // Cleared even when dismiss threw, so the next show starts fresh.
            sHorizontalProgressDialog = null;
        }
    }
}
