/*
 * Home screen that, in onCreate, publishes itself and a DatabaseHelper through static fields,
 * sizes a square image panel from the display size and styles the action bar. Each onResume first
 * calls refreshHome, which checks for newly unlocked achievements, redraws the stats and seeds the
 * song table once, and then calls trackLaunch, which counts the launch for the rating prompt and
 * seeds default workouts on first run. Dialogs, sharing and string lookups all go through the
 * static appContext, so onCreate must have run before any of them. The home buttons open other
 * pages directly, except the music button, which goes through an interstitial first.
 */
package com.talbeto.armworkout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.talbeto.armworkout.data.Achievement;
import com.talbeto.armworkout.data.AchievementCategory;
import com.talbeto.armworkout.data.AchievementManager;
import com.talbeto.armworkout.data.AppConfig;
import com.talbeto.armworkout.data.DatabaseHelper;
import com.talbeto.armworkout.data.FitnessData;
import com.talbeto.armworkout.data.ResourceUtils;
import com.talbeto.armworkout.data.TrainingRecord;
import com.talbeto.armworkout.data.WorkoutType;

import org.joda.time.DateTime;

public class MainActivity extends BaseActivity implements DialogInterface.OnDismissListener {
	
	/**
	 * Assigned to this activity in onCreate. Dialogs are built on it, and a Dialog needs an
	 * activity context rather than the application context.
	 */
	public static Context appContext = null;
    /**
     * Filled from the default display in onCreate. sizeHackImage reads these, so a call before
     * onCreate sizes the panel to 0.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Created in onCreate, after appContext is set. trackLaunch, refreshHome and showAchievements
     * all write through it.
     */
    public static DatabaseHelper dataManager;
    public static WorkoutType workoutType = WorkoutType.allenamento_predefinito;
    /**
     * When true, the next showAchievements checks all three categories once and resets the flag.
     */
    public static boolean achievementsPending = false;
    /**
     * Reassigned for each achievement unlocked in one pass. Only the latest player stays
     * referenced, and each player releases itself when it completes.
     */
    MediaPlayer mediaPlayer;
    /**
     * Static so the button listeners built inside showPromoDialog can dismiss it.
     */
    public static Dialog promoDialog;
    
    /**
     * Sets both sides to the shorter screen side divided by 1.80. On a 1080x1920 screen, 1080 /
     * 1.80 gives 600, so the panel is 600 x 600.
     */
    public static void sizeHackImage(LinearLayout layoutPrincipale) {

        int valoreHack = (screenWidth > screenHeight ? screenHeight : screenWidth);
        // The int cast truncates: 1079 / 1.80 = 599.44 becomes 599.
        valoreHack = (int)(valoreHack/1.80);
        layoutPrincipale.getLayoutParams().width = valoreHack;
        // Copying the width keeps the panel square whatever its layout declares.
        layoutPrincipale.getLayoutParams().height = layoutPrincipale.getLayoutParams().width;
        layoutPrincipale.requestLayout();

    }
    
    /**
     * Runs on every onResume, so the counter grows once per resume. The rating prompt appears when
     * the count is above 1 and a multiple of AppConfig.getRatingInterval(). With an interval of 5, that
     * is counts 5, 10, 15 and so on. The interval must not be 0, or the modulo throws
     * ArithmeticException.
     */
    private void trackLaunch() {
        // The call with false reads the count, falling back to 0. The call with true stores the
        // incremented value, so the first resume stores 1.
        int avvii = PreferenceStore.intSetting(MainActivity.this, "numeroAvviiDataBot", 0, false, 0);
        avvii++;
        PreferenceStore.intSetting(MainActivity.this, "numeroAvviiDataBot", 0, true, avvii);
        Boolean stopRichiesteVoto = PreferenceStore.booleanSetting(MainActivity.this, "stopRichiesteVoto", PreferenceStore.voteDefault, false, null);
        if (!stopRichiesteVoto && avvii > 1) {
            if (avvii % AppConfig.getRatingInterval() == 0) {
                askForRating();
            }
        }
        // The flag is switched off before the defaults are inserted, so later resumes never insert
        // them again.
        Boolean primoAvvio = PreferenceStore.booleanSetting(MainActivity.this, "primoAvvioDatabot", PreferenceStore.firstLaunchDefault, false, null);
        if (primoAvvio) {
            PreferenceStore.booleanSetting(MainActivity.this, "primoAvvioDatabot", PreferenceStore.firstLaunchDefault, true, false);
            dataManager.insertDefaultWorkouts(appContext);
        }
    }
    
