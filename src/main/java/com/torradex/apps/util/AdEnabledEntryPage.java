/*
 * Adds ads and an entry notice to an activity's start. onCreate puts a banner into the subclass's
 * ad holder, shows an interstitial, and then opens the about dialog unless a saved flag says to
 * skip it. The dialog writes that flag to private SharedPreferences only when OK is pressed with
 * the skip box ticked. getPrefName and getPrefKey must therefore return the same values on every
 * launch, or the choice is lost.
 */
package com.torradex.apps.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torradex.apps.ganeshaaarti.R;

import adstub.BannerAdView;
import adstub.InterstitialAd;

/**
 * An entry screen with a banner ad, an interstitial ad and an about dialog that also shows on
 * entry until the user ticks "Don't show again". Subclasses set their layout before calling
 * onCreate here, so the ad holder can be found.
 */
public abstract class AdEnabledEntryPage extends Activity {

    /**
     * Must name a ViewGroup in the subclass's layout, since onCreate casts the found view to one
     * before adding the banner.
     */
    protected abstract int getAdHolder();

    protected abstract String getBannerAdCode();

    protected abstract String getInterstitialAdCode();

    protected abstract String getPrivacyURL();

    protected abstract String getPrefKey();

    protected abstract String getPrefName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ViewGroup) findViewById(getAdHolder())).addView(new BannerAdView(this, getBannerAdCode()));
        new InterstitialAd(this, getInterstitialAdCode()).show();
        // A key that was never written reads as false, so on a first launch, or after the
        // preferences are cleared, the dialog shows.
        if (!getPreferences().getBoolean(getPrefKey(), false)) {
            showAboutDialog();
        }
    }

    private SharedPreferences getPreferences() {
        return getSharedPreferences(getPrefName(), MODE_PRIVATE);
    }

    protected void showAboutDialog() {
        View view = getLayoutInflater().inflate(R.layout.check, null);
        TextView text = view.findViewById(R.id.textView1);
        // The about string is treated as HTML and the privacy link is appended after two line
        // breaks, so markup in R.string.about_us is rendered rather than shown.
        text.setText(Html.fromHtml(getString(R.string.about_us) + "<br><br><a href=\"" + getPrivacyURL()
                + "\">Privacy policy</a>"));
        // Without LinkMovementMethod the anchor would display but not respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        final CheckBox skip = view.findViewById(R.id.skip);

        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK with the box unticked only closes the dialog, so the notice returns
                        // next launch; nothing here ever sets the flag back to false.
                        if (skip.isChecked()) {
                            // apply writes in the background, so a launch right after this may
                            // need the main looper to run before the flag is seen.
                            getPreferences().edit().putBoolean(getPrefKey(), true).apply();
                        }
                    }
                })
                .show();
    }
}
