/*
 * Swaps the shared game image to the whale drawable once MainActivity has built the screen, and
 * again after every resetGame. The whale therefore shows from launch onward and is still there
 * after a reset.
 */
package vallenia.speedreflex;

import android.os.Bundle;
import android.widget.ImageView;

/**
 * The whale game: the pig game's round, popup, high scores and ads, showing the whale.
 */
public class MainActivityWhale extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout that holds imageView comes from the superclass, so this call must come before
        // showWhale looks the view up.
        super.onCreate(savedInstanceState);
        showWhale();
    }

    @Override
    public void resetGame() {
        super.resetGame();
        showWhale();
    }

    private void showWhale() {
        ImageView image = (ImageView) findViewById(R.id.imageView);
        image.setImageDrawable(this.getResources().getDrawable(R.drawable.whale));
    }
}
