/*
 * Process-wide holder for the ad manager, the current activity and analytics setup. onCreate
 * registers AppLifecycleListener on the process lifecycle, configures Flurry only when
 * privacyConsensoDati reads 0, and creates the ad manager only when privacyConsensoRaccolto is
 * above 0. While adManager is null, the banner, interstitial and rewarded calls do nothing and
 * isVideoReady returns false. In the same state, showPremiumVideo reports failure to its listener.
 */
package com.talbeto.armworkout;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;

public class MyApplication extends Application {

	/**
	 * Stays null until initAds runs, and every ad method checks it first.
	 */
	private AdManager adManager = null;

    /**
     * A repeat call destroys the current banner before replacing the manager, so the old manager's
     * banner is torn down before the new one takes over.
     */
    public void initAds() {
		if (adManager == null) {
			adManager = new AdManager(this, "com.talbeto.lovebot.amob", false, getString(R.string.banner_ad_unit_id), getString(R.string.video_ad_unit_id), getString(R.string.video_premio_ad_unit_id), "","","YOUR_AD_UNIT_ID");
		} else {
			adManager.destroyBanner();
			adManager = new AdManager(this, "com.talbeto.lovebot.amob", false, getString(R.string.banner_ad_unit_id), getString(R.string.video_ad_unit_id), getString(R.string.video_premio_ad_unit_id), "","","YOUR_AD_UNIT_ID");
		}
	}
	
	/**
	 * Set only through setCurrentActivity and passed to showStarter; it is null until that setter
	 * is called.
	 */
	private AppCompatActivity currentActivity;
	
	@Override
	protected void attachBaseContext(Context base) {
	    super.attachBaseContext(base);
	    // Installing MultiDex here, before onCreate, loads the secondary dex files before any code
	    // that depends on them runs.
	    MultiDex.install(this); 
	}

    public void removeBanner(LinearLayout adLayout) {
        if (adManager != null) {
            adManager.removeBanner(adLayout);
        }
    }

    public void pauseAds() {
        if (adManager != null) {
            adManager.pauseBanner();
        }
    }

    public void resumeAds() {
        if (adManager != null) {
            adManager.resumeBanner();
        }
    }
	
	public void showSmallBanner(LinearLayout adLayout) {
        if (adManager != null) {
            adManager.showBanner(adLayout);
        }
	}
	
	public void showInterstitial(Activity activity, AdManager.InterstitialAdListener listener) {
		if (adManager != null) {
			adManager.showInterstitial(activity, listener);
		}
	}
	
	public boolean isVideoReady() {
		if (adManager != null) {
			// Reports whether a starter ad can be shown, not whether a rewarded ad can.
			return adManager.isStarterAvailable();
		}
		return false;
	}
	
	public void showRewardedVideo(Activity activity, AdManager.RewardedAdListener listener) {
		if (adManager != null) {
			adManager.showRewarded(activity, listener);
		}
	}
	
	public void setCurrentActivity(AppCompatActivity activity) {
		this.currentActivity = activity;
	}
	
	public void showPremiumVideo(AdManager.StarterAdListener listener) {
		if (adManager != null) {
			// Shows into whatever activity was last passed to setCurrentActivity.
			adManager.showStarter(currentActivity, listener);
		} else {
			listener.onFailure();
		}
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The listener is registered before any ad setup, so onStart can run while adManager is still
		// null.
		ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener(this));
		// The FlurryAgent.Builder setup runs only when privacyConsensoDati reads 0. If the key is not
		// stored, the default of 1 skips it.
		if (PreferenceStore.intSetting(getApplicationContext(), "privacyConsensoDati", 1, false, 0) == 0) {
			FlurryAgent.Builder config = new FlurryAgent.Builder();
			config.withLogEnabled(false);
			config.withCaptureUncaughtExceptions(true);
            config.withIncludeBackgroundSessionsInMetrics(true);
			config.withLogLevel(Log.VERBOSE);
			config.withPerformanceMetrics(FlurryPerformance.ALL);
			config.build(this, getString(R.string.id_flurry));
		}
		// The default of 0 means ads stay off until a positive consent value has been stored.
		if (PreferenceStore.intSetting(getApplicationContext(), "privacyConsensoRaccolto", 0, false, 0) > 0) {
            initAds();
		}
	}
	
	
}
