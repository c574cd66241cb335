/*
 * Opens each overlay through the static calls on MyNativeActivity, drives it with scripted user
 * lines through NativeEngine.perform, and checks what the game then reads back. Each test starts
 * the game first. settle runs queued screen changes and returns the front activity, so
 * assertSame(game, ...) shows that the overlay has closed.
 */
package local.mediav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.kitadenshi.jugisland.R;

import local.mediav.stub.NativeEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 8 to 12: the overlays that the engine opens, the user's part, and what comes back. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    private MyNativeActivity game;

    @Before
    public void startTheApp() {
        game = NativeEngine.start(new Intent(Intent.ACTION_MAIN));
    }

    /** Settles the screens and returns the one in front, checked to be of that class. */
    private static <T extends Activity> T front(Class<T> screen) {
        return screen.cast(NativeEngine.settle());
    }

    private static void user(String line) throws Exception {
        NativeEngine.perform(line);
    }

    @Test
    public void editBoxReturnsTheTypedTextOnConfirm() throws Exception {
        MyNativeActivity.ShowEditBox(10, 20, 300, 60, "OK", "hello", 128, game, "Cancel", 5);
        assertTrue(MyNativeActivity.IsOpenEditBox());
        EditBoxActivity box = front(EditBoxActivity.class);
        // The placed view is the layout's root, the text box's parent, so its params carry the
        // rectangle given to ShowEditBox.
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams)((View)box.findViewById(R.id.editboxtext).getParent()).getLayoutParams();
        assertEquals(10, place.leftMargin);
        assertEquals(20, place.topMargin);
        assertEquals(300, place.width);
        assertEquals(60, place.height);
        assertEquals("hello", ((TextView)box.findViewById(R.id.editboxtext)).getText().toString());

        // maxLength is 5, so typing "typed text" leaves "typed" in the box, and confirm returns
        // that.
        user("type editboxtext \"typed text\"");
        user("tap OK");
        assertSame(game, NativeEngine.settle());
        assertFalse(MyNativeActivity.IsOpenEditBox());
        assertEquals("typed", MyNativeActivity.GetEditBoxText());
    }

    @Test
    public void editBoxCancelReturnsNothing() throws Exception {
        // Full opacity, and maxLength 0 sets no limit; after cancel the game's edit text reads as
        // empty.
        MyNativeActivity.ShowEditBox(0, 0, 300, 60, "OK", "hello", 255, game, "Cancel", 0);
        front(EditBoxActivity.class);
        user("tap Cancel");
        assertSame(game, NativeEngine.settle());
        assertFalse(MyNativeActivity.IsOpenEditBox());
        assertEquals("", MyNativeActivity.GetEditBoxText());
    }

    @Test
    public void textBoxReturnsTheTypedTextOnBackOrATouchOutside() throws Exception {
        MyNativeActivity.ShowTextBox(0, 0, 200, 100, 128, "#202020", "#FFFFFF", 100, game, 24);
        assertTrue(MyNativeActivity.IsOpenTextBox());
        TextView text = front(TextBoxActivity.class).findViewById(R.id.textboxtext);
        // A six-digit colour parses with full alpha, so "#FFFFFF" reads back as 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, text.getCurrentTextColor());
        // Size 24 was set in pixels and getTextSize reports pixels, so it reads back unchanged.
        assertEquals(24f, text.getTextSize(), 0f);
        // The newline survives because the box is multi-line, and back returns the text as typed.
        user("type textboxtext \"first line\nsecond\"");
        user("key back");
        assertSame(game, NativeEngine.settle());
        assertFalse(MyNativeActivity.IsOpenTextBox());
        assertEquals("first line\nsecond", MyNativeActivity.GetTextBoxText());

        MyNativeActivity.ShowTextBox(0, 0, 200, 100, 128, "#202020", "#FFFFFF", 100, game, 24);
        front(TextBoxActivity.class);
        user("type textboxtext again");
        // The point (300, 300) lies outside the 200 by 100 box at (0, 0), so the touch reaches the
        // activity and returns the text.
        user("touch 300 300");
        assertSame(game, NativeEngine.settle());
        assertEquals("again", MyNativeActivity.GetTextBoxText());
    }

    @Test
    public void messageBoxSaysWhichWayItClosed() throws Exception {
        MyNativeActivity.ShowMessageBox("Got it", "Saved.");
        assertTrue(MyNativeActivity.IsOpenMessageBox());
        assertEquals("Saved.", ((TextView)front(MessageBoxActivity.class).findViewById(R.id.messageboxtext)).getText().toString());
        user("tap \"Got it\"");
        assertSame(game, NativeEngine.settle());
        assertFalse(MyNativeActivity.IsOpenMessageBox());
        assertTrue(MyNativeActivity.MessageBoxIsOKClicked());
        assertFalse(MyNativeActivity.MessageBoxIsCancelClicked());

        MyNativeActivity.ShowMessageBox("Got it", "Saved.");
        // Opening a new box clears the previous OK answer before any tap.
        assertFalse(MyNativeActivity.MessageBoxIsOKClicked());
        front(MessageBoxActivity.class);
        user("key back");
        assertSame(game, NativeEngine.settle());
        assertFalse(MyNativeActivity.IsOpenMessageBox());
        assertFalse(MyNativeActivity.MessageBoxIsOKClicked());
        assertTrue(MyNativeActivity.MessageBoxIsCancelClicked());
    }

    @Test
    public void pickerGivesTheChosenItem() throws Exception {
        MyNativeActivity.ShowPicker(0, 0, 200, 300, "red,green,blue");
        front(PickerActivity.class);
        // Before any tap, the first item already counts as chosen.
        assertEquals("red", MyNativeActivity.GetPickerText());
        user("tap green");
        assertSame(game, NativeEngine.settle());
        assertEquals("green", MyNativeActivity.GetPickerText());
    }

    @Test
    public void buttonAndLabelShowAndClose() throws Exception {
        MyNativeActivity.ShowButton(5, 6, 100, 40, "Start");
        TextView button = front(ButtonActivity.class).findViewById(R.id.overlaybutton);
        assertEquals("Start", button.getText().toString());
        // The button is the layout root, so its own params carry the left margin of 5.
        assertEquals(5, ((FrameLayout.LayoutParams)button.getLayoutParams()).leftMargin);
        user("tap Start");
        assertSame(game, NativeEngine.settle());

        MyNativeActivity.ShowLabel(5, 6, 100, 40, "Level 3");
        TextView label = front(LabelActivity.class).findViewById(R.id.overlaylabel);
        assertEquals("Level 3", label.getText().toString());
        assertEquals(6, ((FrameLayout.LayoutParams)label.getLayoutParams()).topMargin);
        // The point (50, 20) lies inside the 100 by 40 label at (5, 6), and the release closes the
        // label.
        user("touch 50 20");
        assertSame(game, NativeEngine.settle());
    }
}
