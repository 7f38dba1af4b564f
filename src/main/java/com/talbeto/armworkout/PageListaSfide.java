/*
 * Lists four fixed challenges and, when one is tapped, opens a dialog showing how many trainings
 * of its type were logged in the last 30 days. From the dialog the user can pick a music mode,
 * reset the challenge by deleting those trainings, or start it. Starting asks the application for
 * an interstitial, and either callback, failure or dismissal, calls startChallengeWorkout. That
 * method reads musicType, challengeStep and selectedChallenge as the last showChallengeDialog call
 * left them. If the favourite mode is chosen and Song.loadSongs(true) returns nothing, it shows a
 * prompt to open the song list instead of launching PageAllenamento.
 */
package com.talbeto.armworkout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.talbeto.armworkout.data.Challenge;
import com.talbeto.armworkout.data.DatabaseHelper;
import com.talbeto.armworkout.data.ResourceUtils;
import com.talbeto.armworkout.data.Song;
import com.talbeto.armworkout.data.TrainingRecord;
import com.talbeto.armworkout.data.WorkoutType;
import com.talbeto.armworkout.adapters.ChallengeAdapter;

import org.joda.time.DateTime;

import java.util.ArrayList;

public class PageListaSfide extends BaseActivity implements DialogInterface.OnDismissListener {

    public Context context;
    ListView listView;
    ChallengeAdapter adapter;
    ArrayList<Challenge> challenges=new ArrayList<Challenge>();
    /**
     * Set from the spinner positions 0, 1 and 2 as 1, 2 and 0. The default of 1 matches position
     * 0, and 2 is the value startChallengeWorkout checks before loading favourite songs.
     */
    public int musicType=1;
    /**
     * Holds the progress count of the last dialog shown and is sent to PageAllenamento as
     * step_sfida.
     */
    public int challengeStep=0;
    public Challenge selectedChallenge;
    /**
     * Static and replaced on each showChallengeDialog call.
     */
    public static Dialog challengeDialog;


    /**
     * Adds the four challenges in a fixed order, so list positions 0 to 3 always map to these
     * types.
     */
    private void loadChallenges(){

        challenges.clear();

        Challenge challenge1=new Challenge(WorkoutType.sfida_casuale,context);
        challenges.add(challenge1);

        Challenge challenge2=new Challenge(WorkoutType.sfida_combo_1,context);
        challenges.add(challenge2);

        Challenge challenge3=new Challenge(WorkoutType.sfida_combo_2,context);
        challenges.add(challenge3);

        Challenge challenge4=new Challenge(WorkoutType.sfida_combo_3,context);
        challenges.add(challenge4);

        showChallenges(challenges);

    }

    /**
     * The workout starts from both callbacks, so an ad that fails to load does not block the
     * challenge.
     */
    private void startChallenge(){

        // mostro ADS
        ((MyApplication) getApplication()).showInterstitial(this, new AdManager.InterstitialAdListener() {

            @Override
            public void onFailure() {
                startChallengeWorkout();
            }

            @Override
            public void onDismissed() {
                startChallengeWorkout();
            }

        });

    }

