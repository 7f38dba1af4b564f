package com.talbeto.armworkout;

import android.graphics.drawable.ColorDrawable;
import android.text.Html;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talbeto.armworkout.data.ResourceUtils;

/**
 * Base of every screen. The shown activity is handed to MyApplication, which shows the starter
 * video over it.
 */
public class BaseActivity extends AppCompatActivity {

    // Set on start, so the activity that brings the app to the foreground is the one the starter
    // video is shown over.
    @Override
    protected void onStart() {
        super.onStart();
        ((MyApplication) getApplication()).setCurrentActivity(this);
    }

    /**
     * The green action bar with title, up button and icon, as the list pages set it.
     */
    protected void styleActionBar(String title) {
        ActionBar actBar = getSupportActionBar();
        actBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        actBar.setTitle(Html.fromHtml("<font color=\"2131034123\">" + title + "</font>"));
        actBar.setDisplayHomeAsUpEnabled(true);
        actBar.setIcon(ResourceUtils.getDrawableId("ic_launcher", this));
    }
}
