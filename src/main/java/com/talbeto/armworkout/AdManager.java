/*
 * Keeps one preloaded full-screen ad for each of three slots and at most one live banner view. The
 * constructor starts a load for every slot, and each load's callback fills loadedAds. show takes
 * the slot's ad out, starts loading its replacement at once, and binds that ad's close or show
 * failure to the caller's listener. The banner exists only after showBanner, and the pause, resume
 * and destroy calls do nothing before then.
 */
package com.talbeto.armworkout;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Banner and full-screen ads through the mobile ads SDK. Each show call answers its listener once:
 * onDismissed after a shown ad is closed, onFailure when there is nothing to show.
 */
public class AdManager {

    public interface AdCallback {
        void onDismissed();
        void onFailure();
    }

    /**
     * The three listener types add no methods; they only give each public show method its own kind
     * of listener, while show handles them all as AdCallback.
     */
    public interface InterstitialAdListener extends AdCallback {
    }

    public interface StarterAdListener extends AdCallback {
    }

    public interface RewardedAdListener extends AdCallback {
    }

    /**
     * Indices into both adUnitIds and loadedAds, in the order the constructor builds the id array.
     */
    private static final int INTERSTITIAL = 0, STARTER = 1, REWARDED = 2;

    private final Context context;
    private final String logTag;
    private final String bannerId;
    private final String[] adUnitIds;
    /**
     * Null in a slot means no ad is ready: the load has not finished or failed, or show has just
     * taken the ad.
     */
    private final InterstitialAd[] loadedAds = new InterstitialAd[3];
    /**
     * Each showBanner replaces this reference, so pause, resume, destroy and removeBanner act on
     * the latest banner only.
     */
    private AdView banner;

    /**
     * The video id serves the interstitial, the premium-video id the starter and the last id the
     * rewarded ad; the flag and the two empty ids are not used.
     */
    public AdManager(Context context, String logTag, boolean testMode, String bannerId, String videoId, String premiumVideoId, String unusedId1, String unusedId2, String rewardedId) {
        this.context = context;
        this.logTag = logTag;
        this.bannerId = bannerId;
        this.adUnitIds = new String[]{videoId, premiumVideoId, rewardedId};
        // Loads start at construction so ads can be ready before the first show; results arrive
        // later through the callbacks.
        for (int slot = 0; slot < adUnitIds.length; slot++) {
            load(slot);
        }
    }

    /**
     * There is no retry on failure, so a failed slot stays null until the next show for that slot
     * asks again.
     */
    private void load(final int slot) {
        InterstitialAd.load(context, adUnitIds[slot], new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // slot is captured final, so the callback writes the index it was started for even
                // if other loads finish first.
                loadedAds[slot] = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d(logTag, "ad " + slot + " not loaded: " + error.getMessage());
            }
        });
    }

    private void show(int slot, Activity activity, final AdCallback listener) {
        InterstitialAd ad = loadedAds[slot];
        // Emptied before showing so the same ad object is never shown twice; the replacement load
        // starts whether or not an ad was there.
        loadedAds[slot] = null;
        load(slot);
        // With nothing loaded, the caller still gets its single answer, synchronously and before
        // any new load completes.
        if (ad == null) {
            listener.onFailure();
            return;
        }
        // The callback is bound to this ad object only, so a later ad in the same slot gets its
        // own listener.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onDismissed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                listener.onFailure();
            }
        });
        ad.show(activity);
    }

    /**
     * Each call adds a new AdView to the given layout and starts its request.
     */
    public void showBanner(LinearLayout layout) {
        banner = new AdView(layout.getContext());
        banner.setAdUnitId(bannerId);
        banner.setAdSize(AdSize.BANNER);
        layout.addView(banner);
        banner.loadAd(new AdRequest.Builder().build());
    }

    public void removeBanner(LinearLayout layout) {
        layout.removeView(banner);
    }

    public void pauseBanner() {
        if (banner != null) {
            banner.pause();
        }
    }

    public void resumeBanner() {
        if (banner != null) {
            banner.resume();
        }
    }

    public void destroyBanner() {
        if (banner != null) {
            banner.destroy();
        }
    }

    public void showInterstitial(Activity activity, InterstitialAdListener listener) {
        show(INTERSTITIAL, activity, listener);
    }

    /**
     * True only while a starter has loaded and not yet been taken by showStarter; checking starts
     * no load.
     */
    public boolean isStarterAvailable() {
        return loadedAds[STARTER] != null;
    }

    public void showStarter(Activity activity, StarterAdListener listener) {
        show(STARTER, activity, listener);
    }

    public void showRewarded(Activity activity, RewardedAdListener listener) {
        show(REWARDED, activity, listener);
    }
}
