/*
 * Handles taps on the pig image during a round. It reaches the shared static blopPlayer and the
 * activity's score and random spawn helpers. The two coordinates are drawn independently for each
 * tap.
 */
package vallenia.speedreflex;

import android.view.View;
import android.widget.ImageView;

public class ImageClickListener implements View.OnClickListener {

    private final MainActivity activity;
    private final ImageView image;

    public ImageClickListener(MainActivity activity, ImageView image) {
        this.activity = activity;
        this.image = image;
    }

    // Plays the blop, scores the tap and moves the pig to a random spot
    @Override
    public void onClick(View v) {
        MainActivity.blopPlayer.start();
        activity.incrementScore();
        image.setX(activity.randomSpawnX());
        image.setY(activity.randomSpawnY());
    }
}
