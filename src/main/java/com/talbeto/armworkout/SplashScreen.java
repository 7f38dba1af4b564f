/*
 * Shows a random tip and a progress bar, maps the device locale to a stored culture id, and after
 * DelayTask reports completion counts the launch and routes onward. Routing opens PagePrivacy
 * unless the stored policy version matches the current one and consent was collected. In that case
 * it polls MyApplication for a ready premium video, every tickDelayMs for up to maxTicks runs,
 * shows the video when ready, and opens MainActivity when the video fails, is dismissed or never
 * becomes ready.
 */
package com.talbeto.armworkout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.talbeto.armworkout.data.AppConfig;

import java.util.Locale;
import java.util.Random;

public class SplashScreen extends BaseActivity implements DelayTask.OnTaskFinishedListener {
    /**
     * Count of Tip_N string resources, with N from 1 to tipCount inclusive; setRandomTip looks
     * them up by name, so this must match the resources.
     */
    public static int tipCount = 18;
    public Context context;

    // Runnable per mostrare il video con meccanismo di retry
    private Runnable tickRunnable = null;
    private int maxTicks = 24; // 100ms + (250ms * 24) = ~6 secondi
    private int tickDelayMs = 250;

    // Implementazione del metodo fornito dall'interfaccia DelayTask.OnTaskFinishedListener
    @Override
    public void onFinished() {
        incIntCounter();
    }

    /**
     * Increments the launch count under numeroAvviiDataBot, so 4 becomes 5, before routing; each
     * completed DelayTask counts once.
     */
    private void incIntCounter() {
        int savedCounter = PreferenceStore.intSetting(context, "numeroAvviiDataBot",0, false,0);
        savedCounter++;
        PreferenceStore.intSetting(context, "numeroAvviiDataBot", 0, true, savedCounter);

        routeNextScreen();
    }

    private void setRandomTip() {
        int tipMax = SplashScreen.tipCount;
        int tipMin = 1;
        // nextInt(18 - 1 + 1) gives 0 to 17, and adding 1 gives 1 to 18, so a draw of 0 becomes
        // Tip_1.
        String tipNumber = "Tip_" + Integer.toString(new Random().nextInt(tipMax - tipMin + 1) + tipMin);
        // The lookup is by name at runtime; if no string carries that name it returns 0, and
        // getString then throws Resources.NotFoundException.
        int nr = this.context.getResources().getIdentifier(tipNumber, "string", this.context.getPackageName());
        String tipString = this.context.getString(nr);
        TextView myTipView = findViewById((R.id.txtTip));
        myTipView.setText(tipString);

        TextView myVersionView = findViewById(R.id.txtVersione);
        myVersionView.setText("Version: 1.0.7");
    }

    private void routeNextScreen() {
        int savedPrivacyVersion = PreferenceStore.intSetting(this, "VersionePrivacy", 0, false, 0);
        int consentCollected = PreferenceStore.intSetting(this, "privacyConsensoRaccolto", 0, false, 0);
        // Both conditions are needed: after a policy version change the mismatch alone sends the
        // user back to PagePrivacy, even if consent was collected earlier.
        boolean consentAccepted = savedPrivacyVersion == AppConfig.getPrivacyVersion() && consentCollected != 0;
        if (consentAccepted) {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            // A one-element array lets the anonymous Runnable update a counter that is declared in
            // this method.
            int[] waitedTicks = {0};
            // piccolo delay (100ms), poi proviamo a mostrare subito
            tickRunnable = new Runnable() {
                @Override
                public void run() {
                    // The first run comes 100 ms after posting; each miss reposts while
                    // waitedTicks is below 24, so the 24th run falls through to MainActivity after
                    // about 100 + 23 × 250 = 5850 ms.
                    waitedTicks[0]++;
                    MyApplication app = ((MyApplication) SplashScreen.this.getApplication());
                    if (app.isVideoReady()) {
                        // Both video outcomes open MainActivity and finish the splash, so it does
                        // not stay in the back stack.
                        app.showPremiumVideo(new AdManager.StarterAdListener() {
                            @Override
                            public void onFailure() {
                                Intent myIntent = new Intent(SplashScreen.this, MainActivity.class);
                                startActivity(myIntent);
                                finish();
                            }

                            @Override
                            public void onDismissed() {
                                Intent myIntent = new Intent(SplashScreen.this, MainActivity.class);
                                startActivity(myIntent);
                                finish();
                            }
                        });
                    } else if (waitedTicks[0] < maxTicks) {
                        uiHandler.postDelayed(tickRunnable, tickDelayMs);
                    } else {
                        Intent myIntent = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(myIntent);
                        finish();
                    }
                }
            };
            uiHandler.postDelayed(tickRunnable, 100);
        } else {
            // Consent is missing or stale, so the privacy page takes over and the splash is
            // finished.
            Intent myIntent = new Intent(this, PagePrivacy.class);
            startActivity(myIntent);
            finish();
        }
    }

