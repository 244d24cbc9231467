/*
 * Routes a closed interstitial back to MainActivity. The activity passes itself in, and the ad's
 * close callback opens its score popup.
 */
package vallenia.speedreflex;

import com.google.android.gms.ads.AdListener;

public class MainAdListener extends AdListener {

    private final MainActivity activity;

    public MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

    // Opens the score popup once the interstitial closes
    @Override
    public void onAdClosed() {
        activity.showPopup(activity);
    }
}
