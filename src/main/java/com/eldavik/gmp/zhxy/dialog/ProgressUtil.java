package com.eldavik.gmp.zhxy.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One modal "please wait" spinner for the whole app; call both methods on the main thread.
 */
public class ProgressUtil {

    private static ProgressDialog sDialog;

    public static void show(Context context) {
        // Closing the previous dialog first keeps at most one on screen and drops the reference to
        // its old context.
        dismiss();
        sDialog = new ProgressDialog(context);
        sDialog.setMessage("请稍候...");
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void dismiss() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }
}
