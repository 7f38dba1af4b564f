/*
 * Drives the song list PageListaCanzoni. Tapping a row opens PageListaCanzoni.songDialog, whose
 * buttons play the song and toggle it as a favourite. Closing the dialog refreshes the list so
 * that favourites come first with a star in front of the title. The list field is set by the test
 * before rowTitle is used. rowTitle and close both idle the main looper so the list's refresh has
 * run before rows are read.
 */
package com.talbeto.armworkout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.talbeto.armworkout.data.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = ShadowGifInfoHandle.class)
public class MusicTest {

    private ListView list;

    private String rowTitle(int i) {
        shadowOf(getMainLooper()).idle();
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.lblRigaTitolo)).getText().toString();
    }

    private TextView dialogView(int id) {
        return PageListaCanzoni.songDialog.findViewById(id);
    }

    private void close() {
        dialogView(R.id.bttnEsci).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aSongPlaysAndBecomesAFavouriteListedFirstWithAStarUntilUnticked() {
        MainActivity home = Host.launchHome();
        Host.click(home.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.musica_titolo));
        PageListaCanzoni page = Host.open(Host.started());
        list = page.findViewById(R.id.lstCanzoni);
        shadowOf(getMainLooper()).idle();
        assertEquals(10, list.getAdapter().getCount());
        // The last of the ten rows is used, so moving it to the top shows the favourite sort.
        Song song = (Song) list.getAdapter().getItem(9);

        shadowOf(list).performItemClick(9);
        assertEquals(song.title, dialogView(R.id.lblTitolo).getText().toString());
        dialogView(R.id.bttnAscolta).performClick();
        // The listen button starts the page's player. Closing the dialog leaves the player null.
        assertTrue(page.player.isPlaying());
        dialogView(R.id.chkbxPreferito).performClick();
        // Ticking the checkbox stores the favourite at once, before the dialog closes.
        assertEquals(1, Song.loadSongs(true).size());
        assertEquals(song.number, Song.loadSongs(true).get(0).number);
        close();
        assertNull(page.player);
        // After closing, the favourite moves from row 9 to row 0, and its title gets the star
        // prefix.
        assertEquals(song.number, ((Song) list.getAdapter().getItem(0)).number);
        assertEquals("[\u2b50] " + song.title, rowTitle(0));

        shadowOf(list).performItemClick(0);
        // The dialog title also carries the prefix for a favourite.
        assertEquals("[\u2b50] " + song.title, dialogView(R.id.lblTitolo).getText().toString());
        dialogView(R.id.chkbxPreferito).performClick();
        close();
        // Unticking stores the change. After closing, the song is back in row 9 with its plain
        // title.
        assertTrue(Song.loadSongs(true).isEmpty());
        assertEquals(song.number, ((Song) list.getAdapter().getItem(9)).number);
        assertEquals(song.title, rowTitle(9));
    }
}
