/*
 * Runs a timed workout screen: it loads a routine into a Workout session, then repeats a rest
 * phase and an exercise phase until the session's exercises run out, and ends with a completion
 * dialog that can save the training. In the rest phase the next exercise is announced by voice,
 * then a spoken countdown runs. In the exercise phase a whistle sounds, the exercise image shows
 * and a per-exercise timer runs. session.completed is the shared index of the current exercise,
 * moved by the timers and the menu items. pauseState and the two running flags tell togglePause
 * which timer to cancel, and the remaining seconds are read back from the on-screen text when
 * resuming.
 */
package com.talbeto.armworkout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.talbeto.armworkout.data.Challenge;
import com.talbeto.armworkout.data.DatabaseHelper;
import com.talbeto.armworkout.data.FitnessData;
import com.talbeto.armworkout.data.ResourceUtils;
import com.talbeto.armworkout.data.Song;
import com.talbeto.armworkout.data.TrainingRecord;
import com.talbeto.armworkout.data.Workout;
import com.talbeto.armworkout.data.WorkoutRoutine;
import com.talbeto.armworkout.data.WorkoutStep;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifTextView;

/**
 * Workout activity; the lifecycle callbacks at the bottom turn leaving the screen into a pause and
 * coming back into a resume.
 */
public class PageAllenamento extends BaseActivity {

    //Text View
    TextView
        stepCounter,
        repsText,
        timerText,
        titleText,
        startText,
        nextTitle;
    //Layout
    LinearLayout
        startLayout,
        exerciseLayout,
        nextLayout;
    //Immagini
    GifTextView
        exerciseImage,
        nextImage;
    //Menu
    Menu menu;
    //Timer
    private long startCountdownMillis;
    /**
     * Each phase has its own CountDownTimer and running flag; togglePause checks the flags, not
     * the timer objects, to decide which phase to stop.
     */
    private CountDownTimer startCountdownTimer;
    private boolean startCountdownRunning;
    private long exerciseMillis;
    private CountDownTimer exerciseTimer;
    private boolean exerciseRunning;
    Runnable pendingRunnable;
    //Parametri
    public static int
        startCountdownSeconds = 3;
    public Context context;
    public int
        screenWidth,
        screenHeight;
    /**
     * Filled from the intent extras in onCreate: workoutId -999 selects challenge mode, stepIndex
     * then picks the challenge's routine, and musicType 0 means no soundtrack.
     */
    int
        workoutId,
        stepIndex,
        musicType; // 0 = nessuna musica
    /**
     * session holds the exercise list and the completed index that every phase method reads;
     * routine is only its source, built in loadWorkout.
     */
    Workout session;
    WorkoutRoutine routine;


    //Utility
    private SpeechHelper speechHelper = null;
    Handler handler = new Handler();
    //Sound
    MediaPlayer soundtrackPlayer, whistlePlayer;
    /**
     * Once true, the soundtrack chain no longer starts a new track and onPause no longer pauses
     * the workout.
     */
    Boolean finished = false; //indica se l'allenamento è stato terminato
    boolean soundEnabled = true;
    int pauseState = 0; // 0 = nessuna pausa | 1 = pausa durante il riposo | 2 = pausa durante l'esercizio
    boolean pausedInBackground = false; // pausa messa da onPause, tolta da onResume

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: loadWorkout must fill session before startRest reads it, and the
        // views must be found before either touches them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_allenamento);

        //Imposto il context
        context = this;

        // Recupero dimensioni dello schermo
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        //Inizializzo la sintesi vocale
        speechHelper = new SpeechHelper(this);
        // The speech helper is created before any phase starts because startRest speaks right away
        // and waits for that speech to end.
        speechHelper.init(this, false);

