/*
 * Wraps a unit of work as a BaseAction whose perform runs it. InterstitialAdHelper.with ignores
 * its ad unit and activity, and show calls perform at once on the caller's thread.
 */
package app.editor;

import android.app.Activity;

/**
 * A piece of work handed on to be run later, e.g. after an interstitial ad.
 */
public abstract class BaseAction {

    public abstract void perform();

    /**
     * Stand-in for the interstitial ad network, which is not part of this app: it shows no ad
     * and performs the action at once.
     */
    public static class InterstitialAdHelper {

        private InterstitialAdHelper() {
        }

        public static InterstitialAdHelper with(int adUnit, Activity activity) {
            return new InterstitialAdHelper();
        }

        public void show(BaseAction action) {
            action.perform();
        }
    }
}
