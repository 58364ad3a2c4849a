/*
 * Keeps at most one dialog in each of two static slots, blocking and cancelable. Each show call
 * first dismisses that slot's earlier dialog, then stores the new one, or null. Each dismiss call
 * closes that slot's dialog and clears the slot. The two slots are independent, so both dialogs
 * can be up at once.
 */
package com.dd.engine.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.dd.engine.dialog.LoadingDialog;

/**
 * One blocking loading dialog (show/dismiss) and one that a tap or back closes.
 */
public class LoadingUtils {

    private static LoadingDialog blockingDialog;
    private static LoadingDialog cancelableDialog;

    /**
     * Returns null without showing anything when the activity is null or finishing, since a dialog
     * needs a live window; the earlier dialog is still dismissed in that case.
     */
    private static LoadingDialog showDialog(LoadingDialog old, Activity activity, String text, boolean cancelable) {
        if (old != null && old.isShowing()) {
            old.dismiss();
        }
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setCancelable(cancelable);
        // With null or empty text no title is set on the dialog.
        if (!TextUtils.isEmpty(text)) {
            dialog.setTitle(text);
        }
        dialog.show();
        return dialog;
    }

    private static void dismissDialog(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void show(Activity activity, String text) {
        blockingDialog = showDialog(blockingDialog, activity, text, false);
    }

    public static void dismiss() {
        dismissBlockingDialog();
    }

    public static void dismissBlockingDialog() {
        dismissDialog(blockingDialog);
        // Clearing the slot lets the next show start fresh and drops the reference to the activity
        // the dialog was built on.
        blockingDialog = null;
    }

    public static void showCancelableDialog(Activity activity, String text) {
        cancelableDialog = showDialog(cancelableDialog, activity, text, true);
    }

    public static void dismissCancelableDialog() {
        dismissDialog(cancelableDialog);
        cancelableDialog = null;
    }
}
