/*
 * Runs the cat game end to end under Robolectric, reusing MainActivityTest's round helpers. It
 * also checks that pig and cat rounds write into one high score table. Every test first registers
 * media info so the shadow player can load and play the blop.
 */
package vallenia.speedreflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static vallenia.speedreflex.MainActivityTest.playRound;
import static vallenia.speedreflex.MainActivityTest.shownImage;
import static vallenia.speedreflex.MainActivityTest.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityCatTest {

    @Before
    public void knowTheMedia() {
        // The shadow MediaPlayer cannot load a source with no registered info. This gives every
        // source a 100 ms clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Launches the game the way the app does: by clicking the chooser button and handing back the
     * intent it started.
     */
    static Intent chosen(int button) {
        Activity chooser = Robolectric.buildActivity(ChooseGameActivity.class).setup().get();
        chooser.findViewById(button).performClick();
        return shadowOf(chooser).getNextStartedActivity();
    }

    @Test
    public void catRoundRunsFromChooserToPopup() {
        ActivityController<MainActivityCat> controller =
                Robolectric.buildActivity(MainActivityCat.class, chosen(R.id.cat)).setup();
        MainActivityCat activity = controller.get();
        assertEquals(R.drawable.cat, shownImage(activity));
        Dialog popup = playRound(activity, 2);
        // With a 100 ms clip and 12 s of looper time, the last blop has finished by the time the
        // popup is up.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED,
                shadowOf(MainActivityCat.blopPlayer).getState());
        assertEquals(R.drawable.cat, shownImage(activity));
        View content = popup.getWindow().getDecorView();
        assertEquals("Current Score: 2", text(content, R.id.currentScore));
        assertEquals("1. 2", text(content, R.id.highScore1));
        // One finished round took adCounter down by one to 4, still above zero, so the popup came
        // without the ad.
        assertEquals(4, activity.adCounter);

        // Save starts another round, which hides Start again.
        content.findViewById(R.id.save).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.start).getVisibility());

        // Kept before destroy because destroy sets the static field to null, as the next asserts
        // check.
        MediaPlayer blop = MainActivityCat.blopPlayer;
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(blop).getState());
        assertNull(MainActivityCat.blopPlayer);
        // The round begun by Save would have ended within this time, so an unchanged latest dialog
        // shows that no popup opened after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pigAndCatShareOneHighScoreTable() {
        playRound(Robolectric.buildActivity(MainActivity.class).setup().get(), 4);
        MainActivityCat cat = Robolectric.buildActivity(MainActivityCat.class).setup().get();
        playRound(cat, 1);
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("1. 4", text(content, R.id.highScore1));
        assertEquals("2. 1", text(content, R.id.highScore2));
    }
}
