/*
 * Shows the privacy screen in one of two modes: an acceptance view when acceptance is missing or
 * the stored policy version differs from the current one, and a data-treatment view with two
 * yes/no spinners otherwise. onCreate reads the stored acceptance flag, policy version and
 * consent-collected marker, then setupConsent asks the User Messaging Platform for consent
 * information and calls setupViews only from its callbacks, so the view fields stay null until
 * that request answers. The accept button swaps the acceptance stack for the data-treatment stack.
 * The save button stores both spinner positions, may start Flurry analytics, initialises ads and
 * starts SplashScreen again.
 */
package com.talbeto.armworkout;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.talbeto.armworkout.data.AppConfig;
import com.talbeto.armworkout.data.ResourceUtils;

public class PagePrivacy extends BaseActivity {

    LinearLayout acceptStack;
    LinearLayout dataTreatmentStack;
    LinearLayout adsStack;
    LinearLayout accountStack;
    LinearLayout conditionsStack;
    LinearLayout questionsStack;
    TextView conditionsLabel;
    TextView dataTreatmentLabel;
    TextView conditionsExplanation;
    TextView conditionsConfirmLabel;
    TextView loadingLabel;
    Button acceptButton;
    Button saveButton;

    Spinner adsSpinner;
    Spinner analysisSpinner;

    Context context;
    /**
     * Spinner positions, where 0 is the first entry (yes or agree) and 1 the second; only the
     * spinner listeners change them, and bttnTrattDatiSalva_Click writes them out, so they stay at
     * the int default 0 until a listener runs.
     */
    int adsChoice;
    int analysisChoice;

    /**
     * Starts from the stored acceptance flag, but onCreate forces it back to false when a non-zero
     * stored policy version differs from the current one; versionChanged records that case so the
     * update text is shown.
     */
    Boolean privacyAccepted = false;
    Boolean versionChanged = false;
    /**
     * Non-zero once bttnTrattDatiSalva_Click has stored 1 under privacyConsensoRaccolto; it picks
     * the label of the save button.
     */
    int consentCollected;

