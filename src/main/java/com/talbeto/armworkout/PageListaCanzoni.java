/*
 * Shows the song list in a ListView and, when a song is tapped, opens a dialog where the user can
 * mark it as a favourite and play its track. The dialog keeps one MediaPlayer in the player field.
 * Each Listen press stops and releases the previous player, a finished track releases itself, and
 * closing the dialog releases whatever is left. Favourite toggles are written to
 * MainActivity.dataManager at once and recorded in favoriteChanges. When the dialog closes, a
 * non-empty list makes the activity reload the songs and, 1200 ms later, ask the application to
 * show an interstitial.
 */
package com.talbeto.armworkout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.talbeto.armworkout.data.ResourceUtils;
import com.talbeto.armworkout.data.Song;
import com.talbeto.armworkout.adapters.SongAdapter;

import java.util.ArrayList;

public class PageListaCanzoni extends BaseActivity implements DialogInterface.OnDismissListener {

    public Context context;
    ListView listView;
    SongAdapter adapter;
    MediaPlayer player;
    /**
     * Holds the list the current adapter shows; loadSongs replaces this reference with a freshly
     * loaded list.
     */
    ArrayList<Song> songs=new ArrayList<Song>();
    /**
     * Static and reassigned on each showSongDialog call, so it always refers to the most recently
     * built dialog.
     */
    public static Dialog songDialog;
    /**
     * Static, so it is shared by every instance of this activity; onCreate replaces it with an
     * empty list, and onDismiss only tests whether it is non-empty.
     */
    public static ArrayList<Song> favoriteChanges=new ArrayList<>();

