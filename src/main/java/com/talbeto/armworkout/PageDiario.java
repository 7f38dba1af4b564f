/*
 * Builds the diary screen by hand rather than with a list view. For each of three categories it
 * adds an upper-case heading to the stackDiario layout, then one row per achievement, taken from a
 * RowAdapter that is never attached to a list. Rows come straight from the adapter's getView, so
 * every achievement is inflated at once and none is recycled.
 */
package com.talbeto.armworkout;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeto.armworkout.adapters.RowAdapter;
import com.talbeto.armworkout.data.Achievement;
import com.talbeto.armworkout.data.AchievementCategory;
import com.talbeto.armworkout.data.AchievementManager;

/**
 * The diary: each category's achievements, locked or unlocked with the date.
 */
public class PageDiario extends BaseActivity {

    LinearLayout stack;
    AchievementManager achievements;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_diario);
        styleActionBar(getString(R.string.diaro_achiev_titolo));

        stack = findViewById(R.id.stackDiario);
        achievements = new AchievementManager();
        addCategory(AchievementCategory.costanza, R.string.diario_costanza);
        addCategory(AchievementCategory.resistenza, R.string.diario_resistenza);
        addCategory(AchievementCategory.determinazione, R.string.diario_determinazione);
    }

    private void addCategory(AchievementCategory category, int titleId) {
        TextView heading = new TextView(this);
        heading.setText(getString(titleId).toUpperCase());
        stack.addView(heading);
        // Resource 0 is passed because RowAdapter.getView inflates riga_lista itself.
        RowAdapter<Achievement> rows = new RowAdapter<Achievement>(this, 0, achievements.getAchievementsByCategory(category)) {
            @Override
            protected String imageName(Achievement item) {
                // The row image uses the lockedIcon field for every achievement; the state shows
                // only in the description text.
                return item.lockedIcon;
            }

            @Override
            protected String title(Achievement item) {
                return item.title;
            }

            // "19000101" marks a locked achievement; any other date is shown as year-month-day.
            @Override
            protected String description(Achievement item) {
                String date = item.unlockedDate;
                // The date is read as yyyyMMdd and cut at indices 4, 6 and 8, so anything other
                // than the marker must be at least eight characters long or substring throws.
                String state = date.equals("19000101") ? getString(R.string.diario_achiev_bloccato)
                        : getString(R.string.diario_achiev_sbloccato) + " " + date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
                return item.description + "\n" + state;
            }
        };
        // Passing null as convertView makes each row a new view, and stack as parent lets the
        // inflated layout params fit it.
        for (int i = 0; i < rows.getCount(); i++) {
            stack.addView(rows.getView(i, null, stack));
        }
    }
}