    /**
     * Requests a consent-information update with the under-age tag set to false; each request ends
     * in exactly one call to setupViews, from the success or the failure listener.
     */
    private void setupConsent() {
        ConsentDebugSettings.Builder debugSettings = new ConsentDebugSettings.Builder(this);

        debugSettings.setDebugGeography(2);
        debugSettings.build();

        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        builder.setTagForUnderAgeOfConsent(false);
        ConsentRequestParameters params = builder.build();

        ConsentInformation consentInfo = UserMessagingPlatform.getConsentInformation(getApplicationContext());
        consentInfo.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // lo stack degli annunci resta visibile solo per gli stati 2 e 0
                        if (consentInfo.getConsentStatus() == 2 || consentInfo.getConsentStatus() == 0) {
                            setupViews(true);
                        } else {
                            setupViews(false);
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // A failed request is logged and handled like a status that hides the ads
                        // stack, so the screen still becomes usable.
                        Log.e(
                                "com.talbeto.astrobot.fund",
                                "FUND errore: " + formError.getMessage());
                        setupViews(false);
                    }
                });
    }

    /**
     * Binds every view, fills both spinners from the stored choices and decides which stacks are
     * visible; it needs setContentView from onCreate to have run, and the click handlers rely on
     * the fields assigned here.
     */
    private void setupViews(boolean showAdsStack) {
        conditionsLabel = findViewById(R.id.lblEtiCondizioni);
        conditionsLabel.setText(context.getString(R.string.gdpr_accettazione_titolo).toUpperCase());

        dataTreatmentLabel = findViewById(R.id.lblEtiTrattDati);
        dataTreatmentLabel.setText(context.getString(R.string.gdpr_trattamentodati_titolo).toUpperCase());

        loadingLabel = findViewById(R.id.lblLoading);
        loadingLabel.setVisibility(View.GONE);

        conditionsExplanation = findViewById(R.id.lblSpiegazioneCondizioni);
        conditionsConfirmLabel = findViewById(R.id.lblSpiegazioneCondizioniConferma);

        acceptButton = findViewById(R.id.bttnAccettazione);

        acceptStack = findViewById(R.id.stackAccettazione);
        adsStack = findViewById(R.id.stackAds);
        accountStack = findViewById(R.id.stackAccount);
        dataTreatmentStack = findViewById(R.id.stackTrattamentoDati);
        conditionsStack = findViewById(R.id.stackCondizioni);
        conditionsStack.setVisibility(View.VISIBLE);
        questionsStack = findViewById(R.id.stackDomande);

        adsSpinner = findViewById(R.id.comboTrattDatiAds);
        analysisSpinner = findViewById(R.id.comboTrattDatiAnalisi);

        saveButton = findViewById(R.id.bttnTrattDatiSalva);

        // The stored defaults differ: ads defaults to position 0 (yes) and analysis to position 1
        // (disagree).
        int savedAdsChoice = PreferenceStore.intSetting(context, "privacyConsensoAds", 0, false, 0);
        int savedAnalysisChoice = PreferenceStore.intSetting(context, "privacyConsensoDati", 1, false, 0);

        String[] adsChoicesTexts = {context.getString(R.string.config_account_pulsante_si), context.getString(R.string.config_account_pulsante_no)};
        ArrayAdapter<String> adsAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, adsChoicesTexts);
        adsSpinner.setAdapter(adsAdapter);
        adsSpinner.setSelection(savedAdsChoice);
        adsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView parent, View view, int pos, long id) {
                adsChoice = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // don't care
            }
        });

        String[] analysisChoicesTexts = {context.getString(R.string.gdpr_voce_accordo), context.getString(R.string.gdpr_voce_disaccordo)};
        ArrayAdapter<String> analysisAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, analysisChoicesTexts);
        analysisSpinner.setAdapter(analysisAdapter);
        analysisSpinner.setSelection(savedAnalysisChoice);
        // Before acceptance the analysis spinner is preset to agree (position 0) whatever was
        // stored; for example, after a policy version change a stored 1 is shown as 0.
        if (!privacyAccepted) {
            analysisSpinner.setSelection(0);
        }
        analysisSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView parent, View view, int pos, long id) {
                analysisChoice = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // don't care
            }
        });

        // Not yet accepted: only the acceptance stack shows, and the save button reads continue
        // because saving follows acceptance in the same visit.
        if (!privacyAccepted) {
            acceptStack.setVisibility(View.VISIBLE);
            dataTreatmentStack.setVisibility(View.GONE);
            saveButton.setText(context.getString(R.string.config_account_pulsante_continua));
            questionsStack.setVisibility(View.GONE);
            accountStack.setVisibility(View.GONE);

            // qui dice che c'è un aggiornamento
            if (versionChanged) {
                conditionsExplanation.setText(context.getString(R.string.gdpr_aggiornamento_desc));
            }
        } else {
            // Already accepted: the acceptance text is shortened and its button hidden, leaving
            // the data-treatment stack to edit; the button reads save if consent was collected
            // before, and continue if not.
            acceptStack.setVisibility(View.VISIBLE);
            conditionsExplanation.setText(context.getString(R.string.gdpr_accettazione_desc_breve));
            conditionsConfirmLabel.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            dataTreatmentStack.setVisibility(View.VISIBLE);
            saveButton.setText((consentCollected != 0) ? context.getString(R.string.gdpr_pulsante_salva) : context.getString(R.string.config_account_pulsante_continua));
        }
        // This only hides; no branch makes the ads stack visible, so when shown it keeps the
        // visibility set in the layout.
        if (!showAdsStack) {
            adsStack.setVisibility(View.GONE);
        }
        accountStack.setVisibility(View.GONE);
    }

    /**
     * Stores acceptance and the current policy version, then swaps stacks; the consent choices are
     * stored only when the save button is pressed.
     */
    public void bttnAccettazioneCondizioni_Click(View v) {
        PreferenceStore.booleanSetting(context, "AccettazionePrivacy", PreferenceStore.defaultBoolean, true, true);
        PreferenceStore.intSetting(context, "VersionePrivacy", 0, true, AppConfig.getPrivacyVersion());
        acceptStack.setVisibility(View.GONE);
        dataTreatmentStack.setVisibility(View.VISIBLE);
    }

    public void bttnTrattDatiSalva_Click(View v) {
        // se il consenso alle analisi passa da disabilitato ad abilitato, avvia le analisi
        if (PreferenceStore.intSetting(getApplicationContext(), "privacyConsensoDati", 1, false, 0) == 1 && this.analysisChoice == 0) {
            // Runs only for the change from stored 1 to chosen 0; a stored 0 with choice 0 skips
            // it, and stored choices are written only after this check.
            FlurryAgent.Builder analyticBuilder = new FlurryAgent.Builder();
            analyticBuilder.withLogEnabled(false);
            analyticBuilder.withCaptureUncaughtExceptions(true);
            analyticBuilder.withIncludeBackgroundSessionsInMetrics(true);
            analyticBuilder.withLogLevel(Log.VERBOSE);
            analyticBuilder.withPerformanceMetrics(FlurryPerformance.ALL);
            analyticBuilder.build(this, getString(R.string.id_flurry));
        }

        // Storing 1 as the consent-collected marker, together with the current policy version, is
        // what makes SplashScreen.routeNextScreen stop sending the user back here.
        PreferenceStore.intSetting(context, "privacyConsensoRaccolto", 0, true, 1);
        PreferenceStore.intSetting(context, "privacyConsensoAds", 0, true, this.adsChoice);
        PreferenceStore.intSetting(context, "privacyConsensoDati", 1, true, this.analysisChoice);
        PreferenceStore.intSetting(context, "VersionePrivacy", 0, true, AppConfig.getPrivacyVersion());
        ((MyApplication)this.getApplication()).initAds();
        Intent goBackToSplash = new Intent(context, SplashScreen.class);
        startActivity(goBackToSplash);
    }

    public void bttnVisualizzaCondizioni_Click(View v) {
        // Opens the policy address from AppConfig through ACTION_VIEW, handled by whatever app
        // takes such links.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getPrivacyPolicyUrl()));
        startActivity(browserIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_privacy);
        context = this;
        int savedPrivacyVersion = PreferenceStore.intSetting(this, "VersionePrivacy", 0, false, 0);
        privacyAccepted = PreferenceStore.booleanSetting(context, "AccettazionePrivacy", PreferenceStore.defaultBoolean, false, false);
        consentCollected = PreferenceStore.intSetting(this, "privacyConsensoRaccolto", 0, false, 0);

        // A stored version of 0, the read default, never counts as a change: stored 3 with current
        // 4 resets acceptance and sets versionChanged, while stored 0 keeps the stored flag.
        if (savedPrivacyVersion != 0 && savedPrivacyVersion != AppConfig.getPrivacyVersion()) {
            privacyAccepted = false;
            versionChanged = true;
        }

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">" + context.getString(R.string.gdpr_accettazione_titolo) + "</font>"));

        // The up arrow is offered only while acceptance is current.
        getSupportActionBar().setDisplayHomeAsUpEnabled(privacyAccepted);
        int iconID = ResourceUtils.getDrawableId("ic_launcher", context);
        getSupportActionBar().setIcon(iconID);

        // Called last so the consent callbacks find the layout and context already set.
        setupConsent();
    }
}
