/*
 * Drives the pig game, MainActivity, under Robolectric and supplies helpers shared by the cat and
 * whale tests. A round is simulated by clicking Start and the image, then advancing the paused
 * main looper past the timer so the CountDownTimer ticks and finishes. Results are read from the
 * latest dialog and from the app's SharedPreferences file. The tests cover a full round and
 * restart, high score insertion, the empty popup, the ad counter cycle and the settings menu item.
 */
package vallenia.speedreflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void knowTheMedia() {
        // Registers a 100 ms clip with no prepare delay for every source, without which the shadow
        // player cannot load the blop.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Opens the same preferences file the game keeps highScore1 to highScore4 in, as the asserts
     * on those keys rely on.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("vallenia.speedreflex", Context.MODE_PRIVATE);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the shown drawable was built from, which tells the pig, cat and
     * whale images apart.
     */
    static int shownImage(Activity activity) {
        ImageView image = (ImageView) activity.findViewById(R.id.imageView);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Presses Start, taps the animal, lets the timer run out and returns the popup. */
    static Dialog playRound(Activity activity, int taps) {
        activity.findViewById(R.id.start).performClick();
        ImageView image = (ImageView) activity.findViewById(R.id.imageView);
        for (int i = 0; i < taps; i++) {
            image.performClick();
        }
        // The timer reads 11 right after Start, so a round ends within 12 s and idling this long
        // reaches onFinish and the popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pigRoundRunsFromStartToPopupAndRestarts() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(R.drawable.partypig, shownImage(activity));
        View start = activity.findViewById(R.id.start);
        ImageView image = (ImageView) activity.findViewById(R.id.imageView);
        // Before Start the image ignores taps.
        assertFalse(image.isClickable());

        start.performClick();
        // Runs the timer's first message so the first tick has written the timer text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, start.getVisibility());
        assertEquals("11", text(activity.getWindow().getDecorView(), R.id.timer));
        for (int i = 1; i <= 3; i++) {
            image.performClick();
            assertEquals("Score: " + i, text(activity.getWindow().getDecorView(), R.id.score));
            // Spawn bounds the game must keep: X from 130 to screenWidth minus 100, Y from 10 to
            // screenHeight minus 100.
            assertTrue(image.getX() >= 130 && image.getX() <= activity.screenWidth - 100);
            assertTrue(image.getY() >= 10 && image.getY() <= activity.screenHeight - 100);
        }
        // No looper time has passed since the last tap, so its 100 ms blop is still playing.
        assertTrue(MainActivity.blopPlayer.isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertFalse(image.isClickable());
        assertEquals(View.VISIBLE, start.getVisibility());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        View content = popup.getWindow().getDecorView();
        assertEquals("Current Score: 3", text(content, R.id.currentScore));
        // Three taps become the top entry, and an unused slot renders as "--".
        assertEquals("1. 3", text(content, R.id.highScore1));
        assertEquals("2. --", text(content, R.id.highScore2));
        assertEquals(3, prefs().getInt("highScore1", 0));

        // Save closes the popup and starts a fresh round, so Start hides again and the score reads
        // 0.
        content.findViewById(R.id.save).performClick();
        assertFalse(popup.isShowing());
        assertEquals(View.INVISIBLE, start.getVisibility());
        assertEquals("Score: 0", text(activity.getWindow().getDecorView(), R.id.score));

        // Leaving mid-round releases the blop and opens no popup on the closed screen.
        MediaPlayer blop = MainActivity.blopPlayer;
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(blop).getState());
        assertNull(MainActivity.blopPlayer);
        // Looper time now passes beyond where that round would have ended, and no new dialog may
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void highScoresInsertStrictlyShiftDownAndSave() {
        // Seeds a full table of 9, 7, 5, 3 so every insertion below must shift entries down.
        prefs().edit().putInt("highScore1", 9).putInt("highScore2", 7)
                .putInt("highScore3", 5).putInt("highScore4", 3).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View layout = activity.findViewById(R.id.mainLayout);

        // Ties don't outrank: 5 goes after the existing 5 and pushes out the 3, giving 9, 7, 5, 5.
        activity.score = 5;
        activity.updateHighScores();
        assertScores(9, 7, 5, 5);
        // A score that enters the table leaves a background on the main layout. start clears it,
        // and a score that stays out leaves it null.
        assertNotNull(layout.getBackground());

        // start accepts a null view.
        activity.start(null);
        assertNull(layout.getBackground());
        activity.score = 5;
        activity.updateHighScores();
        // 5 is not above the last 5, so the table stays unchanged.
        assertScores(9, 7, 5, 5);
        assertNull(layout.getBackground());

        // 8 lands in slot 2: 9, 7, 5, 5 becomes 9, 8, 7, 5, and the last 5 drops off.
        activity.score = 8;
        activity.updateHighScores();
        assertScores(9, 8, 7, 5);
        // 10 takes the top: 9, 8, 7, 5 becomes 10, 9, 8, 7.
        activity.score = 10;
        activity.updateHighScores();
        assertScores(10, 9, 8, 7);
    }

    /**
     * Missing keys read as 0, so a slot that was never saved fails against any nonzero expected
     * value.
     */
    private static void assertScores(int... expected) {
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], prefs().getInt("highScore" + (i + 1), 0));
        }
    }

    @Test
    public void popupShowsEmptySlotsAndCancelOnlyCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opened without playing a round, so the score is 0 and nothing is saved.
        activity.showPopup(activity);
        Dialog popup = ShadowDialog.getLatestDialog();
        View content = popup.getWindow().getDecorView();
        assertEquals("Current Score: 0", text(content, R.id.currentScore));
        int[] slots = {R.id.highScore1, R.id.highScore2, R.id.highScore3, R.id.highScore4};
        for (int i = 0; i < 4; i++) {
            assertEquals((i + 1) + ". --", text(content, slots[i]));
        }
        // A touch outside the popup must not dismiss it.
        assertFalse(shadowOf(popup).isCancelableOnTouchOutside());

        content.findViewById(R.id.cancel).performClick();
        assertFalse(popup.isShowing());
        // Start stays visible because cancel begins no round.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start).getVisibility());
    }

    @Test
    public void interstitialShowsWhenCounterRunsOutThenPopupFollows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(5, activity.adCounter);
        // One round takes the counter from 5 to 4 with a direct popup. Dismissing that popup lets
        // the next round's popup be a new dialog.
        playRound(activity, 0).dismiss();
        assertEquals(4, activity.adCounter);

        // Set to 1 so the next finish reaches 0. The stub interstitial then closes at once, the
        // popup follows and the counter is reset to 7.
        activity.adCounter = 1;
        Dialog popup = playRound(activity, 0);
        assertEquals(7, activity.adCounter);
        assertTrue(popup.isShowing());

        // The shown ad is used up: the popup opens at once and a fresh ad is loaded.
        activity.adCounter = 0;
        activity.showAdOrPopup(activity);
        // The loaded ad was used up, so the popup opened directly and the counter stays 0 for
        // another try.
        assertEquals(0, activity.adCounter);
        assertTrue(ShadowDialog.getLatestDialog() != popup);
        activity.showAdOrPopup(activity);
        // The reload left an ad ready, so this call shows it and resets the counter to 7.
        assertEquals(7, activity.adCounter);
    }

    @Test
    public void settingsItemIsInTheMenuAndHandled() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = new RoboMenu(activity);
        // Returning true makes the activity show the inflated menu.
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
        // true means the activity reported the settings item as handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
    }
}
