/*
 * Turns a single back-key press on a dialog into a click on a chosen button code, or dismisses the
 * dialog when no listener is given.
 */
package local.mediav.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BaseOnKeyListener implements DialogInterface.OnKeyListener {

    private DialogInterface.OnClickListener listener;
    /**
     * Button code passed to the listener in place of the back key's own code.
     */
    private int keyCode;

    public BaseOnKeyListener(DialogInterface.OnClickListener listener, int keyCode) {
        this.listener = listener;
        this.keyCode = keyCode;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            //Do not process when the key is long-pressed or repeated
            boolean keyDown = event.getAction() == KeyEvent.ACTION_DOWN;
            boolean longPress = (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0;
            int repeat = event.getRepeatCount();
            boolean single = repeat <= 0;
            if(keyDown && !longPress && single) {
                //Listener specified
                if(this.listener != null) {
                    this.listener.onClick(dialog, this.keyCode); //Return the defined code
                //Not specified
                } else {
                    dialog.dismiss();                            //Just close the dialog
                }
            }
        }

        // keyCode here is the parameter, not the field, and the result decides for every key
        // whether the dialog consumes the event.
        return HardKey.isDisabled(keyCode);
    }

}
