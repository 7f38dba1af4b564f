/*
 * Fills the info screen from AppConfig and the package manager, then hands each button off to
 * another app through an intent: a chooser for a prefilled e-mail, and plain view intents for the
 * two social pages.
 */
package com.talbeto.armworkout;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talbeto.armworkout.data.AppConfig;
import com.talbeto.armworkout.data.ResourceUtils;

/**
 * The app's name and version, the support e-mail and the social pages.
 */
public class PageInfo extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_info);
        styleActionBar(AppConfig.getAppName());

        ((TextView) findViewById(R.id.lblNomeApp)).setText(AppConfig.getAppName());
        // The lookup is for this app's own package; if it throws, the version label keeps the text
        // from its layout.
        try {
            ((TextView) findViewById(R.id.lblVersione)).setText("Version: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        ((TextView) findViewById(R.id.bttnEmail)).setText(AppConfig.getSupportEmail());
    }

    // The device name goes in the body, so support knows which device the user writes from.
    public void bttnEmail_Click(View v) {
        // SENDTO with a mailto URI limits the choices to mail apps, and the subject is the app
        // name.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + AppConfig.getSupportEmail()));
        email.putExtra(Intent.EXTRA_SUBJECT, AppConfig.getAppName());
        // The two leading blank lines leave room for the user to write above the device name.
        email.putExtra(Intent.EXTRA_TEXT, "\n\n" + ResourceUtils.getDeviceName());
        startActivity(Intent.createChooser(email, getString(R.string.info_supporto)));
    }

    public void bttnTwitter_Click(View v) {
        // ACTION_VIEW on the page URL leaves the choice of app to the system.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getTwitterUrl())));
    }

    public void bttnFacebook_Click(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getFacebookUrl())));
    }
}
