/*
 * A single check that tells the app's dialogs which hardware key codes to swallow; every key code
 * outside that set is let through.
 */
package local.mediav.ui;

import android.view.KeyEvent;

/**
 * The hardware keys that the app's dialogs swallow.
 */
public class HardKey {

    /**
     * True for back, search and menu, which a dialog keeps to itself; false for the others, so
     * that the volume keys keep working while a dialog shows.
     */
    public static boolean isDisabled(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK
            || keyCode == KeyEvent.KEYCODE_SEARCH
            || keyCode == KeyEvent.KEYCODE_MENU;
    }
}