    /**
     * Fills the dialog from the challenge, then queries its trainings to set the progress text,
     * the bar and which buttons appear. It also stores the step and the challenge in fields for
     * the later start.
     */
    public void showChallengeDialog(final Challenge challenge){

        challengeDialog = new Dialog(this.context);

        challengeDialog.setContentView(R.layout.contentdialog_sfida);
        challengeDialog.setTitle(challenge.title);

        challengeDialog.setOnDismissListener(this);

        final TextView challengeTitle = challengeDialog.findViewById(R.id.lblTitoloAchievement);
        final TextView challengeDescription = challengeDialog.findViewById(R.id.lblDescrizione);
        TextView txtStato = challengeDialog.findViewById(R.id.stato);

        challengeTitle.setText(challenge.title);
        challengeDescription.setText(challenge.description);

        //dimensiono in proporzione alla grandezza dello schermo

        final LinearLayout contentLayout = challengeDialog.findViewById(R.id.contentAvviaSfida);
        // Height becomes screen height / 1.20 and width screen width / 1.40. On a 1920x1080
        // screen, that is 1600 by 771 pixels after the int casts.
        setLayoutHeight(contentLayout, 1.20d);
        setLayoutWidth(contentLayout, 1.40d);

        final Button bttnEsci = challengeDialog.findViewById(R.id.bttnEsci);
        final Button bttnInizia = challengeDialog.findViewById(R.id.bttnAvvia);
        final Button bttnReset = challengeDialog.findViewById(R.id.bttnReimposta);
        Spinner musicCombo= challengeDialog.findViewById(R.id.comboMusica);

        //combo musica
        String[] items= new String[]

                {

                        this.context.getString(R.string.musica_casuale),
                        this.context.getString(R.string.musica_preferita),
                        this.context.getString(R.string.musica_nessuna)

                };

        ArrayAdapter<String> arrayAdapter;
        // The entries come from musica_casuale, musica_preferita and musica_nessuna in that order,
        // which fixes the position mapping in the listener below.
        arrayAdapter=new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
        musicCombo.setAdapter(arrayAdapter);

        musicCombo.setSelection(0);

        musicCombo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> p1, View v, int position, long id)
            {
                // Positions map 0 to 1, 1 to 2 and 2 to 0; the spinner holds only these three
                // items.
                switch (position){
                    case 0:{
                        musicType=1;
                        break;
                    }
                    case 1:{
                        musicType=2;
                        break;
                    }
                    case 2:{
                        musicType=0;
                        break;
                    }
                }

            }

