/*
 * Runs one timed tapping round on a pig image. start resets the score, clears the background,
 * hides the start button and launches an 11-second GameTimer; onCreate wires an ImageClickListener
 * to the image. The package-level helpers (the random position methods, incrementScore,
 * updateHighScores and showAdOrPopup) are not called anywhere in this class, so they serve outside
 * code such as the listeners and timer that receive this activity. The four best scores are kept
 * in SharedPreferences under highScore1 to highScore4 and copied into fields once in onCreate.
 * Between rounds, either a loaded interstitial is shown, or a new one is requested and the score
 * dialog opens.
 */
package vallenia.speedreflex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends android.support.v4.app.FragmentActivity {

    /**
     * Uses the same file name and keys as MainActivityCat, so both screens read and overwrite a
     * single top-four table.
     */
    private SharedPreferences prefs;
    public int score;
    /**
     * Static, so each onCreate replaces it and onDestroy releases it and sets it to null; reading
     * it while no such screen is alive gives null.
     */
    public static MediaPlayer blopPlayer;
    /**
     * The four slots are kept in descending order, with highScore1 the best. A value of 0 means an
     * empty slot, which showPopup shows as "--".
     */
    private int highScore1;
    private int highScore2;
    private int highScore3;
    private int highScore4;
    int screenWidth, screenHeight;
    /**
     * Set to 5 in onCreate and to 7 whenever an interstitial is shown; no method in this class
     * reads it.
     */
    int adCounter;
    private InterstitialAd interstitialAd;
    /**
     * Holds the running round's timer only so onDestroy can cancel it; it is null until start is
     * first pressed.
     */
    private CountDownTimer gameTimer;

    /**
     * Stores the default display's size in pixels, and these bounds limit every random position
     * helper. getSize reports the usable area, which can leave out system decorations.
     */
    private void measureScreen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        screenWidth = p.x;
        screenHeight = p.y;
    }

    /**
     * With a loaded interstitial, only the ad is shown and the score dialog is not opened here.
     * Otherwise the next ad is requested and the dialog opens at once, so a missing ad still lets
     * the player see the scores.
     */
    final void showAdOrPopup (Activity activity){
        //Show the interstitial if one is loaded, else load a new one and show the scores.
        if(interstitialAd != null && interstitialAd.isLoaded()) {
            adCounter = 7;
            interstitialAd.show();
        } else {
            loadAd();
            showPopup(activity);
        }
    }

    private void setImageClickListener() {
        final ImageView image = (ImageView) findViewById(R.id.imageView);
        image.setOnClickListener(new ImageClickListener(this, image));
    }

    // Random x between 130 and screen width - 100
    final int randomSpawnX() {
        // Uses rejection sampling. The seed 0 always fails the lower bound, so at least one draw
        // happens, and draws of 0 to screenWidth-1 repeat until one falls in range. At a width of
        // 1080 it accepts 130 to 980, about 79% of draws. screenWidth must be at least 230, or no
        // draw qualifies and the loop never returns.
        int newRandomX = 0;
        while (true) {
            if (newRandomX >= 130 && newRandomX <= screenWidth - 100) {
                return newRandomX;
            }
            newRandomX = (int)(Math.random() * screenWidth);
        }
    }

    // Random x between 1 and screen width - 100
    final int randomX() {
        // Uses the same retry scheme with a lower bound of 1, so only a draw of 0 or one above
        // screenWidth-100 repeats. The width must be at least 101 for the loop to end.
        int newRandomX = 0;
        while (true) {
            if (newRandomX >= 1 && newRandomX <= screenWidth - 100) {
                return newRandomX;
            }
            newRandomX = (int)(Math.random() * screenWidth);
        }
    }

    // Random y between 10 and screen height - 100
    final int randomSpawnY() {
        // Repeats vertical draws until one falls between 10 and screenHeight-100; a height of 1920
        // accepts 10 to 1820. A height below 110 leaves no valid value and the loop never ends.
        int newRandomY = 0;
        while (true) {
            if (newRandomY >= 10 && newRandomY <= screenHeight - 100) {
                return newRandomY;
            }
            newRandomY = (int)(Math.random() * screenHeight);
        }
    }

    // Inserts the score into the top four, shifting lower ones down
    final void updateHighScores() {
        // The comparisons are strict, so a score equal to a slot ranks below it, and a score of 0
        // never enters an empty table. For example, with the table at 20,15,10,5 a score of 12
        // fails the first two tests, takes the third branch and gives 20,15,12,10, dropping the 5.
        // Any entry also sets the confetti background, which start clears.
        if (highScore1 < score) {
            RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);
            layout.setBackground(getResources().getDrawable(R.drawable.confetti));
            // Shifts from the bottom up so that each slot is copied before it is overwritten.
            highScore4 = highScore3;
            highScore3 = highScore2;
            highScore2 = highScore1;
            highScore1 = score;
            // Each key gets its own editor and an asynchronous apply. Only changed slots are
            // written; the third branch, for example, writes only keys 3 and 4.
            prefs.edit().putInt("highScore1", highScore1).apply();
            prefs.edit().putInt("highScore2", highScore2).apply();
            prefs.edit().putInt("highScore3", highScore3).apply();
            prefs.edit().putInt("highScore4", highScore4).apply();
        } else if (highScore2 < score) {
            RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);
            layout.setBackground(getResources().getDrawable(R.drawable.confetti));
            highScore4 = highScore3;
            highScore3 = highScore2;
            highScore2 = score;
            prefs.edit().putInt("highScore2", highScore2).apply();
            prefs.edit().putInt("highScore3", highScore3).apply();
            prefs.edit().putInt("highScore4", highScore4).apply();
        } else if (highScore3 < score) {
            RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);
            layout.setBackground(getResources().getDrawable(R.drawable.confetti));
            highScore4 = highScore3;
            highScore3 = score;
            prefs.edit().putInt("highScore3", highScore3).apply();
            prefs.edit().putInt("highScore4", highScore4).apply();
        } else if (highScore4 < score) {
            RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);
            layout.setBackground(getResources().getDrawable(R.drawable.confetti));
            highScore4 = score;
            prefs.edit().putInt("highScore4", highScore4).apply();
        }
    }

    final void incrementScore() {
        // Updates the label on every increment so the display matches the field.
        score++;
        TextView textView = (TextView)findViewById(R.id.score);
        textView.setText("Score: " + Integer.toString(score));
    }

    /**
     * interstitialAd must already exist; onCreate builds it before its own call here.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    // Shows the current score and the high scores in a dialog
    public void showPopup(Activity activity) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.popup_layout);
        final EditText edittext = (EditText) dialog.findViewById(R.id.editText);
        final Button submitButton = (Button) dialog.findViewById(R.id.save);
        final Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
        TextView currentScoreView = (TextView) dialog.findViewById(R.id.currentScore);
        currentScoreView.setText("Current Score: " + score);

        TextView topScore1 = (TextView) dialog.findViewById(R.id.highScore1);
        // 0 stands for an empty slot because it is the default read from prefs for a key never
        // written.
        if (highScore1 != 0)
            topScore1.setText("1. " + highScore1);
        else
            topScore1.setText("1. --");
        TextView topScore2 = (TextView) dialog.findViewById(R.id.highScore2);
        if (highScore2 != 0)
            topScore2.setText("2. "+ highScore2);
        else
            topScore2.setText("2. --");
        TextView topScore3 = (TextView) dialog.findViewById(R.id.highScore3);
        if (highScore3 != 0)
            topScore3.setText("3. "+ highScore3);
        else
            topScore3.setText("3. --");
        TextView topScore4 = (TextView) dialog.findViewById(R.id.highScore4);
        if (highScore4 != 0)
            topScore4.setText("4. "+ highScore4);
        else
            topScore4.setText("4. --");

        // Touches outside the dialog are ignored, so it closes only through its two buttons or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The listeners are attached after show(), and each receives the dialog so it can close
        // it.
        submitButton.setOnClickListener(new RestartClickListener(this, dialog));
        cancelButton.setOnClickListener(new DismissClickListener(this, dialog));
    }

    public void resetGame() {
        // Puts the pig drawable back and sets the score and its label to zero, so a new round
        // starts from a known state.
        final ImageView image = (ImageView) findViewById(R.id.imageView);
        image.setClickable(true);
        image.setImageDrawable(this.getResources().getDrawable(R.drawable.partypig));
        score = 0;
        TextView textView = (TextView)findViewById(R.id.score);
        textView.setText("Score: " + Integer.toString(score));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. The layout must be set before any findViewById, the screen is measured
        // before a random position can be asked for, and the image stays unclickable until start
        // is pressed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = getSharedPreferences("vallenia.speedreflex", Context.MODE_PRIVATE);
        highScore1 = prefs.getInt("highScore1", 0);
        highScore2 = prefs.getInt("highScore2", 0);
        highScore3 = prefs.getInt("highScore3", 0);
        highScore4 = prefs.getInt("highScore4", 0);
        adCounter = 5;
        blopPlayer = MediaPlayer.create(this, R.raw.blop);
        blopPlayer.setLooping(false);
        measureScreen(getApplicationContext());
        setImageClickListener();
        ImageView image = (ImageView) findViewById(R.id.imageView);
        image.setImageDrawable(this.getResources().getDrawable(R.drawable.partypig));
        image.setClickable(false);

        // The interstitial gets its unit id and listener before its first load request.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        interstitialAd.setAdListener(new MainAdListener(this));
        loadAd();

        // The banner in the layout gets its own request, separate from the interstitial.
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A round left running would open its popup on this closed screen.
        if (gameTimer != null)
            gameTimer.cancel();
        // The static is cleared after release so nothing keeps a reference to the released player.
        blopPlayer.release();
        blopPlayer = null;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed but has no effect.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void start(View v) {
        // Clears the confetti left by an earlier high score and hides the start button, which
        // stops a second round from starting during this one. The countdown runs for 11 seconds
        // and ticks each second.
        resetGame();
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);
        layout.setBackgroundResource(0);
        final ImageView image = (ImageView) findViewById(R.id.imageView);
        image.setClickable(true);
        TextView timerView = (TextView)findViewById(R.id.timer);
        timerView.setVisibility(View.VISIBLE);
        Button startButton = (Button)findViewById(R.id.start);
        startButton.setVisibility(View.INVISIBLE);
        // CountDownTimer.start() returns the timer itself, so the field keeps the running instance
        // that onDestroy cancels.
        gameTimer = new GameTimer(this, 11000L, 1000L, timerView, image, startButton).start();
    }
}
