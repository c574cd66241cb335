package local.mediav.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;

/**
 * Dialogs built here cannot be cancelled by back or an outside touch, so back handling is left to
 * an OnKeyListener.
 */
public class BaseAlertDialogBuilder extends AlertDialog.Builder {

    public BaseAlertDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public AlertDialog create() {
        AlertDialog alertDialog = super.create();

        alertDialog.setCancelable(false);                                   //Cancellation policy
        alertDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);      //Volume button operation, setting the operation target to music volume

        return alertDialog;
    }

}
