/*
 * Tests the privacy page PagePrivacy that a fresh launch routes to. Accepting records the
 * acceptance and the privacy version and reveals the data-processing choices. Saving stores the
 * consents, starts ads and the FlurryAgent session, and starts the splash again. The policy button
 * opens the browser at the policy URL.
 */
package com.talbeto.armworkout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;
import com.talbeto.armworkout.data.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = ShadowGifInfoHandle.class)
public class PrivacyTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Test
    public void acceptAndSaveStoreTheChoicesStartAdsAndGoBackToTheSplash() {
        PagePrivacy page = (PagePrivacy) Host.launch();
        // On arrival the loading label is hidden and the ads section is shown, but the
        // data-processing section stays hidden until acceptance.
        assertEquals(View.GONE, page.findViewById(R.id.lblLoading).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.stackAds).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.stackTrattamentoDati).getVisibility());

        page.findViewById(R.id.bttnAccettazione).performClick();
        // Acceptance is stored at once, along with the current privacy version from AppConfig.
        assertEquals(View.VISIBLE, page.findViewById(R.id.stackTrattamentoDati).getVisibility());
        assertTrue(PreferenceStore.booleanSetting(app, "AccettazionePrivacy", false, false, null));
        assertEquals(AppConfig.getPrivacyVersion(), PreferenceStore.intSetting(app, "VersionePrivacy", 0, false, 0));

        ((Spinner) page.findViewById(R.id.comboTrattDatiAds)).setSelection(1);
        // The looper is idled so the ads spinner's listener has stored position 1 before saving.
        // The session stays inactive until save is pressed.
        shadowOf(getMainLooper()).idle();
        assertFalse(FlurryAgent.isSessionActive());
        page.findViewById(R.id.bttnTrattDatiSalva).performClick();
        assertTrue(FlurryAgent.isSessionActive());
        assertEquals(1, PreferenceStore.intSetting(app, "privacyConsensoRaccolto", 0, false, 0));
        assertEquals(1, PreferenceStore.intSetting(app, "privacyConsensoAds", 0, false, 0));
        // privacyConsensoDati is read with default 1, so the 0 seen here was written by the save.
        assertEquals(0, PreferenceStore.intSetting(app, "privacyConsensoDati", 1, false, 0));
        assertNotNull(ReflectionHelpers.getField(app, "adManager"));
        // After saving, the splash is started again to route onward.
        assertEquals(SplashScreen.class.getName(), Host.started().getComponent().getClassName());
    }

    @Test
    public void thePolicyLinkOpensTheBrowser() {
        PagePrivacy page = (PagePrivacy) Host.launch();
        // The click handler is called directly with a null view, so it must not rely on its
        // argument.
        page.bttnVisualizzaCondizioni_Click(null);
        Intent browser = Host.started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(AppConfig.getPrivacyPolicyUrl(), browser.getDataString());
    }
}
