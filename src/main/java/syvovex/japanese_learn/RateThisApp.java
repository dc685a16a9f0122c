/*
 * Decides when to ask the user to rate the app, keeping its state in the private "RateThisApp"
 * SharedPreferences file. onStart must run on each launch: it records the first-launch time once
 * and adds one to the launch count. showRateDialogIfNeeded shows the dialog only when the user has
 * not opted out and both thresholds in the static Config are met. Either button sets the opt-out
 * flag, so the user is not asked again.
 */
package syvovex.japanese_learn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Date;

public class RateThisApp {
    private static final String PREF_NAME = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "rta_install_date";
    private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
    private static final String KEY_OPT_OUT = "rta_opt_out";
    /**
     * Defaults are at least 7 whole days since the first launch and at least 10 launches; init
     * replaces both.
     */
    private static Config sConfig = new Config(7, 10);

    public static class Config {
        private int mCriteriaInstallDays;
        private int mCriteriaLaunchTimes;

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            this.mCriteriaInstallDays = criteriaInstallDays;
            this.mCriteriaLaunchTimes = criteriaLaunchTimes;
        }
    }

    public static void init(Config config) {
        sConfig = config;
    }

    public static void onStart(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // 0 is the getLong default and means no date is stored yet, so later calls keep the first
        // launch time.
        if (pref.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, new Date().getTime());
        }
        editor.putInt(KEY_LAUNCH_TIMES, pref.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    public static boolean showRateDialogIfNeeded(final Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Integer division truncates, so 6.9 days counts as 6. If onStart never ran, the stored 0
        // makes days very large, and only the launch count and the opt-out flag can block the
        // dialog.
        long days = (new Date().getTime() - pref.getLong(KEY_INSTALL_DATE, 0)) / (24L * 60 * 60 * 1000);
        // With the defaults, 10 launches and 8 days show the dialog, while 9 launches or 6 days
        // return false.
        if (pref.getBoolean(KEY_OPT_OUT, false)
                || pref.getInt(KEY_LAUNCH_TIMES, 0) < sConfig.mCriteriaLaunchTimes
                || days < sConfig.mCriteriaInstallDays) {
            return false;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                        setOptOut(context);
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setOptOut(context);
                    }
                })
                .show();
        // Dismissing with back or an outside touch fires neither button, so opt-out stays unset
        // and the dialog can show again.
        return true;
    }

    private static void setOptOut(Context context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_OPT_OUT, true).apply();
    }
}
