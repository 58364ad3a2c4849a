/*
 * Wraps PackageManager lookups and launch intents. It reads this app's own package info, checks
 * whether another package is installed, starts that package, or opens its store page in a market
 * app or the browser. Every launch adds FLAG_ACTIVITY_NEW_TASK, so a context that is not an
 * activity can start it.
 */
package com.dd.engine.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppInstallHelper {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // This app's own package is always installed, so the checked exception is turned into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static String getAppInstallInfo(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Both times are milliseconds since the epoch, printed as raw numbers.
        return info.packageName + " " + info.versionName + " (" + info.versionCode + ") installed "
                + info.firstInstallTime + " updated " + info.lastUpdateTime;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // If the package has no launcher activity, nothing happens and nothing is reported.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The app's store page, in the given market app.
     */
    public static void openInMarket(Context context, String packageName, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage(marketPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If the chosen market app is missing or cannot show the link, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(intent);
    }

    /**
     * The app's store page on the web, in the browser.
     */
    public static void openWithoutMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
