/*
 * Plays a bundled MP3 aarti a user-chosen number of times (11, 21, 51 or 108) and shows its text
 * in English, Hindi or as a meaning. onCreate wires the text and loop-count buttons, then prepares
 * the player asynchronously. Once ready, the prepared listener starts playback, and the completion
 * listener restarts the track until currentPlayCount reaches setLoopCount. Only one of the play
 * and pause buttons is visible at a time, and every start or stop swaps them. If audio is playing
 * when the activity pauses, it posts notification 0 that reopens the activity, and onResume and
 * onDestroy cancel it.
 */
package com.torradex.apps.ganeshaaarti;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.torradex.apps.util.AdEnabledEntryPage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The overrides at the end hand the base class the ad holder view id, ad codes, a privacy page
 * address and the preference file and key names.
 */
public class GaneshAartiActivity extends AdEnabledEntryPage {

    /**
     * Handed to the base class through getPrefName; PREF_KEY below goes through getPrefKey.
     */
    private static final String PREFS_NAME = "ganeshaarti";
    private static final String PREF_KEY = "shownever";
    /**
     * Set only in onPause when a notification is posted, so it stays null until then; onResume and
     * onDestroy check for null before cancelling.
     */
    private NotificationManager mNotificationManager;

    private MediaPlayer mediaPlayer;
    /**
     * Becomes true only in onPrepared, so the loop-count buttons never call start before
     * asynchronous preparation has finished.
     */
    private boolean playerPrepared = false;
    ImageButton playButton = null;
    ImageButton pauseButton = null;

    private TextView aartiTextView = null;
    protected Typeface oldTypeface;

    /**
     * A 1-based number for the current play; with setLoopCount 11, the completions of plays 1 to
     * 10 restart the track and the 11th completion stops it.
     */
    private int currentPlayCount = 1;
    private int setLoopCount = 11;

    private TextView counterText = null;

    private String englishText = null;
    private String hindiText = null;
    private String meaningText = null;

