/*
 * Checks that each chooser button opens its matching game by clicking every button in turn and
 * reading the intent Robolectric recorded.
 */
package vallenia.speedreflex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseGameActivityTest {

    @Test
    public void launcherButtonsOpenEachGame() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("vallenia.speedreflex");
        Activity chooser = Robolectric.buildActivity(ChooseGameActivity.class, launch).setup().get();
        // Parallel arrays: index i pairs a button with the activity class its click must start,
        // pig to MainActivity, cat to MainActivityCat and whale to MainActivityWhale.
        int[] buttons = {R.id.pig, R.id.cat, R.id.whale};
        Class<?>[] games = {MainActivity.class, MainActivityCat.class, MainActivityWhale.class};
        for (int i = 0; i < buttons.length; i++) {
            chooser.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass compares
            // only the start caused by its own click.
            assertEquals(games[i].getName(),
                    shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