    /**
     * Checks substrings in a fixed order and the first match wins: zh_TW gives zh-rTW because the
     * TW test comes before plain zh, and anything unmatched stays en. The chosen id is stored
     * under IDCultura, and the Locale is returned to the caller.
     */
    public Locale resolveLocale(String cult, Context context) {
        Locale settedLocale = new Locale("en");
        String savedCultureID = "en";
        if (cult.contains("it")) {
            settedLocale = new Locale("it");
            savedCultureID = "it";
        } else if (cult.contains("es")) {
            settedLocale = new Locale("es");
            savedCultureID = "es";
        } else if (cult.contains("fr")) {
            settedLocale = new Locale("fr");
            savedCultureID = "fr";
        } else if (cult.contains("de")) {
            settedLocale = new Locale("de");
            savedCultureID = "de";
        } else if (cult.contains("pt")) {
            settedLocale = new Locale("pt");
            savedCultureID = "pt";
        } else if (cult.contains("ru")) {
            settedLocale = new Locale("ru");
            savedCultureID = "ru";
        } else if (cult.contains("ja")) {
            settedLocale = new Locale("ja");
            savedCultureID = "ja";
        } else if (cult.contains("zh") && cult.contains("TW")) {
            settedLocale = new Locale("zh-rTW");
            savedCultureID = "zh-rTW";
        } else if (cult.contains("zh") && cult.contains("SG")) {
            settedLocale = new Locale("zh-rSG");
            savedCultureID = "zh-rSG";
        } else if (cult.contains("zh")) {
            settedLocale = new Locale("zh");
            savedCultureID = "zh";
        } else if (cult.contains("tr")) {
            settedLocale = new Locale("tr");
            savedCultureID = "tr";
        } else if (cult.contains("pl")) {
            settedLocale = new Locale("pl");
            savedCultureID = "pl";
        } else if (cult.contains("ko")) {
            settedLocale = new Locale("ko");
            savedCultureID = "ko";
        } else if (cult.contains("ar")) {
            settedLocale = new Locale("ar");
            savedCultureID = "ar";
        }
        PreferenceStore.stringSetting(context, "IDCultura", "en", true, savedCultureID);
        return settedLocale;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        this.context = this;

        // Mantiene lo schermo acceso
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Imposta la lingua dell'app basandosi sulla lingua del dispositivo
        String lang = Locale.getDefault().toString();

        // inizializza l'SDK di Mobile Ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        resolveLocale(lang, this);

        // Mostra il tip dopo l'impostazione della lingua
        setRandomTip();

        // Istanzia il ProgressBar e crea il nuovo task per la barra di caricamento
        ProgressBar myPB = findViewById(R.id.activity_splash_progress_bar);
        // DelayTask gets the progress bar and this activity as its listener; its completion calls
        // onFinished, which counts the launch and starts routing.
        DelayTask delayTask = new DelayTask(myPB, this);
        delayTask.execute();

    }
}