    private Typeface hindiFont = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_ganesh_aarti);

        aartiTextView = findViewById(R.id.aartitext);
        // Kept so the English and meaning views can restore the layout's font after the Hindi font
        // has been applied.
        oldTypeface = aartiTextView.getTypeface();

        // Must run after aartiTextView is found, because loadTexts puts the English text into it.
        loadTexts();

        counterText = findViewById(R.id.repeatcounter);
        setupTextButtons();
        setupLoopButtons();

        playButton = findViewById(R.id.playbutton);
        // Register a listener for the button
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                mediaPlayer.start();
            }
        });
        pauseButton = findViewById(R.id.pausebutton);
        // Register a listener for the button
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                mediaPlayer.pause();
            }
        });

        // The button listeners above read the mediaPlayer field only when clicked, so creating the
        // player after registering them is fine.
        mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getAssets().openFd("ganesh_aarti.mp3");
            // The offset and length limit playback to this asset's slice of the packaged file.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Example: target 21, count 20 on completion gives count 21, a restart and a
                    // counter of "21 / 21"; the next completion takes the else branch and shows
                    // the play button again.
                    if (currentPlayCount < setLoopCount){
                        currentPlayCount++;
                        // Calling start on a completed MediaPlayer replays the track from the
                        // beginning.
                        mp.start();
                        updateCounterView();
                    } else {
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                    }
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts automatically, and the counter first shows "Repeat Counter 1
                    // / 11" with the default target.
                    playerPrepared = true;
                    mediaPlayer.start();
                    updateCounterView();
                }
            });
            // prepareAsync returns at once, and onPrepared fires later on the main thread.
            mediaPlayer.prepareAsync();
            // The pause button is shown ahead of time because onPrepared starts playback without a
            // click.
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        findViewById(R.id.about_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAboutDialog();
            }
        });

        super.onCreate(savedInstanceState);
    }

    private void loadTexts() {
        englishText = readTextFromAsset("english.txt");
        hindiText = readTextFromAsset("hindi.txt");
        meaningText = readTextFromAsset("meaning.txt");

        hindiFont = Typeface.createFromAsset(getAssets(), "fonts/hindi.ttf");

        aartiTextView.setText(englishText);
    }

    /**
     * Joins the asset's lines with "\n" and then drops the final newline, so lines "a" and "b"
     * give "a\nb". If an IOException occurs, whatever was read before it is returned.
     */
    private String readTextFromAsset(String filename) {
        StringBuilder text = new StringBuilder();
        try {
            InputStream is = getAssets().open(filename);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                text.append(line);
                text.append("\n");
            }
            reader.close();
            text.deleteCharAt(text.length() - 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }


    @Override
    protected void onPause() {
        // The notification is posted only while audio plays, so leaving with playback paused posts
        // nothing.
        if (mediaPlayer.isPlaying()){
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Android 8.0 and later need a channel. Creating one with an existing id on each pause
            // reuses that channel instead of adding a new one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationChannel bgChannel = new NotificationChannel("BG_RUNNING", "Background Playback", NotificationManager.IMPORTANCE_DEFAULT);
                bgChannel.setDescription("Ganesha Aarti app running in background.");
                notificationManager.createNotificationChannel(bgChannel);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "BG_RUNNING")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Ganesha Aarti")
                    .setContentText("Aarti app is running, Touch here to open.");

            Intent intent = new Intent(this, GaneshAartiActivity.class);
            // With SINGLE_TOP, a tap brings back the instance already on top instead of stacking a
            // new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mBuilder.setAutoCancel(true);
            // Ongoing keeps the user from swiping the notification away, and auto-cancel still
            // removes it when tapped.
            mBuilder.setOngoing(true);

            // Android 12 and later require the mutability flag to be stated explicitly on a
            // PendingIntent.
            mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));

            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 0 must match the cancel calls in onResume and onDestroy.
            mNotificationManager.notify(0, mBuilder.build());
        }
        super.onPause();
    }

    protected void updateCounterView() {
        // For example, the third play of a 21-play run shows "Repeat Counter 3 / 21".
        counterText.setText("Repeat Counter "+ currentPlayCount + " / " + setLoopCount);
    }

    /**
     * Each of the four buttons resets the count to 1, sets its target and colours itself
     * differently from the other three. A track that is already playing is not restarted, so that
     * play counts as play 1 of the new target.
     */
    private void setupLoopButtons() {
        final Button count11 = findViewById(R.id.count11);
        final Button count21 = findViewById(R.id.count21);
        final Button count51 = findViewById(R.id.count51);
        final Button count108 = findViewById(R.id.count108);


        count11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPlayCount = 1;
                setLoopCount = 11;
                count11.setTextColor(Color.parseColor("#144402"));
                count21.setTextColor(Color.parseColor("#C00606"));
                count51.setTextColor(Color.parseColor("#C00606"));
                count108.setTextColor(Color.parseColor("#C00606"));
                // Starts playback only if preparation is done and the player is idle, so choosing
                // a count while audio plays keeps it running.
                if (playerPrepared && !mediaPlayer.isPlaying()){
                    mediaPlayer.start();
                    pauseButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                }
                updateCounterView();
            }
        });
        count21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPlayCount = 1;
                setLoopCount = 21;
                count11.setTextColor(Color.parseColor("#C00606"));
                count21.setTextColor(Color.parseColor("#144402"));
                count51.setTextColor(Color.parseColor("#C00606"));
                count108.setTextColor(Color.parseColor("#C00606"));
                if (playerPrepared && !mediaPlayer.isPlaying()){
                    mediaPlayer.start();
                    pauseButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                }
                updateCounterView();
            }
        });
        count51.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPlayCount = 1;
                setLoopCount = 51;
                count11.setTextColor(Color.parseColor("#C00606"));
                count21.setTextColor(Color.parseColor("#C00606"));
                count51.setTextColor(Color.parseColor("#144402"));
                count108.setTextColor(Color.parseColor("#C00606"));
                if (playerPrepared && !mediaPlayer.isPlaying()){
                    mediaPlayer.start();
                    pauseButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                }
                updateCounterView();
            }
        });
        count108.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPlayCount = 1;
                setLoopCount = 108;
                count11.setTextColor(Color.parseColor("#C00606"));
                count21.setTextColor(Color.parseColor("#C00606"));
                count51.setTextColor(Color.parseColor("#C00606"));
                count108.setTextColor(Color.parseColor("#144402"));
                if (playerPrepared && !mediaPlayer.isPlaying()){
                    mediaPlayer.start();
                    pauseButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                }
                updateCounterView();
            }
        });
    }

    /**
     * The Hindi view switches to the font loaded from assets, and the other two restore the
     * layout's original typeface, so switching back never keeps the Hindi font.
     */
    private void setupTextButtons() {
        Button buttonEnglish = findViewById(R.id.button_english);
        Button buttonHindi = findViewById(R.id.button_hindi);
        Button buttonMeaning = findViewById(R.id.button_meaning);

        buttonEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aartiTextView.setText(englishText);
                aartiTextView.setTypeface(oldTypeface);
            }
        });
        buttonHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aartiTextView.setText(hindiText);
                aartiTextView.setTypeface(hindiFont);
            }
        });
        buttonMeaning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aartiTextView.setText(meaningText);
                aartiTextView.setTypeface(oldTypeface);
            }
        });
    }

    @Override
    protected int getAdHolder() {
        return R.id.adpanel;
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and released, and any leftover background notification is removed
        // along with the activity.
        mediaPlayer.stop();
        mediaPlayer.release();
        if (mNotificationManager != null) {
            mNotificationManager.cancel(0);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Returning to the activity removes the notification posted in onPause, since it is no
        // longer needed once the activity is visible.
        if (mNotificationManager != null) {
            mNotificationManager.cancel(0);
        }
        super.onResume();
    }

    @Override
    protected String getBannerAdCode() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }

    @Override
    protected String getInterstitialAdCode() {
        return "YOUR_INTERSTITIAL_AD_UNIT_ID";
    }

    @Override
    protected String getPrivacyURL() {
        return "http://apps.example/p/jai-ganesha.html";
    }

    @Override
    protected String getPrefKey() {
        return PREF_KEY;
    }

    @Override
    protected String getPrefName() {
        return PREFS_NAME;
    }
}
