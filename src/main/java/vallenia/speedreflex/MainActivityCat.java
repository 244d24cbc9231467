/*
 * Runs the cat version of the timed tapping round. It uses the same layout, preferences file and
 * score keys as MainActivity, but wires in CatImageClickListener, CatGameTimer, CatAdListener and
 * the Cat dialog listeners. start resets the round and launches an 11-second timer. The
 * package-level helpers for positions, scoring and the post-round choice are not called within
 * this class, so they serve the outside code that receives this activity. The top-four scores are
 * read once in onCreate and written back whenever updateHighScores places a score.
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

public class MainActivityCat extends android.support.v4.app.FragmentActivity {

    /**
     * Opens the same "vallenia.speedreflex" file as MainActivity, so a cat score can push a pig
     * score out of the shared table, and the reverse.
     */
    private SharedPreferences prefs;
    public int score;
    /**
     * The fields mirror the stored table in descending order, and 0 marks an unfilled slot.
     */
    private int highScore1;
    private int highScore2;
    private int highScore3;
    private int highScore4;
    /**
     * A static separate from MainActivity.blopPlayer. It is created in onCreate and released and
     * set to null in onDestroy.
     */
    public static MediaPlayer blopPlayer;
    int screenWidth, screenHeight;
    /**
     * Set to 5 on creation and to 7 after an interstitial is shown; nothing in this class reads
     * it.
     */
    int adCounter;
    private InterstitialAd interstitialAd;
    /**
     * Null until the first start; it is kept only so onDestroy can cancel it.
     */
    private CountDownTimer gameTimer;

    /**
     * Pixel size of the default display, read once in onCreate, which sets the ranges for the
     * random position helpers.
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
     * Two exits: a ready interstitial is shown by itself, while no ready ad triggers a new load
     * and the score dialog right away.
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
        image.setOnClickListener(new CatImageClickListener(this, image));
    }

    // Random x between 130 and screen width - 100
    final int randomSpawnX() {
        // Retries draws of 0 to screenWidth-1 until one lies in range; the seed 0 forces at least
        // one draw. A width of 720 accepts 130 to 620. The loop only ends when screenWidth is at
        // least 230.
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
        // The lower bound is 1 instead of 130, so almost every draw succeeds on a wide screen. It
        // needs a width of at least 101 to terminate.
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
        // Same retry scheme for y; a height of 1280 accepts 10 to 1180, and a height under 110
        // never terminates.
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
        // The branches test from the top slot down, and the first slot the score strictly beats
        // takes it. For example, a score of 8 against 9,7,4,0 gives 9,8,7,4. Ties and a zero score
        // change nothing. The confetti background marks any placement.
        if (highScore1 < score) {
            RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);
            layout.setBackground(getResources().getDrawable(R.drawable.confetti));
            // The copy goes from the lowest slot upward so that no value is overwritten before it
            // moves down.
            highScore4 = highScore3;
            highScore3 = highScore2;
            highScore2 = highScore1;
            highScore1 = score;
            // Each put commits on its own through apply, and a branch writes only the keys it
            // changed.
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
        // The label is refreshed on each call, so the score text always matches the field.
        score++;
        TextView textView = (TextView)findViewById(R.id.score);
        textView.setText("Score: " + Integer.toString(score));
    }

    /**
     * Depends on interstitialAd having been created in onCreate.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    // Shows the current score and the high scores in a dialog
    public void showPopup(Activity activity) {
        // Builds a fresh dialog on each call showing the current score and the four slots.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.popup_layout);
        final EditText edittext = (EditText) dialog.findViewById(R.id.editText);
        final Button submitButton = (Button) dialog.findViewById(R.id.save);
        final Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
        TextView currentScoreView = (TextView) dialog.findViewById(R.id.currentScore);
        currentScoreView.setText("Current Score: " + score);

        TextView topScore1 = (TextView) dialog.findViewById(R.id.highScore1);
        // An unfilled slot reads 0 from prefs, so it is shown as "--" instead of a score.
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

        // Outside touches cannot dismiss the dialog, so the player must use save, cancel or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Both Cat listeners receive the dialog so that either one can close it.
        submitButton.setOnClickListener(new CatRestartClickListener(this, dialog));
        cancelButton.setOnClickListener(new CatDismissClickListener(this, dialog));
    }

    public void resetGame() {
        // Puts back the cat drawable, zeroes the score and refreshes its label.
        final ImageView image = (ImageView) findViewById(R.id.imageView);
        image.setClickable(true);
        image.setImageDrawable(this.getResources().getDrawable(R.drawable.cat));
        score = 0;
        TextView textView = (TextView)findViewById(R.id.score);
        textView.setText("Score: " + Integer.toString(score));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before any lookup, and the screen must be measured before
        // the helpers draw positions. The image is left unclickable until start.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keys missing from the file read as 0, which means empty slots.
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
        image.setImageDrawable(this.getResources().getDrawable(R.drawable.cat));
        image.setClickable(false);

        // The listener is set before loadAd, so load callbacks reach CatAdListener.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        interstitialAd.setAdListener(new CatAdListener(this));
        loadAd();

        // The banner is loaded independently of the interstitial.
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
        // After release the static is set to null, so no code keeps a reference to the released
        // player.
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
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void start(View v) {
        // Removes any confetti, makes the image tappable, shows the timer and hides the start
        // button for the length of the round.
        resetGame();
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);
        layout.setBackgroundResource(0);
        final ImageView image = (ImageView) findViewById(R.id.imageView);
        image.setClickable(true);
        TextView timerView = (TextView)findViewById(R.id.timer);
        timerView.setVisibility(View.VISIBLE);
        Button startButton = (Button)findViewById(R.id.start);
        startButton.setVisibility(View.INVISIBLE);
        // Runs an 11-second countdown with one-second ticks; start() returns the same timer, which
        // is kept here for cancellation in onDestroy.
        gameTimer = new CatGameTimer(this, 11000L, 1000L, timerView, image, startButton).start();
    }
}