            public void onNothingSelected(AdapterView<?> p1)
            {

            }

        });

        final ProgressBar progressBarSfida = challengeDialog.findViewById(R.id.progressBarSfida);

        final DateTime date1=DateTime.now(); //now
        // The range runs from this moment back exactly 30 days, including the time of day, and the
        // same two values bound the reset deletion below.
        final DateTime date2=date1.minusDays(30);

        ArrayList<TrainingRecord> trainings=TrainingRecord.getTrainingsInRangeByType(date2,date1,challenge.type.toString());

        // Progress is the record count, minus 30 once the count reaches 30. For example, 12
        // records show 12/30, 30 records show 0/30, and 33 records show 3/30.
        int progress= trainings.size();
        if(progress>=30){
            progress-=30;
        }

        txtStato.setText(String.valueOf(progress)+"/30");

        // Today's date at midnight, turned into the database key format by buildDateKey, so it can
        // be compared with a record's date field.
        String dateC= DatabaseHelper.buildDateKey(new DateTime(date1.getYear(), date1.getMonthOfYear(), date1.getDayOfMonth(), 0, 0, 0, 0));

        if(trainings.size()>0){

            // Rows come back in the order stored, so the last one is the newest. If it carries this
            // key, the start button is hidden; otherwise it reads continue.
            if(trainings.get(trainings.size()-1).date.equals(dateC)){
                challengeDescription.setText(context.getString(R.string.challenge_msg_esercizioGiaFatto));
                bttnInizia.setVisibility(View.GONE);
            }else{
                bttnInizia.setText(context.getString(R.string.challenge_pulsante_continua));
                challengeDescription.setText(context.getString(R.string.challenge_incorso_noneseguito_msg));
            }

            // The bar is only set when records exist; with none, it keeps whatever value the
            // layout gives it.
            progressBarSfida.setProgress(progress);

        }else{
            // With no records in the range, the reset button is hidden and the start button reads
            // start.
            challengeDescription.setText(context.getString(R.string.challenge_incorso_noneseguito_msg));
            bttnInizia.setText(context.getString(R.string.challenge_pulsante_inizia));
            bttnReset.setVisibility(View.GONE);
        }

        bttnEsci.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                challengeDialog.dismiss();
            }
        });

        // After confirmation, all trainings of this type between the date2 and date1 keys are
        // deleted. A new PageListaSfide is then started so counts are read again; the current
        // instance is not finished. setCancelable(false) means only the two buttons close the
        // prompt.
        bttnReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String msg =context.getString(R.string.challenge_reimposta_msg);

                // Add the buttons
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(context.getString(R.string.challenge_reimposta_eti));
                builder.setMessage(msg);

                builder.setCancelable(false)
                        .setPositiveButton(context.getString(R.string.allenamento_cancella_msg_si), new DialogInterface.OnClickListener() {

                            public void onClick(final DialogInterface dialog, int id) {

                                MainActivity.dataManager.deleteTrainingsByTypeInRange(challenge.type.toString(),DatabaseHelper.buildDateKey(date2),DatabaseHelper.buildDateKey(date1));

                                Intent intent = new Intent(context, PageListaSfide.class);
                                startActivity(intent);

                                dialog.cancel();

                            }
                        })
                        .setNegativeButton(context.getString(R.string.allenamento_cancella_msg_no), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).show();

            }
        });

        bttnEsci.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                challengeDialog.dismiss();
            }
        });

        // Stored because startChallengeWorkout runs later from the ad callback and cannot reach
        // this method's locals.
        this.challengeStep=progress;
        this.selectedChallenge=challenge;

        bttnInizia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startChallenge();
            }
        });

        challengeDialog.show();

    }

    /**
     * Width becomes screen width / divisori; for example, 1080 / 1.40 gives 771 pixels. The
     * existing layout params are edited in place.
     */
    public void setLayoutWidth(LinearLayout lnrLytId, double divisori){

        //dimensiono in proporzione alla grandezza dello schermo

        double w = MainActivity.screenWidth;

        int wLayout =(int)(w / divisori);

        lnrLytId.getLayoutParams().width = wLayout;

        lnrLytId.requestLayout();

    }

    /**
     * Height becomes screen height / divisori; for example, 1920 / 1.20 gives 1600 pixels.
     */
    public void setLayoutHeight(LinearLayout lnrLytId, double divisori){

        //dimensiono in proporzione alla grandezza dello schermo

        double h = MainActivity.screenHeight;

        int hLayout =(int)(h / divisori);

        lnrLytId.getLayoutParams().height = hLayout;

        lnrLytId.requestLayout();

    }

    /**
     * Same pattern as the song list: a new adapter over the given list, with clicks resolved by
     * position in that same list.
     */
    public void showChallenges(final ArrayList<Challenge> challenges){

        adapter=new ChallengeAdapter(this,0,challenges);

        try {
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.getMessage();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                Challenge selected = challenges.get(position);
                showChallengeDialog(selected);

            }
        });

    }

    public void startChallengeWorkout(){

        boolean ret = true;

        // Only the favourite mode (2) is checked here. An empty result from Song.loadSongs(true)
        // sets ret to false, and the prompt's positive button opens PageListaCanzoni instead of
        // the workout.
        if(musicType==2){

            ArrayList<Song> songs=Song.loadSongs(true);

            if(songs.size()==0){

                ret=false;

                // I messaggio
                String msg=context.getString(R.string.musica_nessun_preferito);

                // Add the buttons
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(context.getString(R.string.musica_titolo));
                builder.setMessage(msg);

                builder.setCancelable(false)
                        .setPositiveButton(context.getString(R.string.musica_gestisci_si), new DialogInterface.OnClickListener() {

                            public void onClick(final DialogInterface dialog, int id) {

                                Intent intent = new Intent(context, PageListaCanzoni.class);
                                startActivity(intent);

                            }
                        })
                        .setNegativeButton(context.getString(R.string.musica_gestisci_no), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).show();

            }

        }

        // Sets the static MainActivity.workoutType to the chosen challenge's type before launch.
        // The extras carry -999 as id_allenamento, the stored step and the music mode.
        if(ret){

            //avvio allenamento sfida
            MainActivity.workoutType=this.selectedChallenge.type;
            Intent intent = new Intent(context, PageAllenamento.class);
            intent.putExtra("id_allenamento", -999);
            intent.putExtra("step_sfida", this.challengeStep);
            intent.putExtra("tipo_musica", musicType);
            startActivity(intent);

        }

    }

    /**
     * Opens MainActivity instead of the default back action, without calling super, so this
     * activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_lista_sfide);

        context = this;

        ActionBar actBar = getSupportActionBar();
        actBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        String aTitleColorString = "<font color=\"2131034123\">" +context.getString(R.string.challenge_30gg_eti) + "</font>";
        actBar.setTitle(Html.fromHtml(aTitleColorString));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        int iconBar = ResourceUtils.getDrawableId("ic_launcher",context);
        getSupportActionBar().setIcon(iconBar);

        listView = findViewById(R.id.lstSfide);

        loadChallenges();

    }

    /**
     * Registered on each challenge dialog but empty, so closing a dialog leaves musicType,
     * challengeStep and selectedChallenge as they were set.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
