package local.mediav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.Arrays;

import local.mediav.stub.NativeEngine;
import local.mediav.ui.BaseOnKeyListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 and 2: the start, and the back key's finish confirmation. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsAndHandsTheNotificationsMessageIdToTheEngine() {
        Intent tap = new Intent(Intent.ACTION_MAIN).putExtra("message_id", "m-1");
        ActivityController<MyNativeActivity> controller = Robolectric.buildActivity(MyNativeActivity.class, tap).setup();
        MyNativeActivity activity = controller.get();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        assertEquals(Arrays.asList("init"), EngineLog.of("AppsFlyer"));
        assertEquals(Arrays.asList("addtappednotif m-1"), EngineLog.of("proj003"));

        controller.newIntent(new Intent().putExtra("message_id", "m-2"));
        assertEquals(Arrays.asList("addtappednotif m-1", "addtappednotif m-2"), EngineLog.of("proj003"));
    }

    private static AlertDialog pressBack(MyNativeActivity activity, KeyEvent down) {
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backAsksWhetherToFinishAndYesFinishes() {
        MyNativeActivity activity = NativeEngine.start(new Intent(Intent.ACTION_MAIN));
        AlertDialog dialog = pressBack(activity, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(dialog.isShowing());
        assertEquals("アプリの終了", shadowOf(dialog).getTitle().toString());
        assertEquals("アプリを終了しますか？", shadowOf(dialog).getMessage().toString());
        assertEquals("はい", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("いいえ", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(NativeEngine.settle());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noOrBackInTheDialogKeepsTheApp() {
        MyNativeActivity activity = NativeEngine.start(new Intent(Intent.ACTION_MAIN));
        AlertDialog dialog = pressBack(activity, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        NativeEngine.settle();
        assertFalse(dialog.isShowing());

        assertTrue(pressBack(activity, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)).isShowing());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLongPressOrARepeatOpensNothing() {
        MyNativeActivity activity = NativeEngine.start(new Intent(Intent.ACTION_MAIN));
        pressBack(activity, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
        pressBack(activity, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void dialogsSwallowBackSearchAndMenuButNotTheVolumeKeys() {
        BaseOnKeyListener listener = new BaseOnKeyListener(null, DialogInterface.BUTTON_NEGATIVE);
        for (int key : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_SEARCH, KeyEvent.KEYCODE_MENU}) {
            assertTrue(listener.onKey(null, key, new KeyEvent(KeyEvent.ACTION_UP, key)));
        }
        assertFalse(listener.onKey(null, KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