        //Setto grafica della barra delle azioni
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        bar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));

        //Setto titolo della barra delle azioni
        bar.setTitle(Html.fromHtml("<font color=\"2131034123\"></font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Recupero il parametro dell'allenamento da fare o della sfida
        workoutId = (Integer) getIntent().getSerializableExtra("id_allenamento");
        // All three extras must be present as Integers; a missing extra yields null, and unboxing
        // null into these int fields throws NullPointerException.
        stepIndex = (Integer) getIntent().getSerializableExtra("step_sfida");

        //Recupero il parametro sulla musica
        musicType = (Integer) getIntent().getSerializableExtra("tipo_musica");

        //Rendo visibile Pubblicità e nascondo etichetta spazio non pubblicitario
        TextView lblEtichettaSpazioAD = findViewById(R.id.lblEtichettaSpazioNoAD);
        LinearLayout contenitoreAD = findViewById(R.id.GridAD);
        ((MyApplication) getApplication()).showSmallBanner(contenitoreAD);
        lblEtichettaSpazioAD.setVisibility(View.GONE);

        //Recupero componenti grafici
        stepCounter = findViewById(R.id.txtNumEsercizio);
        repsText = findViewById(R.id.txtRipetizioni);
        timerText = findViewById(R.id.txtTimer);
        titleText = findViewById(R.id.txtTitolo);
        startLayout = findViewById(R.id.gridStartRiposo);
        startText = findViewById(R.id.txtStart);
        exerciseLayout = findViewById(R.id.PannelloEsercizio);
        exerciseImage = findViewById(R.id.imgEsercizio);
        nextLayout = findViewById(R.id.PannelloProssimoEsercizio);
        nextTitle = findViewById(R.id.txtTitoloProssimoEsercizio);
        nextImage = findViewById(R.id.imgProssimoEsercizio);

        //Dimensiona contenitore immagine
        LinearLayout newLayoutContenitoreImg = findViewById(R.id.contenitoreImgProssimoEsercizio);
        // The next-exercise image box becomes a square one third of the screen's shorter side.
        sizeToScreenFraction(newLayoutContenitoreImg, 3);

        //Carico l'allenamento
        loadWorkout();

        // Resets the static countdown length, which is shared by every instance of this class.
        startCountdownSeconds = 3;

        // Disabilito lo screen lock
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Audio e inizio allenamento
        playSoundtrack();
        // Starts the first rest phase at the exercise whose index is session.completed.
        startRest();
    }

    /**
     * Called from onDestroy so the banner is detached from the container before the activity goes
     * away.
     */
    private void removeAdBanner() {
        // Rimuovo banner pubblicitario
        LinearLayout contenitoreAD = findViewById(R.id.GridAD);
        ((MyApplication) getApplication()).removeBanner(contenitoreAD);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items added in onPrepareOptionsMenu use the exercise index as their id, so any id below
        // 100 that is not one of the four fixed actions is a jump to that exercise.
        int id = item.getItemId();

        //Se non rientra nelle azioni previste salto sul corrispettivo esercizio
        if (id != R.id.action_previous && id != R.id.action_next && id != R.id.action_home && id != R.id.action_pausa && id < 100)
        {
            // Jumping to id 2 sets completed to 2, and goToNextStep shows "3/N" and starts that
            // exercise's rest phase.
            session.completed = id;
            goToNextStep();
        }

        //Vado all'esercizio precedente
        if (id == R.id.action_previous) {
            // Going back from index 0 gives -1, which is clamped to 0, so the first exercise
            // starts again from its rest phase.
            session.completed--;
            if (session.completed < 0) {
                session.completed = 0; //se vado sotto zero rimango all'interno degli estremi 0/ultimo elemento
            }
            goToNextStep();
        }
        //Vado al prossimo esercizio
        if (id == R.id.action_next) {
            // With 5 exercises and completed at 4, the step gives 5; since 5 + 1 > 5, the index is
            // held at 4 and the workout finishes instead of reading past the list.
            session.completed++;
            if (session.completed + 1 > session.exercises.size()) {
                session.completed = session.exercises.size() - 1; //se vado sopra al numero di esercizi obbligo la fine
                finishWorkout();
            } else {
                goToNextStep();
            }

        }
        //Torno alla home
        if (id == R.id.action_home) {
            // Timers are stopped first so no countdown callback fires while the interstitial and
            // home screen open.
            stopTimers();
            goHome();
        }

        //Pausa
        if (id == R.id.action_pausa) {
            togglePause();
        }

        // The checks are separate ifs, not else-ifs; each id matches at most one of them before
        // the call falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by every manual jump: it cancels whatever phase is running, refreshes the counter,
     * clears any pause and then either starts the rest phase or finishes.
     */
    private void goToNextStep() {
        stopTimers();

        //Aggiorno Visivamente
        stepCounter.setText(String.valueOf(session.completed + 1) + "/" + String.valueOf(session.exercises.size()));

        //Esco da eventuale pausa
        if (pauseState != 0) {
            // The menu reference comes from onCreateOptionsMenu; the icon goes back to pause
            // because the jump ends the paused state.
            menu.findItem(R.id.action_pausa).setIcon(R.drawable.ico_pause);
            pauseState = 0;
            if (soundEnabled && soundtrackPlayer != null) soundtrackPlayer.start();

        }

        //Salto a nuovo esercizio
        if (session.completed + 1 <= session.exercises.size()) {
            startRest();
        } else {
            finishWorkout();
        }

    }

    private void onExerciseTick(int secondsLeft) {

    }

    /**
     * Switches the layout to the exercise panel, plays a fresh whistle player that frees itself
     * when it completes, speaks the start phrase and shows the exercise image looked up by its
     * resource name.
     */
    private void startExercise(WorkoutStep exercise) {
        //Avvio la fase di esercizio
        titleText.setVisibility(View.VISIBLE);
        nextLayout.setVisibility(View.GONE);
        exerciseLayout.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.GONE);

        whistlePlayer = MediaPlayer.create(context, R.raw.fischietto);
        whistlePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
            }
        });
        whistlePlayer.start();

        //Titolo e annuncio vocale dell'esercizio
        String nomeEsercizio = exercise.name;
        titleText.setText(nomeEsercizio.toUpperCase());
        speechHelper.speak(context.getString(R.string.allenamenti_iniziaesercizio), null);

        //Imposta immagine
        String imageName = exercise.imageName;
        int icon = ResourceUtils.getDrawableId(imageName, context);
        exerciseImage.setBackgroundResource(icon);
    }

    /**
     * The display text, not millisUntilFinished, carries the remaining count: each tick parses the
     * text and writes it back one lower, so togglePause can resume from whatever number is on
     * screen.
     */
    private void startExerciseTimer(int seconds) {
        exerciseMillis = seconds * 1000;
        timerText.setText(Integer.toString(seconds));
        exerciseTimer = new CountDownTimer(exerciseMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int secondi = 0;
                try {
                    // If the text is not an integer, secondi stays 0 and the display then shows
                    // -1.
                    secondi = Integer.parseInt(timerText.getText().toString());
                } catch (Exception e) {
                }

                secondi--;

                // Zero-padding keeps two digits (9 shows as "09"); Integer.parseInt reads "09"
                // back as 9, so the parse-and-decrement loop still works.
                timerText.setText(String.format("%02d", secondi));
                onExerciseTick(secondi);
            }

            @Override
            public void onFinish() {
                // When the exercise time ends, the workout either finishes or moves completed to
                // the next index and begins that exercise's rest phase.
                exerciseRunning = false;
                exerciseTimer.cancel();

                if (session.completed > session.exerciseCount - 1) {
                    finishWorkout();
                } else {
                    session.completed++;
                    startRest();
                }
            }
        };

        exerciseRunning = true;
        exerciseTimer.start();
    }

    /**
     * Shows the rest panel, then either finishes (index past the end) or previews the next
     * exercise and speaks it. The countdown timer is created only in the speech-done callback, so
     * a pause during the announcement finds no timer to cancel.
     */
    private void startRest() {
        //Inizia la fase di riposo
        startLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.INVISIBLE);

        //Valuto se sono alla fine dell'allenamento
        if (session.completed + 1 > session.exercises.size()) {
            // Finish is reached here when completed equals the exercise count, e.g. index 5 with 5
            // exercises.
            finishWorkout();
        }
        //Imposta l'esercizio completato
        else {
            stepCounter.setText(String.valueOf(session.completed + 1) + "/" + String.valueOf(session.exercises.size()));

            //Durata dell'allenamento
            repsText.setText(String.valueOf(session.duration));

            // Shows the countdown before it starts, padded, e.g. 3 shows as "03".
            startText.setText(String.format("%02d", startCountdownSeconds));

            //Imposta la prossima immagine di esercizio
            String imageName = session.exercises.get(session.completed).imageName;
            int iconId = ResourceUtils.getDrawableId(imageName, context);
            nextImage.setBackgroundResource(iconId);

            //Mostra barra prossimo esercizio
            nextLayout.setVisibility(View.VISIBLE);
            nextTitle.setText(session.exercises.get(session.completed).name);

            //Testo su schermo
            exerciseLayout.setVisibility(View.GONE);
            titleText.setText(context.getString(R.string.alleanamenti_riposo).toUpperCase());

            // One sentence joins the next-exercise phrase, the exercise name and the "starts in"
            // phrase, so the countdown follows the full announcement.
            String s = context.getString(R.string.allenamenti_prossimoesercizio) + " " + session.exercises.get(session.completed).name + ". " + context.getString(R.string.allenamenti_iniziatra);
            speechHelper.speak(s, new SpeechHelper.SpeechCompletionListener() {
                @Override
                public void onSpeechDone() {
                    // The unpadded start value is written so the first tick parses it and shows
                    // one less.
                    startText.setText(Integer.toString(startCountdownSeconds));
                    startCountdownMillis = startCountdownSeconds * 1000;
                    startCountdownTimer = new CountDownTimer(startCountdownMillis, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            int secondi = 0;
                            try {
                                secondi = Integer.parseInt(startText.getText().toString());
                            } catch (Exception e) {
                            }

                            secondi = secondi - 1;
                            startText.setText(String.format("%02d", secondi));
                            // Each countdown number is spoken as it appears.
                            speechHelper.speak(String.valueOf(secondi), null);

                        }

                        @Override
                        public void onFinish() {
                            try {
                                // Holds the callback's thread for one second after the last count
                                // before switching to the exercise phase.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {

                                e.printStackTrace();
                            }
                            startCountdownRunning = false;
                            startCountdownTimer.cancel();

                            startText.setText(String.format("%02d", 0));
                            titleText.setVisibility(View.VISIBLE);
                            startLayout.setVisibility(View.GONE);

                            // The exercise shown and timed is the same index the rest phase
                            // announced, since completed is not changed here.
                            startExercise(session.exercises.get(session.completed));
                            startExerciseTimer(session.exercises.get(session.completed).seconds);

                        }
                    };

                    startCountdownRunning = true;
                    startCountdownTimer.start();
                }
            });

        }
    }

    /**
     * Pausing stops the music, shows the pause title and cancels whichever phase is active.
     * Resuming restarts the matching timer from the number left on screen, so nothing but the
     * display text stores the remaining time.
     */
    private void togglePause() {
        MenuItem item = menu.findItem(R.id.action_pausa);
        //Valuto lo stato e mando in pausa
        if (pauseState == 0) {
            item.setIcon(R.drawable.ico_play);
            if (soundEnabled && soundtrackPlayer != null) soundtrackPlayer.pause();
            titleText.setText(context.getString(R.string.alleanamenti_pausa).toUpperCase());

            //Stoppo in caso di pausa durante il riposo
            if (startCountdownRunning) {
                startCountdownRunning = false;
                pauseState = 1;
                startCountdownTimer.cancel();
            }

            //Stoppo in caso di pausa durante l'esercizio
            else if (exerciseRunning) {
                exerciseRunning = false;
                pauseState = 2;
                exerciseTimer.cancel();

                //Reimposto l'icona
                int iconId = ResourceUtils.getDrawableId(session.exercises.get(session.completed).previewName, context);
                exerciseImage.setBackgroundResource(iconId);
            }

            //Stoppo in caso di pausa durante l'annuncio: il conto alla rovescia attende la ripresa
            else if (startLayout.getVisibility() == View.VISIBLE) {
                pauseState = 1;
                speechHelper.setActive(false);
            }
        }
        //Esco dalla pausa
        else {
            item.setIcon(R.drawable.ico_pause);
            String exName = session.exercises.get(session.completed).name;
            // On resume the title shows the current exercise name in both phases.
            titleText.setText(exName.toUpperCase());
            if (soundEnabled && soundtrackPlayer != null) soundtrackPlayer.start();
            //Ripristino timer riposo
            if (pauseState == 1) {
                pauseState = 0;
                if (soundtrackPlayer != null) soundtrackPlayer.start();
                startCountdownRunning = true;
                // A pause at "02" resumes here as startRestTimer(2); the rest timer then runs the
                // remaining seconds and starts the exercise.
                startRestTimer(Integer.parseInt(startText.getText().toString()));
            }
            //Ripristino timer esercizio
            else if (pauseState == 2) {
                pauseState = 0;
                //Reimposto l'icona
                int iconId = ResourceUtils.getDrawableId(session.exercises.get(session.completed).imageName, context);
                exerciseImage.setBackgroundResource(iconId);
                // Resuming at "17" gives a 17-second exercise timer, which then finishes the phase
                // as a full-length one would.
                startExerciseTimer(Integer.parseInt(timerText.getText().toString()));
            }
        }

    }

    /**
     * Same countdown as the one created after the announcement, but started straight from a given
     * count without speaking the next exercise first; used only when resuming a paused rest phase.
     */
    private void startRestTimer(int secondi) {
        startText.setText(Integer.toString(secondi));
        startCountdownMillis = secondi * 1000;
        startCountdownTimer = new CountDownTimer(startCountdownMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int secondi = 0;
                try {
                    secondi = Integer.parseInt(startText.getText().toString());
                } catch (Exception e) {
                }
                secondi--;
                startText.setText(String.format("%02d", secondi));
                speechHelper.speak(String.valueOf(secondi), null);

            }

            @Override
            public void onFinish() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                startCountdownRunning = false;
                startCountdownTimer.cancel();

                startText.setText(String.format("%02d", 0));
                titleText.setVisibility(View.VISIBLE);
                startLayout.setVisibility(View.GONE);

                startExercise(session.exercises.get(session.completed));
                startExerciseTimer(session.exercises.get(session.completed).seconds);

            }
        };

        startCountdownRunning = true;
        startCountdownTimer.start();
    }

    /**
     * "No" only closes the dialog and leaves this screen open. "Yes" stores a TrainingRecord and
     * marks achievements for checking. For challenge types it also counts the last 30 days of
     * records before going home.
     */
    private void showCompletionDialog() {
        // Show completion dialog
        // Custom Dialog Dichiaro dialog e associo il layout
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.contentdialog_allenamento);

        //Titolo
        String titolo = context.getString(R.string.alleanamenti_completato_titolo);
        dialog.setTitle(titolo);
        // Pulsanti si e no
        Button bttnNo = dialog.findViewById(R.id.bttnNo);
        // if button is clicked, close the custom dialog
        bttnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //Pulsante si
        Button bttnSi = dialog.findViewById(R.id.bttnSi);
        bttnSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creo record e aggiungo al journal
                TrainingRecord newTrain = new TrainingRecord(
                        DatabaseHelper.buildDateKey(DateTime.now()),
                        session.type.toString(),
                        session.duration,
                        session.exercises.size()
                );
                MainActivity.dataManager.insertTraining(newTrain);
                MainActivity.achievementsPending = true;

                // Se è challenge calcola se ho completato e attiva ricompensa
                if (session.type.toString().contains("sfida")) {
                    //Conto i record della sfida
                    DateTime now = DateTime.now();
                    // Records of the same type are counted from 30 days ago up to now, including
                    // the one just inserted.
                    List<TrainingRecord> records = TrainingRecord.getTrainingsInRangeByType(now.minusDays(30), now, session.type.toString());
                    // At 30 or more records the challenge is saved as completed, keyed by today's
                    // date at midnight, and a non-cancelable message is shown.
                    if (records.size() >= 30)
                    {
                        // Recupero data odierna e salvo sfida completata
                        FitnessData sfidaCompletata = new FitnessData(
                              DatabaseHelper.buildDateKey(new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 0, 0, 0, 0)),
                              "sfida",
                              session.type.toString()
                        );
                        MainActivity.dataManager.insertFitnessEntry(sfidaCompletata);

                        // Messaggio challenge completata
                        String tempMsg = context.getString(R.string.challenge_completata_msg);

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.challenge_30gg_eti));
                        builder.setMessage(tempMsg)
                                .setCancelable(false)
                                .setPositiveButton(context.getString(R.string.pulsante_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        // Torno all'homepage
                                        goHome();
                                        dialog.cancel();
                                    }
                                }).show();

                        // ESCO SUBITO DOPO MESSAGGIO, AL CLICK OK TORNO ALLA HOME
                        return;
                    }
                }

                // In ogni caso torno alla home
                goHome();
            }
        });
        dialog.show();
    }

    /**
     * An interstitial is shown first; MainActivity is opened whether the ad is dismissed or fails,
     * so the user always reaches home.
     */
    private void goHome() {
        // Mostro l'interstiziale e poi torno alla home
        ((MyApplication) getApplication()).showInterstitial(this, new AdManager.InterstitialAdListener() {

            @Override
            public void onDismissed() {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFailure() {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Ends the session: stops the music and timers, hides all three panels, speaks the completion
     * title and opens the save dialog.
     */
    private void finishWorkout() {
        if (soundEnabled && soundtrackPlayer != null) {
            soundtrackPlayer.stop();
        }


        // Set before stopping the timers so the soundtrack chain and onPause treat the workout as
        // over.
        finished = true;
        startLayout.setVisibility(View.GONE);
        nextLayout.setVisibility(View.GONE);
        exerciseLayout.setVisibility(View.GONE);

        stopTimers();

        String titolo = context.getString(R.string.alleanamenti_completato_titolo);
        titleText.setText(titolo);
        speechHelper.speak(titolo,null);

        showCompletionDialog();
    }
//
//  D E F I N I Z I O N E   F U N Z I O N I   E X T R A (return void)
//
    // Dimensiona il layout come quadrato pari a una frazione del lato corto dello schermo
    public void sizeToScreenFraction(LinearLayout newLayout, int fraction){
        // The square side is the shorter screen side divided by fraction, e.g. 1080 x 1920 with
        // fraction 3 gives 360 x 360.
        double screenSx;

            // In landscape the side comes from MainActivity.screenHeight; otherwise from this
            // activity's screenWidth.
            if (screenWidth > screenHeight) {screenSx = MainActivity.screenHeight;}
            else {screenSx = screenWidth;}

        newLayout.getLayoutParams().width = (int) (screenSx / fraction);
        newLayout.getLayoutParams().height = (int) (screenSx / fraction);
        newLayout.requestLayout();
    }

    /**
     * Plays one random track from the pool chosen by musicType. Looping is off, so each track's
     * completion listener releases it and starts another random one until finished is true.
     */
    public void playSoundtrack() {
        if (musicType != 0) { // Se non ho scelto la modalità "nessuna musica"
            // Recupero lista di tracce per la modalità scelta
            ArrayList<Song> pool = Song.loadSongs(musicType == 2);

            // random
            int songNumber = pool.get(ResourceUtils.randomInRange(0, pool.size())).number;

            // The raw resource is found by name, e.g. song number 4 gives "soundtrack_4".
            soundtrackPlayer = MediaPlayer.create(context, ResourceUtils.getRawId("soundtrack_"+String.valueOf(songNumber), context));
            // The soundtrack plays at 40% volume on both channels so the voice and whistle stay
            // audible.
            soundtrackPlayer.setVolume(0.4f, 0.4f);
            soundtrackPlayer.setLooping(false);
            soundtrackPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                    if (!finished) {
                        playSoundtrack();
                    }
                }
            });
            soundtrackPlayer.start();
        }
    }

    /**
     * -999 marks a challenge: the Challenge is built from MainActivity.workoutType and stepIndex
     * picks its routine; any other id builds the routine directly.
     */
    public void loadWorkout() {
        if (workoutId != -999) {
            // Uso la struttura-allenamento
            routine = new WorkoutRoutine(workoutId);
        } else {
            // Estraggo l'allenamento richiesto dalla sfida
            Challenge activeChallenge = new Challenge(MainActivity.workoutType, context);
            routine = activeChallenge.workouts.get(stepIndex);
        }

        // Creo quindi anche la sessione dati
        int totalSeconds = 0;
        // Duration is whole minutes by integer division, e.g. steps of 90 and 60 seconds total
        // 150, giving 2; a total under 60 seconds gives 0.
        for (WorkoutStep s : routine.steps) totalSeconds += s.seconds;
        session = new Workout(totalSeconds / 60, false, routine.steps, routine.type);
        session.duration = totalSeconds / 60;
        int firstSeconds = session.exercises.get(session.completed).seconds;
        startCountdownSeconds = 3;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept for togglePause and goToNextStep, which change the pause icon through it.
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_page_allenamento, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Adds one item per exercise with id and order equal to its index, skipping ids already
        // present, so repeated preparation does not duplicate entries.
        for (int i =0; i< session.exercises.size(); i++) {
            String title = session.exercises.get(i).name;
            MenuItem item = menu.findItem(i);
            if (item == null) {
                menu.add(Menu.NONE, i, i, title);
            }
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Ads resume first; the workout resumes only if onPause is what paused it, so a pause the user
     * chose stays in place.
     */
    @Override
    public void onResume() {
        ((MyApplication) getApplication()).resumeAds();
        super.onResume();
        // A workout paused by onPause goes on where it stopped.
        if (pausedInBackground) {
            pausedInBackground = false;
            togglePause();
        }
    }

    @Override
    protected void onPause() {
        // A running workout is paused as the pause button does it, so onResume can resume it.
        if (pauseState == 0 && !finished) {
            togglePause();
            // The flag is set only if togglePause really entered a pause; if no phase was running
            // (e.g. between phases), pauseState stays 0 and nothing is resumed later.
            pausedInBackground = pauseState != 0;
        }
        // Speech stops even when no pause was made, so no phrase keeps playing in the background.
        speechHelper.setActive(false);
        ((MyApplication) getApplication()).pauseAds();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Runs after onPause: the pause state is already recorded, so cancelling the timers here
        // loses no time, because resume reads it from the display.
        super.onStop();
        speechHelper.setActive(false);
        try {
            // No soundtrack player exists when music type is 0; the catch absorbs that case. The
            // player is paused, not stopped, so onResume can start it again.
            if (soundEnabled) soundtrackPlayer.pause();
        } catch (Exception e) {
        }
        stopTimers();
    }

    @Override
    public void onDestroy() {
        speechHelper.release();
        // A stopped soundtrack never completes, so its completion listener does not free it.
        if (soundtrackPlayer != null) soundtrackPlayer.release();
        removeAdBanner();
        super.onDestroy();

    }

    /**
     * Each cancel sits in its own try so a timer or whistle that was never created does not keep
     * the rest from being stopped; the running flags are cleared before each cancel.
     */
    public void stopTimers() {
        try {
            startCountdownRunning = false;
            startCountdownTimer.cancel();
        } catch (Exception e) {
        }
        try {
            exerciseRunning = false;
            exerciseTimer.cancel();
        } catch (Exception e) {
        }
        try {
            // The whistle is stopped too, so it is cut off when a phase is stopped or the workout
            // ends.
            whistlePlayer.stop();
        } catch (Exception e) {
        }
        speechHelper.setActive(false);
        // Silencing speech also keeps a pending announcement from reaching its completion callback
        // and starting a countdown.
        handler.removeCallbacks(pendingRunnable);
    }
}
