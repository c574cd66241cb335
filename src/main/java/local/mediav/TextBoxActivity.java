/*
 * Shows a multi-line text box using the rectangle, colours, limit and text size that SetupTextBox
 * stored in static fields. onCreate reads those fields, so setup must come first. Back and a
 * released touch on the activity both go through OverlayActivity.returnText, which puts the text
 * in the result and closes without animation.
 */
package local.mediav;

import android.app.NativeActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

import jp.co.kitadenshi.jugisland.R;

/**
 * A multi-line text box with no buttons. Back, or a touch outside the box, returns RESULT_OK with
 * the text as "editboxtext".
 */
public class TextBoxActivity extends OverlayActivity {

    private static int left, top, width, height;
    private static int opacity = 255;
    private static String bgColor = "#FFFFFF";
    private static String textColor = "#000000";
    private static int maxLength = 0;
    private static int textSize = 0;

    /**
     * Stores the place in pixels, the background colour ("#RRGGBB") and its alpha (0 to 255), the
     * text colour, the most characters (none when 0 or less) and the text size in pixels.
     */
    static final void SetupTextBox(int x, int y, int w, int h, int opacitySub, String bgcolor, String textColorSub, int maxLengthSub, NativeActivity activity, int textSizeSub) {
        left = x;
        top = y;
        width = w;
        height = h;
        opacity = opacitySub;
        bgColor = bgcolor;
        textColor = textColorSub;
        maxLength = maxLengthSub;
        textSize = textSizeSub;
    }

    /**
     * The box is kept as a field so the back and touch handlers can read its text after onCreate.
     */
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editText = (EditText)showAt(R.layout.textbox, left, top, width, height);
        // The mask drops the alpha that parseColor gives, and the setup alpha takes its place: 128
        // and "#202020" give 0x80202020.
        editText.setBackgroundColor((opacity << 24) | (Color.parseColor(bgColor) & 0xFFFFFF));
        editText.setTextColor(Color.parseColor(textColor));
        // A size of 0 or less keeps the layout's own text size; any other size is set in pixels,
        // not scaled units.
        if (textSize > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        limitLength(editText, maxLength);
    }

    @Override
    public void onBackPressed() {
        returnText(editText);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches outside the box arrive here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            returnText(editText);
        }
        return true;
    }
}
