/*
 * Pairs show and dismiss around background work so that the shared loading dialog in ProgressUtils
 * appears and then goes away; loadAd and showAd have empty bodies, so calling them changes
 * nothing.
 */
package app.editor.common;

import android.app.Activity;

import app.editor.utils.ProgressUtils;

/**
 * Stand-in for the ad network, which is not part of this app: show and dismiss put up and take
 * down the loading dialog around background work; loadAd and showAd show no ad.
 */
public final class AdManager {

    private AdManager() {
    }

    public static void show(Activity activity) {
        ProgressUtils.showLoading(activity);
    }

    public static void dismiss() {
        ProgressUtils.dismissLoading();
    }

    public static void loadAd(Activity activity) {
    }

    public static void showAd() {
    }
}