    /**
     * Builds a new Dialog on each tap and registers this activity as its dismiss listener, so
     * onDismiss runs the player cleanup and the reload for every dialog shown.
     */
    private void showSongDialog(final Song song){

        songDialog = new Dialog(context);
        songDialog.setContentView(R.layout.contentdialog_canzone);
        songDialog.setTitle(song.title);
        songDialog.setOnDismissListener(this);

        final LinearLayout mainContainer = songDialog.findViewById(R.id.contentdialog_canzone);
        // The container becomes screenHeight / 1.20 high and 75% of the screen wide; see
        // sizeDialogLayout for the numbers.
        sizeDialogLayout(mainContainer, 1.20d);

        final TextView titolo = songDialog.findViewById(R.id.lblTitolo);
        final TextView descrizione = songDialog.findViewById(R.id.lblDescrizione);
        final Button bttnEsci = songDialog.findViewById(R.id.bttnEsci);
        final Button bttnAscolta = songDialog.findViewById(R.id.bttnAscolta);
        final CheckBox chkbxPreferito = songDialog.findViewById(R.id.chkbxPreferito);

        titolo.setText(song.title);
        descrizione.setText(song.description);

        chkbxPreferito.setText(context.getString(R.string.musica_branopreferito));

        // A favourite value of 1 checks the box and prepends the star prefix to the title; any
        // other value leaves the box unchecked and strips the prefix.
        if(song.favorite==1) {
            chkbxPreferito.setChecked(true);
            titolo.setText("[\u2b50] " + titolo.getText());
        }else{
            titolo.setText(titolo.getText().toString().replace("[\u2b50] ",""));
            chkbxPreferito.setChecked(false);
        }

        chkbxPreferito.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Every click appends the song, so toggling twice adds it twice; this is harmless
                // because onDismiss only checks that the list is non-empty.
                favoriteChanges.add(song);

                if (chkbxPreferito.isChecked()) {

                    MainActivity.dataManager.updateSongFavorite(song.number, 1);
                    chkbxPreferito.setChecked(true);
                    titolo.setText("[\u2b50] " + titolo.getText());

                } else {
                    MainActivity.dataManager.updateSongFavorite(song.number, 0);
                    chkbxPreferito.setChecked(false);
                    titolo.setText(titolo.getText().toString().replace("[\u2b50] ",""));
                }

                // Keeps the in-memory Song in step with the database row, so reopening this song
                // before a reload shows the new state.
                song.favorite = chkbxPreferito.isChecked() ? 1 : 0;

            }
        });

        bttnEsci.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                songDialog.dismiss();
            }
        });

        bttnAscolta.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Stops a track still playing so two never overlap when the button is pressed
                // again, and frees the old player before it is replaced.
                if(player!=null){ if (player.isPlaying()){player.stop();} player.release();}

                // The raw resource name is built from the song number, so song 7 resolves
                // soundtrack_7 through ResourceUtils.getRawId.
                player= MediaPlayer.create(context,ResourceUtils.getRawId("soundtrack_" + String.valueOf(song.number),context));
                // Each player releases itself when its track ends. The identity check keeps a
                // newer player, assigned by a later press, from being cleared by an older one's
                // completion.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        // a released player must not be queried again
                        if (player == mp) {
                            player = null;
                        }
                    }
                });

                player.start();

            }
        });

        songDialog.show();

    }


    /**
     * clear empties the list the current adapter still holds before Song.loadSongs(false) supplies
     * a new list, and a new adapter is then attached to it.
     */
    private void loadSongs(){

        songs.clear();
        songs=Song.loadSongs(false);
        setSongList(songs);

    }

    /**
     * Height is screen height divided by divisori, while width is always 75% of screen width
     * whatever divisori is. On a 1920x1080 screen with 1.20, that gives 1600 by 810 pixels. The
     * existing layout params are changed in place, so the view must already have them, and
     * requestLayout applies the change.
     */
    public void sizeDialogLayout(LinearLayout lnrLytId, double divisori){

        //dimensiono in proporzione alla grandezza dello schermo

        double h = MainActivity.screenHeight;
        double w = MainActivity.screenWidth;

        int hLayout =(int)(h / divisori);

        lnrLytId.getLayoutParams().height = hLayout;
        lnrLytId.getLayoutParams().width = (int) (w * 0.75f);

        lnrLytId.requestLayout();

    }

    /**
     * Builds a new SongAdapter on each call. The click listener reads the same list by position,
     * so a row's position maps straight to its Song.
     */
    public void setSongList(final ArrayList<Song> songs){

        adapter=new SongAdapter(this,0,songs);

        try {
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.getMessage();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                Song selected = songs.get(position);
                showSongDialog(selected);

            }
        });

    }

    /**
     * player is null before the first track, after one completes and after the dialog closes. The
     * empty catch absorbs the exception that stop raises then.
     */
    public void stopPlayback(){
        try {
            player.stop();
        }catch (Exception e){

        }
    }

    /**
     * Opens MainActivity instead of the default back action; super is not called, so this activity
     * is not finished here.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_lista_canzoni);

        context = this;
        // Starts each instance with an empty change list, so toggles counted earlier do not
        // trigger a reload here.
        favoriteChanges=new ArrayList<>();

        ActionBar actBar = getSupportActionBar();
        actBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        String aTitleColorString = "<font color=\"2131034123\">" +context.getString(R.string.musica_titolo) + "</font>";
        actBar.setTitle(Html.fromHtml(aTitleColorString));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        int iconBar = ResourceUtils.getDrawableId("ic_barra",context);
        getSupportActionBar().setIcon(iconBar);


        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        listView = findViewById(R.id.lstCanzoni);

        loadSongs();

    }


    @Override
    public void onDismiss(DialogInterface dialog) {

        // Stops and releases any live player and clears the field, so stopPlayback and the next
        // Listen press both find null.
        if(player!=null){ if (player.isPlaying()){player.stop();} player.release(); player = null;}

        // Only a dialog in which the favourite box was clicked reloads the list. The ad request is
        // posted 1200 ms later on a Handler tied to the calling thread's looper, and both of its
        // callbacks do nothing.
        if(favoriteChanges.size()>0){
            favoriteChanges.clear();
            loadSongs();
            // mostro ADS
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ( (MyApplication) getApplication()).showInterstitial(PageListaCanzoni.this, new AdManager.InterstitialAdListener() {

                        @Override
                        public void onFailure() {
                        }

                        @Override
                        public void onDismissed() {
                        }

                    });
                }
            }, 1200);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only stops the track; releasing the player is left to onDismiss.
        stopPlayback();

    }
}