    private void openSongListWithAd() {
        ((MyApplication) getApplication()).showInterstitial(MainActivity.this, new AdManager.InterstitialAdListener() {
            @Override public void onDismissed() { openSongList(); }
            @Override public void onFailure() { openSongList(); }
        });
    }

    private void openSongList() {
        Intent nuovoIntent = new Intent(MainActivity.this, PageListaCanzoni.class);
        startActivity(nuovoIntent);
    }

    /**
     * Builds today's date key and checks three categories in a fixed order: costanza, then
     * resistenza, then determinazione. Each key found is stored as a FitnessData row of type
     * "achievement", shown in its own dialog and announced with a sound. Several dialogs can
     * therefore stack in one pass.
     */
    private void showAchievements() {
        if (achievementsPending) {
        	// Cleared before any check, so later resumes skip all checks until the flag is set to
        	// true again.
        	achievementsPending = false;
        	DateTime adesso = DateTime.now();
    		int annoAttuale = adesso.getYear();
            int meseAttuale = adesso.monthOfYear().get();
            int giornoAttuale = adesso.dayOfMonth().get();
            // Zero-padded year, month, day: 9 March 2024 gives "20240309", the same form
            // formatUnlockedDate slices.
            String dataAttuale = String.valueOf(annoAttuale) + String.format("%02d", meseAttuale) + String.format("%02d", giornoAttuale);
            // One object is reused for all three inserts; its date and value are overwritten
            // before each insertFitnessEntry.
            FitnessData datoFitnes = new FitnessData(dataAttuale,"achievement","");
            Achievement traguardo;
            
            // Verifica Costanza 
        	AchievementManager traguardi = new AchievementManager();
        	String chiaveTraguardo = traguardi.nextTrainingAchievement();
        	// An empty key means nothing new in this category, and the category is skipped.
        	if (!chiaveTraguardo.equals("")) {
        		traguardo = new Achievement(chiaveTraguardo,AchievementCategory.costanza);
        		// showAchievementDialog treats "19000101" as locked and otherwise reads the first
        		// eight characters.
        		traguardo.unlockedDate = dataAttuale;
        		datoFitnes.date = dataAttuale;
        		datoFitnes.value = chiaveTraguardo;
        		dataManager.insertFitnessEntry(datoFitnes);
        		showAchievementDialog(traguardo);
        		// A new player is created for each unlock, and the completion listener releases it
        		// when playback ends.
        		mediaPlayer = MediaPlayer.create(appContext, R.raw.achievement);
           	 	mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        		    @Override public void onCompletion(MediaPlayer mp) { mp.release(); } });
           	 	mediaPlayer.start();
        	}
        	
