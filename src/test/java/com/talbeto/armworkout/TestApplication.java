package com.talbeto.armworkout;

import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part before MyApplication.onCreate, which Robolectric does not do: the manifest's
 * androidx.startup provider (after clearing what a previous test left in the JVM-wide lifecycle
 * singletons), and media that MediaPlayer can open.
 */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(owner, "startedCounter", 0);
        ReflectionHelpers.setField(owner, "resumedCounter", 0);
        ReflectionHelpers.setField(owner, "pauseSent", true);
        ReflectionHelpers.setField(owner, "stopSent", true);
        ReflectionHelpers.setField(owner, "registry", new LifecycleRegistry(owner));
        Robolectric.setupContentProvider(InitializationProvider.class, getPackageName() + ".androidx-startup");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        super.onCreate();
    }

    /** The speech engine's answer, which the host gives: ready, with English. */
    public static void speechEngineReady() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }
}
