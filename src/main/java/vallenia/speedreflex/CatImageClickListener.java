/*
 * Handles taps on the cat image during a round. The sound comes from MainActivityCat's static
 * blopPlayer, while the score and the new position come from the activity it was given. X and Y
 * are drawn by separate calls, so each axis is picked on its own.
 */
package vallenia.speedreflex;

import android.view.View;
import android.widget.ImageView;

public class CatImageClickListener implements View.OnClickListener {

    private final MainActivityCat activity;
    private final ImageView image;

    public CatImageClickListener(MainActivityCat activity, ImageView image) {
        this.activity = activity;
        this.image = image;
    }

    // Plays the blop, scores the tap and moves the cat to a random spot
    @Override
    public void onClick(View v) {
        MainActivityCat.blopPlayer.start();
        activity.incrementScore();
        image.setX(activity.randomSpawnX());
        image.setY(activity.randomSpawnY());
    }
}