            // Verifica Resistenza
        	chiaveTraguardo = traguardi.nextTempoAchievement();
        	if (!chiaveTraguardo.equals("")) {
        		traguardo = new Achievement(chiaveTraguardo,AchievementCategory.resistenza);
        		traguardo.unlockedDate = dataAttuale;
        		datoFitnes.date = dataAttuale;
        		datoFitnes.value = chiaveTraguardo;
        		dataManager.insertFitnessEntry(datoFitnes);
        		showAchievementDialog(traguardo);
        		mediaPlayer = MediaPlayer.create(appContext, R.raw.achievement);
           	 	mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        		    @Override public void onCompletion(MediaPlayer mp) { mp.release(); } });
           	 	mediaPlayer.start();
        	}
            
        	// Verifica Determinazione
        	chiaveTraguardo = traguardi.nextDeterminazioneAchievement();
        	if (!chiaveTraguardo.equals("")) {
        		traguardo = new Achievement(chiaveTraguardo,AchievementCategory.determinazione);
        		traguardo.unlockedDate = dataAttuale;
        		datoFitnes.date = dataAttuale;
        		datoFitnes.value = chiaveTraguardo;
        		dataManager.insertFitnessEntry(datoFitnes);
        		showAchievementDialog(traguardo);
        		mediaPlayer = MediaPlayer.create(appContext, R.raw.achievement);
           	 	mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        		    @Override public void onCompletion(MediaPlayer mp) { mp.release(); } });
           	 	mediaPlayer.start();
        	}
            
    	}
    }
    
    /**
     * The dismiss listener is this activity, whose onDismiss does nothing. Download opens the
     * store listing by a market URI and then closes the dialog; Cancel only closes it.
     */
    public void showPromoDialog() {
        promoDialog = new Dialog(appContext); 
        promoDialog.setContentView(R.layout.contentdialog_promobots);
        promoDialog.setTitle("Sample Labs");
        promoDialog.setOnDismissListener(this);
        Button btnDownload = promoDialog.findViewById(R.id.bttnDownload);
        Button btnAnnulla = promoDialog.findViewById(R.id.bttnNo);
        btnAnnulla.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { promoDialog.dismiss(); } });
        btnDownload.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setData(Uri.parse("market://details?id=com.talbeto.homeworkoutpro")); 
        	startActivity(intent); 
        	promoDialog.dismiss(); } });
        promoDialog.show();
    }
    
    public void updateStats() {
        TextView lblTempo = findViewById(R.id.lblTempoValore);
        TextView lblSfide = findViewById(R.id.lblSfideValore);
        TextView lblAllenamenti = findViewById(R.id.lblAllenamentiValore);
        // The challenge count is the number of FitnessData rows of type "sfida".
        lblSfide.setText(String.valueOf(FitnessData.loadByType("sfida").size()));
        lblAllenamenti.setText(String.valueOf(TrainingRecord.countTrainingsByType("")));
        lblTempo.setText(String.valueOf(TrainingRecord.getTotalDuration()));
    }

	/**
	 * The dialog title is the achievement title, but the on-screen title label is then overwritten
	 * with the unlocked or locked label. The share button and the locked image depend on whether
	 * unlockedDate is the "19000101" marker.
	 */
	public void showAchievementDialog(Achievement traguardo) {
		final Dialog achievementDialog = new Dialog(appContext); 
		achievementDialog.setContentView(R.layout.contentdialog_achievement);
		achievementDialog.setTitle(traguardo.title);
		TextView lblTitolo = achievementDialog.findViewById(R.id.lblTitoloAchievement);
		TextView lblDescrizione = achievementDialog.findViewById(R.id.lblDescrizione);
		Button btnOK = achievementDialog.findViewById(R.id.bttnOK);
		Button btnShare = achievementDialog.findViewById(R.id.bttnShare);
		ImageView imgTraguardo = achievementDialog.findViewById(R.id.imgAchievement);
		lblTitolo.setText(traguardo.title);
		// Read with a default of "en". Only "en" gives the month-first order in
		// formatUnlockedDate.
		final String idLingua = PreferenceStore.stringSetting(appContext, "IDCultura", "en", false, "");
		String descrizioneCompleta;
		if (!traguardo.unlockedDate.equals("19000101")) {
			String dataFormattata = formatUnlockedDate(traguardo.unlockedDate, idLingua);
			btnShare.setVisibility(View.VISIBLE);
			lblTitolo.setText(appContext.getString(R.string.diario_achiev_sbloccato)+" - "+dataFormattata);
			// The "reached" prefix is added only when the achievement was unlocked today.
			if (traguardo.unlockedDate.equals(DatabaseHelper.buildDateKey(DateTime.now()))) {
				descrizioneCompleta = appContext.getString(R.string.diario_achiev_raggiunto)+traguardo.description+" [ "+dataFormattata+" ]";
			} else {
				descrizioneCompleta = traguardo.description+" [ "+dataFormattata+" ]";
			}
		} else {
			btnShare.setVisibility(View.GONE);
			lblTitolo.setText(appContext.getString(R.string.diario_achiev_bloccato));
			// The locked image is set only in this branch. For unlocked achievements, the image
			// keeps whatever the layout defines.
			imgTraguardo.setBackgroundResource(ResourceUtils.getDrawableId("traguardi_bloccato_large", appContext));
			descrizioneCompleta = traguardo.description;
		}
		lblDescrizione.setText(descrizioneCompleta);
		btnOK.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { achievementDialog.dismiss(); } });
		btnShare.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { 
			// idLingua is final so this listener can use it. Sharing reuses the language the
			// dialog was formatted with.
			shareAchievement(traguardo,idLingua);
			achievementDialog.dismiss(); 
			} });
		achievementDialog.show();
	}
	
	/**
	 * "20240309" gives "03/09/2024", or "09/03/2024" when the language is not "en".
	 */
	private static String formatUnlockedDate(String unlockedDate, String lingua) {
		// unlockedDate must be at least eight characters, or substring throws
		// StringIndexOutOfBoundsException. Any characters after the eighth are ignored.
		String anno = unlockedDate.substring(0,4);
		String mese = unlockedDate.substring(4,6);
		String giorno = unlockedDate.substring(6,8);
		if (!lingua.equals("en")) {
			return giorno+"/"+mese+"/"+anno;
		}
		return mese+"/"+giorno+"/"+anno;
	}

	/**
	 * The shared date is the unlockedDate, formatted as in showAchievementDialog. appContext must
	 * be set before this runs.
	 */
	public void shareAchievement(Achievement traguardo,String cultura) {
    	String dataTraguardo = formatUnlockedDate(traguardo.unlockedDate, cultura);
        // With title "Plank", unlockedDate "20240309" and language "en", the body ends with the
        // unlocked label followed by " 03/09/2024".
        String shareBody = traguardo.title+": "+appContext.getString(R.string.diario_achiev_raggiunto)+traguardo.description+". "+appContext.getString(R.string.diario_achiev_sbloccato)+" "+dataTraguardo;
        String shareSubject = "PlankBot Plank Timer - "+appContext.getString(R.string.diaro_achiev_titolo);
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody); 
        // The chooser lets the user pick the target app each time instead of reusing a default.
        startActivity(Intent.createChooser(sharingIntent,appContext.getString(R.string.diario_achiev_condividi)));
	}
	
	/**
	 * Checks the stop flag again because this method is public and can be reached from more than
	 * trackLaunch. The dialog is not cancelable, so it closes only through its buttons.
	 */
	public void askForRating() {
        // voto
        if (!PreferenceStore.booleanSetting(appContext,"stopRichiesteVoto", PreferenceStore.voteDefault,false,null)) {
            View checkBoxView = View.inflate(this, R.layout.checkbox, null);

            CheckBox checkBox = checkBoxView.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes on every toggle, so unchecking the box stores false and rating
                    // prompts resume.
                    PreferenceStore.booleanSetting(appContext,"stopRichiesteVoto", PreferenceStore.voteDefault,true, checkBox.isChecked());
                }
            });
            checkBox.setText(appContext.getString(R.string.Messaggio_Store_Votami_NonChiederloPiu));

            String msgText = appContext.getString(R.string.Messaggio_Store_Votami_Testo_1);
            // The placeholder is replaced by the stored user name, or by a fallback string when
            // the name is empty or only whitespace.
            if (msgText.contains("{NOME_UTENTE}")) {
                String userName = PreferenceStore.stringSetting(appContext,"Utente_Nome", "",false,"");
                if (userName.trim().equals("")) userName = appContext.getString(R.string.Messaggio_Store_Votami_NomeUtente);
                msgText = msgText.replace("{NOME_UTENTE}",userName);
            }
            msgText += "\n" + appContext.getString(R.string.Messaggio_Store_Votami_Testo_2);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            // set title
            alertDialogBuilder.setTitle(appContext.getString(R.string.Messaggio_Store_Votami_Titolo));
            // set dialog message
            alertDialogBuilder
                    .setMessage(msgText)
                    .setView(checkBoxView)
                    .setCancelable(false)
                    .setPositiveButton(appContext.getString(R.string.Messaggio_Store_Votami_OK), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            final Uri uri = Uri.parse("market://details?id=" + appContext.getPackageName());
                            final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // With NO_HISTORY, the store activity is not kept in the back stack
                            // once the user leaves it.
                            goToMarket.setFlags(goToMarket.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                            try {
                                startActivity(goToMarket);
                            } catch (final ActivityNotFoundException e) {
                                // Reached when no app handles market URIs. The same listing then
                                // opens as a web page.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appContext.getPackageName())));
                            }
                        }
                    })
                    .setNegativeButton(appContext.getString(R.string.Messaggio_Store_Votami_NO), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }
	
	public void bttnSfide_Click(View v) {
		Intent nuovoIntent = new Intent(MainActivity.this, PageListaSfide.class);
		startActivity(nuovoIntent);
	}
	
	public void bttnAllenamento_Click(View v) {
		Intent nuovoIntent = new Intent(MainActivity.this, PageListaAllenamenti.class);
		startActivity(nuovoIntent);
	}

    public void bttnMusica_Click(View view) {
	    // The song list opens only through the interstitial callbacks in openSongListWithAd.
	    openSongListWithAd();
    }
    
    public void bttnStatistiche_Click(View v) {
		Intent nuovoIntent = new Intent(MainActivity.this, PageDiario.class);
		startActivity(nuovoIntent);
	}
    
    /**
     * Achievements are checked before updateStats, so the stats are drawn after any new
     * achievement rows are written. The song table is created and seeded only once, guarded by the
     * inizializzaMusica flag.
     */
    public void refreshHome() {
    	showAchievements();
    	updateStats();
    	Boolean initMusica = PreferenceStore.booleanSetting(appContext,"inizializzaMusica", PreferenceStore.musicDefault,false,false);
    	if (!initMusica) {
    		dataManager.createSongTable();
    		// The flag is stored as true before the default songs are inserted, so later resumes
    		// never insert them again.
    		PreferenceStore.booleanSetting(appContext,"inizializzaMusica", PreferenceStore.musicDefault,true,true);
    		dataManager.insertDefaultSongs();
    	}
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must come before the DatabaseHelper construction and before any dialog or string lookup,
		// since those all use appContext.
		MainActivity.appContext = this;
		dataManager = new DatabaseHelper(MainActivity.appContext);
		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
	    actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
	    actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
		actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">" + PreferenceStore.stringSetting(MainActivity.appContext, "Droide_Nome", "Arm Workout",false,"") + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Fills screenWidth and screenHeight, which sizeHackImage needs on the next lines.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        PreferenceStore.intSetting(MainActivity.this,"privacyConsensoDati", 1,false,0);
        // findViewById works only after setContentView has inflated activity_main.
        LinearLayout layoutPrincipale = findViewById(R.id.layoutImgHackBot);
        sizeHackImage(layoutPrincipale);
	}
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id is tested in its own if, and the method always returns the result of
        // super.onOptionsItemSelected.
        int id = item.getItemId();
        if (id == R.id.voceInfo) {
            Intent nuovoIntent = new Intent(MainActivity.this, PageInfo.class);
            this.startActivity(nuovoIntent);
        }
        if (id == R.id.voceVotoSupporto) {
            // Uses the same market-then-web fallback as the rating dialog.
            final Uri uri = Uri.parse("market://details?id=" + appContext.getPackageName());
            final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.setFlags(goToMarket.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                startActivity(goToMarket);
            } catch (final ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appContext.getPackageName())));
            }
        }
        if (id ==  R.id.voceMessaggio) {
        	// The Flurry event is logged before the dialog is built.
        	FlurryAgent.logEvent("Promo_Bots");
        	showPromoDialog();
        }
        if (id ==  R.id.voceRoboBot) {
        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
        	startActivity(intent);
		}
        if (id == R.id.vocePolicy) {
            Intent nuovoIntent = new Intent(MainActivity.this, PagePrivacy.class);
            this.startActivity(nuovoIntent);
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override 
    public void onResume() {
        // refreshHome runs before trackLaunch. On first launch, the stats are drawn before the
        // default workouts are inserted, so those workouts appear in the stats only from the next
        // resume.
        super.onResume();
        refreshHome();
        trackLaunch();
    }
 
    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) { // Do nothing
    }
}
