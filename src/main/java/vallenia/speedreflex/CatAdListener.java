/*
 * Connects the cat game's interstitial back to its round flow. The activity passes itself in, and
 * closing the ad hands control to its showPopup.
 */
package vallenia.speedreflex;

import com.google.android.gms.ads.AdListener;

public class CatAdListener extends AdListener {

    private final MainActivityCat activity;

    public CatAdListener(MainActivityCat activity) {
        this.activity = activity;
    }

    // Opens the score popup once the interstitial closes
    @Override
    public void onAdClosed() {
        activity.showPopup(activity);
    }
}
