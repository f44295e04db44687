// Stand-in for the Tapsell Plus ad SDK's entry point: an ad service, not rebuilt here; it initialises and never has an ad to give.
package ir.tapsell.plus;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ir.tapsell.plus.model.AdNetworks;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

public class TapsellPlus {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initialize(Context context, String appKey, TapsellPlusInitListener listener) {
        MAIN.post(() -> listener.onInitializeSuccess(AdNetworks.TAPSELL));
    }

    /** No ad network is reached, so every request answers that no ad is available. */
    public static void requestInterstitialAd(Activity activity, String zoneId, AdRequestCallback callback) {
        MAIN.post(() -> callback.error("No ad is available"));
    }

    /** No request was ever filled, so no response id names an ad that could be shown. */
    public static void showInterstitialAd(Activity activity, String responseId, AdShowListener listener) {
        MAIN.post(() -> listener.onError(new TapsellPlusErrorModel(responseId, "No ad for this response id")));
    }
}
