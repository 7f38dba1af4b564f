package com.talbeto.armworkout;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talbeto.armworkout.data.AppConfig;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What Android does between screens, done by hand: start the manifest's launcher, let the main
 * looper's clock run, and create the activity an intent names.
 */
public class Host {

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last activity started, or null. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets the clock run in steps of 100 ms, up to the limit, until an activity is started. */
    public static Intent waitForStart(Duration limit) {
        Intent next = started();
        for (long waited = 0; next == null && waited < limit.toMillis(); waited += 100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            next = started();
        }
        return next;
    }

    /** Starts the launcher activity of the manifest and follows the splash to the screen it opens. */
    public static Activity launch() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return open(waitForStart(Duration.ofSeconds(10)));
    }

    /** Consent given on an earlier start: stored, and the ads started as MyApplication.onCreate does. */
    public static void consentGiven() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        PreferenceStore.intSetting(app, "VersionePrivacy", 0, true, AppConfig.getPrivacyVersion());
        PreferenceStore.intSetting(app, "privacyConsensoRaccolto", 0, true, 1);
        app.initAds();
    }

    /** A start after consent was given: the splash routes home after the starter wait. */
    public static MainActivity launchHome() {
        consentGiven();
        return (MainActivity) launch();
    }

    /** Clicks the shown view that has this text, as a finger would. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the shown views, one a line. */
    public static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
