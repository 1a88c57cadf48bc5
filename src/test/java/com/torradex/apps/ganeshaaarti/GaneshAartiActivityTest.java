/*
 * Robolectric tests that open GaneshAartiActivity through LaunchApp.open and drive it by clicking
 * views, then check playback, the repeat counter, text fonts, notifications, dialogs and ads. The
 * helpers read the activity's private media player by reflection and move the main looper's clock
 * forward in whole tracks. This is how the tests make the shadow player finish tracks.
 */
package com.torradex.apps.ganeshaaarti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GaneshAartiActivityTest {

    private static MediaPlayer player(GaneshAartiActivity activity) {
        // Reads the private field by its name "mediaPlayer", so renaming that field in the
        // activity breaks every playback check.
        return ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    private static String text(GaneshAartiActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(GaneshAartiActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Checks the player's state and that the pause button shows while it plays, else play. */
    private static void assertPlaying(GaneshAartiActivity activity, boolean playing) {
        assertEquals(playing, player(activity).isPlaying());
        assertEquals(playing, shows(activity, R.id.pausebutton));
        assertEquals(!playing, shows(activity, R.id.playbutton));
    }

    private static void playFor(int tracks) {
        // The cast to long happens before multiplying, so large counts cannot overflow int;
        // playFor(2) advances 2 × 3000 = 6000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) tracks * LaunchApp.TRACK_MS));
    }

    private static NotificationManager notifications(GaneshAartiActivity activity) {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void launcherOpensEnglishTextAndPlays() throws Exception {
        GaneshAartiActivity activity = LaunchApp.open().get();
        assertTrue(text(activity, R.id.aartitext).startsWith("Jai Ganesh Jai Ganesh"));
        assertPlaying(activity, true);
        // A fresh launch starts at play 1 with a target of 11.
        assertEquals("Repeat Counter 1 / 11", text(activity, R.id.repeatcounter));
    }

    @Test
    public void pauseAndPlaySwapButtons() throws Exception {
        GaneshAartiActivity activity = LaunchApp.open().get();
        activity.findViewById(R.id.pausebutton).performClick();
        assertPlaying(activity, false);

        activity.findViewById(R.id.playbutton).performClick();
        assertPlaying(activity, true);
    }

    @Test
    public void textButtonsShowEachTextInItsFont() throws Exception {
        GaneshAartiActivity activity = LaunchApp.open().get();
        TextView aarti = activity.findViewById(R.id.aartitext);
        // The layout's typeface is kept as the reference: Hindi must change it, while Meaning and
        // English must restore it.
        Typeface layoutTypeface = aarti.getTypeface();

        activity.findViewById(R.id.button_hindi).performClick();
        assertTrue(aarti.getText().toString().startsWith("जय गणेश जय गणेश"));
        assertNotEquals(layoutTypeface, aarti.getTypeface());

        activity.findViewById(R.id.button_meaning).performClick();
        assertTrue(aarti.getText().toString().startsWith("Victory to Lord Ganesha"));
        assertEquals(layoutTypeface, aarti.getTypeface());

        // Going through Hindi first proves that English puts the layout font back, rather than
        // merely never changing it.
        activity.findViewById(R.id.button_hindi).performClick();
        activity.findViewById(R.id.button_english).performClick();
        assertTrue(aarti.getText().toString().endsWith("Muse Ki Savari"));
        assertEquals(layoutTypeface, aarti.getTypeface());
    }

    @Test
    public void countButtonsRestartCounterMarkChoiceAndResume() throws Exception {
        GaneshAartiActivity activity = LaunchApp.open().get();
        int[] buttons = {R.id.count11, R.id.count21, R.id.count51, R.id.count108};
        // This order lets every button be both chosen and unchosen and ends back on 11; pausing
        // first checks that picking a count resumes playback.
        for (int chosen : new int[] {R.id.count21, R.id.count108, R.id.count51, R.id.count11}) {
            playFor(1);
            activity.findViewById(R.id.pausebutton).performClick();
            activity.findViewById(chosen).performClick();

            // The counter's target is read from the chosen button's own label, e.g. "21".
            String target = text(activity, chosen);
            assertEquals("Repeat Counter 1 / " + target, text(activity, R.id.repeatcounter));
            for (int button : buttons) {
                int colour = Color.parseColor(button == chosen ? "#144402" : "#C00606");
                // The target is passed as the failure message, so a failed assertion names the
                // count being tested.
                assertEquals(target, colour, ((Button) activity.findViewById(button)).getCurrentTextColor());
            }
            assertPlaying(activity, true);
        }
    }

    @Test
    public void repeatsUntilTheChosenCountThenStops() throws Exception {
        GaneshAartiActivity activity = LaunchApp.open().get();
        // Choosing 21 restarts the counter at 1 and plays, so each whole track after this adds
        // one: the first playFor(1) gives "2 / 21".
        activity.findViewById(R.id.count21).performClick();
        for (int play = 2; play <= 21; play++) {
            playFor(1);
            assertEquals("Repeat Counter " + play + " / 21", text(activity, R.id.repeatcounter));
            assertTrue(player(activity).isPlaying());
        }
        // Once the 21st play ends, the player stops instead of starting another repeat.
        playFor(1);
        assertFalse(player(activity).isPlaying());
        // Two more tracks of time check that nothing restarts playback and that the counter stays
        // at its final value.
        playFor(2);
        assertEquals("Repeat Counter 21 / 21", text(activity, R.id.repeatcounter));
    }

    @Test
    public void leavingWhilePlayingPostsNotificationUntilBack() throws Exception {
        ActivityController<GaneshAartiActivity> controller = LaunchApp.open();
        GaneshAartiActivity activity = controller.get();
        // Pausing while playing must post exactly one ongoing notification on the BG_RUNNING
        // channel, and its tap intent must reopen this activity.
        controller.pause();
        Notification[] posted = shadowOf(notifications(activity)).getAllNotifications()
                .toArray(new Notification[0]);
        assertEquals(1, posted.length);
        assertEquals("BG_RUNNING", posted[0].getChannelId());
        assertTrue((posted[0].flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(GaneshAartiActivity.class.getName(),
                shadowOf(posted[0].contentIntent).getSavedIntent().getComponent().getClassName());

        // Coming back to the foreground must cancel the notification.
        controller.resume();
        assertEquals(0, shadowOf(notifications(activity)).size());

        controller.pause();
        // Pausing posts it again, so stop and destroy must be what removes it here.
        controller.stop().destroy();
        assertEquals(0, shadowOf(notifications(activity)).size());
    }

    @Test
    public void leavingWhilePausedPostsNoNotification() throws Exception {
        ActivityController<GaneshAartiActivity> controller = LaunchApp.open();
        controller.get().findViewById(R.id.pausebutton).performClick();
        controller.pause();
        assertEquals(0, shadowOf(notifications(controller.get())).size());
    }

    @Test
    public void aboutButtonOpensAboutDialog() throws Exception {
        GaneshAartiActivity activity = LaunchApp.open().get();
        // The entry notice is dismissed first, so the latest dialog is the one the about button
        // opens.
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.about_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.textView1)).getText().toString()
                .startsWith(activity.getString(R.string.about_us)));
    }

    @Test
    public void entryNoticeShowsUntilSkipIsTickedAndClosed() throws Exception {
        // All three launches run in one test, so they share the preferences file; Robolectric
        // gives each test a fresh application, so the flag does not carry into other tests.
        LaunchApp.open();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // OK with the box unticked leaves the flag unset, so the second launch shows the notice
        // again and the shown count becomes 2.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs work the click posted to the main looper before the next launch reads the
        // preferences.
        shadowOf(Looper.getMainLooper()).idle();

        LaunchApp.open();
        notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ((CheckBox) notice.findViewById(R.id.skip)).setChecked(true);
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        LaunchApp.open();
        // The count is still 2 after the third launch, which shows that the ticked box stopped the
        // notice.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void adsShowForTheActivityCodes() throws Exception {
        GaneshAartiActivity activity = LaunchApp.open().get();
        ViewGroup holder = activity.findViewById(R.id.adpanel);
        assertEquals(1, holder.getChildCount());
        // The banner stub shows "Ad " followed by its unit id and the interstitial stub shows its
        // unit id in a Toast, so these checks confirm which codes the activity passes.
        assertEquals("Ad YOUR_BANNER_AD_UNIT_ID", ((TextView) holder.getChildAt(0)).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("YOUR_INTERSTITIAL_AD_UNIT_ID"));
    }
}
