/*
 * Shows the game-selection screen and starts the matching game screen for whichever of three
 * buttons is pressed. Each handler is public and takes the clicked View, which is the signature
 * Android's XML onClick attribute binds to.
 */
package vallenia.speedreflex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ChooseGameActivity extends android.support.v4.app.FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_game);
    }

    public void pigPush(View view) {
        // The explicit Intent starts MainActivity on top of this screen, so going back returns
        // here.
        Intent pigActivity = new Intent(this, MainActivity.class);
        startActivity(pigActivity);
    }

    public void catPush(View view) {
        Intent catActivity = new Intent(this, MainActivityCat.class);
        startActivity(catActivity);
    }

    public void whalePush(View view) {
        Intent whaleActivity = new Intent(this, MainActivityWhale.class);
        startActivity(whaleActivity);
    }
}
