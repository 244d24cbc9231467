/*
 * Pig-game counterpart of CatDismissClickListener: it only dismisses the dialog it was built with,
 * so no new round starts.
 */
package vallenia.speedreflex;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    private final Dialog dialog;

    public DismissClickListener(MainActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    // Closes the popup
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
