/*
 * Builds a two-button alert once, which its builder makes non-cancelable, and posts it to the
 * activity's UI thread on each show call. The back key acts as the negative button.
 */
package local.mediav.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class BaseYesNoDialog {

    private Activity activity = null;
    private AlertDialog alertDialog = null;
    private BaseShowDialogRunnable showRunnable = null;

    public BaseYesNoDialog(
        Activity activity,
        String title,
        String message,
        String positiveText,
        String negativeText,
        DialogInterface.OnClickListener positiveListener,
        DialogInterface.OnClickListener negativeListener) {
        
        // With a null activity every field stays null, and show does nothing.
        if(activity == null) {
            return;
        }
        
        // Back is reported to negativeListener as BUTTON_NEGATIVE, or dismisses the dialog when
        // that listener is null.
        DialogInterface.OnKeyListener keyListener = new BaseOnKeyListener(negativeListener, DialogInterface.BUTTON_NEGATIVE);
        BaseAlertDialogBuilder alertDialogBuilder = new BaseAlertDialogBuilder(activity);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(positiveText, positiveListener);
        alertDialogBuilder.setNegativeButton(negativeText, negativeListener);
        alertDialogBuilder.setOnKeyListener(keyListener);
        this.alertDialog = alertDialogBuilder.create();
        this.activity = activity;
        this.showRunnable = new BaseShowDialogRunnable(this.alertDialog);
        
    }
    
    public void show() {
        if(this.activity != null)
            this.activity.runOnUiThread(this.showRunnable);
    }
    
}
