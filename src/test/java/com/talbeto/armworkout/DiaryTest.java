/*
 * Checks the diary page after one achievement entry is stored. The page stacks three section
 * headers and thirteen achievement rows in one LinearLayout. Each row's description ends with its
 * unlock date or a locked note, and its icon matches. text reads a row's TextView by id; icon asks
 * Robolectric's drawable shadow which resource id the row image was made from.
 */
package com.talbeto.armworkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeto.armworkout.data.FitnessData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = ShadowGifInfoHandle.class)
public class DiaryTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // getCreatedFromResId lets the assert compare drawables by resource id instead of by
        // bitmap.
        return shadowOf(((ImageView) row.findViewById(R.id.imgRiga)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theDiaryListsThirteenAchievementsWithTheUnlockedOnesDateAndIcon() {
        MainActivity home = Host.launchHome();
        // The entry is inserted before the diary opens, so the page reads it when it builds its
        // rows. The yyyyMMdd key appears dashed as yyyy-MM-dd in the unlocked row.
        MainActivity.dataManager.insertFitnessEntry(new FitnessData("20261203", "achievement", "achiev_tempo_5"));
        Host.click(home.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.home_diario));
        PageDiario diary = Host.open(Host.started());

        LinearLayout stack = diary.findViewById(R.id.stackDiario);
        // The headers sit at children 0, 6 and 11. That leaves rows 1–5, 7–10 and 12–15: 5, 4 and
        // 4 achievements, 13 in all.
        assertEquals(3 + 13, stack.getChildCount());
        assertEquals("CONSTANCY", ((TextView) stack.getChildAt(0)).getText().toString());
        assertEquals("ENDURANCE", ((TextView) stack.getChildAt(6)).getText().toString());
        assertEquals("DETERMINATION", ((TextView) stack.getChildAt(11)).getText().toString());

        // Child 7 is the first ENDURANCE row, the one the stored achiev_tempo_5 entry unlocks.
        View unlocked = stack.getChildAt(7);
        assertEquals("Warming up", text(unlocked, R.id.lblRigaTitolo));
        assertEquals("5 minutes of training in one day\nUnlocked 2026-12-03", text(unlocked, R.id.lblRigaDescrizione));
        assertEquals(R.drawable.traguardi_small, icon(unlocked));

        // The next row has no entry, so it gets the locked text and the locked icon.
        View locked = stack.getChildAt(8);
        assertEquals("Getting stronger", text(locked, R.id.lblRigaTitolo));
        assertEquals("10 minutes of training in one day\nLocked", text(locked, R.id.lblRigaDescrizione));
        assertEquals(R.drawable.traguardi_bloccato_small, icon(locked));
    }
}
