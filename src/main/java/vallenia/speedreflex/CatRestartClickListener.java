/*
 * Restart handler for the cat popup. The dialog is dismissed before start(v) runs, so the new
 * round begins with the popup already gone.
 */
package vallenia.speedreflex;

import android.app.Dialog;
import android.view.View;

public class CatRestartClickListener implements View.OnClickListener {

    private final MainActivityCat activity;
    private final Dialog dialog;

    public CatRestartClickListener(MainActivityCat activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    // Closes the popup and starts a new round
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.start(v);
    }
}
