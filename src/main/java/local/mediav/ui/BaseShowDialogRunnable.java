/*
 * Wraps a dialog so showing it can be posted as a Runnable; with a null dialog, run does nothing.
 */
package local.mediav.ui;

import android.app.Dialog;

public class BaseShowDialogRunnable implements Runnable {
    
    private Dialog dialog = null;
    
    public BaseShowDialogRunnable(Dialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void run() {
        if(this.dialog != null)
            this.dialog.show();
    }
    
}
