/*
 * Robolectric test that stores ten trainings dated today, refreshes the home screen and follows
 * the whole unlock path. It checks the three achievement records under today's key, one dialog and
 * one started achievement sound per unlock, the dialog texts with the date in MM/dd/yyyy form, and
 * the chooser from the share button. A second refresh must add no dialog, record or sound.
 */
package com.talbeto.armworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.talbeto.armworkout.data.DatabaseHelper;
import com.talbeto.armworkout.data.FitnessData;
import com.talbeto.armworkout.data.TrainingRecord;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = ShadowGifInfoHandle.class)
public class AchievementTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void tenTrainingsTodayUnlockOneAchievementPerCategoryWithDialogSoundAndShareOnce() {
        MainActivity home = Host.launchHome();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is recorded, so the test can count one sound per
        // unlock.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The stored records are compared against this key, while the dialogs show the date in the
        // MM/dd/yyyy form.
        String today = DatabaseHelper.buildDateKey(DateTime.now());
        for (int i = 0; i < 10; i++) {
            MainActivity.dataManager.insertTraining(new TrainingRecord(today, "allenamento_predefinito", 5, 4));
        }
        // Raised before the refresh that is expected to run the unlock check.
        MainActivity.achievementsPending = true;
        home.refreshHome();

        List<String> stored = new ArrayList<>();
        for (FitnessData entry : FitnessData.loadByType("achievement")) {
            stored.add(entry.value + "@" + entry.date);
        }
        // The expected order is the storage order: first training, 30-minute day, then ten
        // trainings.
        assertEquals(List.of("achiev_allenamento_primo@" + today, "achiev_tempo_30@" + today,
                "achiev_determinazione_10@" + today), stored);

        // Dialogs are kept in show order: index 0 is the first training, 1 the 30-minute day, and
        // the latest the ten trainings.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(3, dialogs.size());
        String shown = DateTime.now().toString("MM/dd/yyyy");
        assertEquals("Goal reached: 10 trainings done [ " + shown + " ]", text(ShadowDialog.getLatestDialog(), R.id.lblDescrizione));
        Dialog endurance = dialogs.get(1);
        assertEquals("Unlocked - " + shown, text(endurance, R.id.lblTitoloAchievement));
        assertEquals("Goal reached: 30 minutes of training in one day [ " + shown + " ]", text(endurance, R.id.lblDescrizione));
        Dialog first = dialogs.get(0);
        assertTrue(text(first, R.id.lblTitoloAchievement).startsWith("Unlocked - "));
        assertEquals("Goal reached: Trained for 1 day [ " + shown + " ]", text(first, R.id.lblDescrizione));
        assertEquals(3, players.size());
        for (ShadowMediaPlayer player : players) {
            assertEquals(R.raw.achievement, player.getSourceResId());
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        }

        // Share on the 30-minute dialog must start a chooser wrapping a SEND intent with the
        // achievement text, and must close that dialog.
        Host.click(endurance.getWindow().getDecorView(), home.getString(R.string.pulsante_condividi));
        Intent chooser = Host.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(": Goal reached: 30 minutes of training in one day. Unlocked " + shown));
        assertFalse(endurance.isShowing());

        // The repeat refresh shows that each achievement unlocks only once, since every count
        // stays at 3.
        home.refreshHome();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertEquals(3, FitnessData.loadByType("achievement").size());
        assertEquals(3, players.size());
    }
}
