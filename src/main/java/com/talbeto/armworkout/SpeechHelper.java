/*
 * Wraps one TextToSpeech engine created by init, which must run before setActive or release. Each
 * speak call gets a numbered utterance id and parks its listener in the pending map. Whether the
 * engine reports done or error, or speak gives up at once, the id goes through complete, which
 * removes and runs the listener on the main thread. Clearing the map in setActive(false) or
 * release makes later engine callbacks find nothing, so no listener runs.
 */
package com.talbeto.armworkout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Speaks the workout's announcements in the language stored under IDCultura when the engine has
 * it. A completion listener runs on the main thread once its text has been spoken, or at once when
 * no speech can be produced.
 */
public class SpeechHelper {

    public interface SpeechCompletionListener {
        void onSpeechDone();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Entries are removed only inside runnables posted to the main thread, never directly from the
     * engine's callback thread.
     */
    private final Map<String, SpeechCompletionListener> pending = new HashMap<>();
    private TextToSpeech tts;
    /**
     * Set only by a successful init callback; until then every speak completes at once without
     * audio.
     */
    private boolean ready = false;
    private boolean muted = false;
    /**
     * Makes every utterance id unique within this helper, so map entries never overwrite each
     * other.
     */
    private int utteranceCount = 0;

    /**
     * This context is used only to read the language preference; init takes its own context for
     * the engine.
     */
    public SpeechHelper(Context context) {
        this.context = context;
    }

    public void init(Context context, boolean muted) {
        this.muted = muted;
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // On failure ready stays false, so all later speech is skipped and listeners are
                // still completed.
                if (status != TextToSpeech.SUCCESS) {
                    return;
                }
                ready = true;
                // Example: IDCultura stored as it gives an Italian locale; a missing key falls
                // back to en.
                Locale locale = new Locale(PreferenceStore.stringSetting(SpeechHelper.this.context, "IDCultura", "en", false, ""));
                // Otherwise the engine keeps its own default language.
                if (tts.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE) {
                    tts.setLanguage(locale);
                }
                // Nothing is done in onStart; listeners care only about the end of an utterance.
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        complete(utteranceId);
                    }

                    @Override
                    public void onError(String utteranceId) {
                        complete(utteranceId);
                    }
                });
            }
        });
    }

    public void speak(String text, SpeechCompletionListener listener) {
        String utteranceId = "speech_" + (++utteranceCount);
        if (listener != null) {
            pending.put(utteranceId, listener);
        }
        // Short-circuit order matters: tts.speak runs only when not muted and ready, so the engine
        // is never used before init succeeds. Example: when muted, id speech_3 is completed
        // without audio.
        if (muted || !ready || tts.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId) == TextToSpeech.ERROR) {
            // Completion is posted rather than called directly, so even this immediate case runs
            // the listener after speak returns.
            complete(utteranceId);
        }
    }

    /**
     * Going inactive stops the speech and drops the completions still pending.
     */
    public void setActive(boolean active) {
        if (!active) {
            pending.clear();
            tts.stop();
        }
    }

    public void release() {
        pending.clear();
        tts.shutdown();
    }

    private void complete(final String utteranceId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SpeechCompletionListener listener = pending.remove(utteranceId);
                if (listener != null) {
                    listener.onSpeechDone();
                }
            }
        });
    }
}
