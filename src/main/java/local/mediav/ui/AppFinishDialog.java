/*
 * Keeps one app-wide yes/no dialog that finishes the given activity when the user answers yes.
 * Callers get the single instance from GetInstance and call show, either directly or with a key
 * event. The dialog and its loaded texts are cached and reused across calls.
 */
package local.mediav.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.Locale;

import jp.co.kitadenshi.jugisland.R;

public class AppFinishDialog {
    
    private static final AppFinishDialog instance = new AppFinishDialog();
    /**
     * Locale the cached texts were loaded under; show compares it by reference.
     */
    private Locale locale = Locale.getDefault();
    private Activity activity = null;
    private BaseYesNoDialog yesNoDialog = null;
    private String titleText = null;
    private String messageText = null;
    private String yesText = null;
    private String noText = null;
    
    private AppFinishDialog() { }
    
    /**
     * Shows the dialog only on the first key-down and ignores key-up, long-press and repeated
     * events, so a held key opens it once.
     */
    public void show(Activity activity, KeyEvent event) {
        boolean keyDown = event.getAction() == KeyEvent.ACTION_DOWN;
        boolean longPress = (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0;
        int repeat = event.getRepeatCount();
        boolean single = repeat <= 0;
        if(keyDown && !longPress && single) {
            show(activity);
        }
    }
    
    public void show(Activity activity) {
        // The dialog is rebuilt when none exists, the activity differs, or the default locale is
        // not the same object the texts were loaded under. Otherwise the existing dialog is shown
        // again.
        if(yesNoDialog == null || this.activity != activity || this.locale != Locale.getDefault()) {
            DialogInterface.OnClickListener oListener = new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishes the activity passed to this call, which is also the one the dialog
                    // is stored against.
                    activity.finish();
                }
            };
            
            // The texts are loaded once and kept for later rebuilds until the default locale
            // changes.
            if(this.locale != Locale.getDefault()) {
                this.locale = Locale.getDefault();
                titleText = null;
                messageText = null;
                yesText = null;
                noText = null;
            }
            if(titleText == null)
                titleText = activity.getString(R.string.TitleAppEnd);
            if(messageText == null)
                messageText = activity.getString(R.string.MessegeAppEnd);
            if(yesText == null)
                yesText = activity.getString(R.string.ButtonYes);
            if(noText == null)
                noText = activity.getString(R.string.ButtonNo);
            // No negative listener is passed, so No closes the dialog and the back key dismisses
            // it through BaseOnKeyListener.
            yesNoDialog = new BaseYesNoDialog(
                activity,
                titleText,
                messageText,
                yesText,
                noText,
                oListener,
                null
            );
            this.activity = activity;
        }
        // Posted to the stored activity's UI thread, so show can be called from any thread.
        yesNoDialog.show();
    }
    
    public static final AppFinishDialog GetInstance() {
        return instance;
    }
}
