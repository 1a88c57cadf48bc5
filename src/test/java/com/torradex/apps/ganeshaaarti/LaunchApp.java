/*
 * Serves as the shared launcher for GaneshAartiActivityTest and as a printable run. open registers
 * the track's length with ShadowMediaPlayer before the activity's player looks it up, then builds
 * and idles the activity. start walks the visible view tree, and the dialog if one is up, printing
 * texts and image button names.
 */
package com.torradex.apps.ganeshaaarti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as its launcher does, under Robolectric, and prints what the screen then shows.
 * The README's start command runs it; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    /** The length of the track, as a device would read it from the file. */
    static final int TRACK_MS = 3000;

    /** Opens the launcher's activity and lets the player prepare and start. */
    @SuppressWarnings("unchecked")
    static ActivityController<GaneshAartiActivity> open() throws Exception {
        // As on a device, the track is found only at the asset's offset within the package file.
        long track;
        try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd("ganesh_aarti.mp3")) {
            // The start offset is what the activity's player passes along with the asset's
            // descriptor, so it forms the lookup key below.
            track = afd.getStartOffset();
        }
        // Every file-descriptor data source becomes "offset N", so its key depends only on the
        // offset; an asset at offset 1234 maps to "offset 1234".
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        // MediaInfo takes the duration (3000 ms) and a preparation delay of 0, so prepare
        // completes as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("offset " + track), new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Taking the class from the launch intent means the test opens whatever activity the
        // manifest marks as the launcher; the cast is unchecked, hence the suppression.
        Class<GaneshAartiActivity> activity =
                (Class<GaneshAartiActivity>) Class.forName(launch.getComponent().getClassName());
        // setup carries the activity through create, start and resume, so it is visible.
        ActivityController<GaneshAartiActivity> controller = Robolectric.buildActivity(activity, launch).setup();
        // Idling runs work posted during setup, such as the player's prepare completion, so
        // playback has begun when the controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void start() throws Exception {
        Activity activity = open().get();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog");
            print(dialog.getWindow().getDecorView());
        }
        System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view) {
        // A hidden view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views print nothing, and Buttons are TextViews, so they print their labels
        // here.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        } else if (view instanceof ImageButton) {
            // Image buttons have no text, so their resource entry name is printed instead.
            System.out.println("[ImageButton] " + view.getResources().getResourceEntryName(view.getId()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
