/*
 * Launches the whale game through the chooser's intent and plays one three-tap round. It checks
 * that the whale image is shown before and after the round and that the popup reports the score.
 */
package vallenia.speedreflex;

import static org.junit.Assert.assertEquals;
import static vallenia.speedreflex.MainActivityCatTest.chosen;
import static vallenia.speedreflex.MainActivityTest.playRound;
import static vallenia.speedreflex.MainActivityTest.shownImage;
import static vallenia.speedreflex.MainActivityTest.text;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityWhaleTest {

    @Test
    public void whaleRoundRunsFromChooserToPopup() {
        // Registered here because this class has no @Before; without it the shadow player cannot
        // load the blop.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        MainActivityWhale activity = Robolectric.buildActivity(MainActivityWhale.class,
                chosen(R.id.whale)).setup().get();
        assertEquals(R.drawable.whale, shownImage(activity));
        Dialog popup = playRound(activity, 3);
        // Rechecked once the round has ended and the popup is open, so the whale must not have
        // been replaced along the way.
        assertEquals(R.drawable.whale, shownImage(activity));
        assertEquals("Current Score: 3", text(popup.getWindow().getDecorView(), R.id.currentScore));
    }
}
