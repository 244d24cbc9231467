/*
 * Runs the countdown of one pig round for MainActivity. It shows whole seconds on each tick. On
 * expiry it makes the image untappable, shows Start again and saves the score. Finishing also
 * spends one step of the activity's shared adCounter, which decides whether the popup comes
 * straight away or after an interstitial through showAdOrPopup.
 */
package vallenia.speedreflex;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class GameTimer extends CountDownTimer {

    private final MainActivity activity;
    private final TextView timerView;
    private final ImageView image;
    private final Button startButton;

    public GameTimer(MainActivity activity, long millisInFuture, long countDownInterval,
                     TextView timerView, ImageView image, Button startButton) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.timerView = timerView;
        this.image = image;
        this.startButton = startButton;
    }

    // Shows the seconds left
    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds by truncation: 11000 to 11999 ms left all read "11".
        timerView.setText(Long.toString(millisUntilFinished / 1000));
    }

    // Ends the round, then shows the scores, or an interstitial once adCounter has run down
    @Override
    public void onFinish() {
        timerView.setVisibility(View.INVISIBLE);
        image.setClickable(false);
        startButton.setVisibility(View.VISIBLE);
        activity.updateHighScores();
        activity.adCounter--;
        // A fresh MainActivity starts at 5, so the fifth finished round drops it to 0 and goes to
        // the ad path; MainActivityTest forces this by setting 1.
        if (activity.adCounter <= 0)
            activity.showAdOrPopup(activity);
        else
            activity.showPopup(activity);
    }
}
