/*
 * Holds the steps the overlay activities share. showAt inflates a layout and places it with
 * margins. limitLength and returnText serve the text boxes. finish turns off the exit animation
 * for every subclass, including those that override finish and call through to it.
 */
package local.mediav;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * An overlay on the game's screen. Its content stands at the place that the engine gives in
 * pixels, the rest of its translucent window lets the game show through, and it closes without
 * animation.
 */
abstract class OverlayActivity extends Activity {

    /**
     * Shows the layout at x, y with the given width and height, and returns its root view.
     */
    protected View showAt(int layout, int x, int y, int width, int height) {
        // With a null parent the root's own layout attributes are dropped, so the size comes only
        // from the params below.
        View view = getLayoutInflater().inflate(layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        // The margins set the position: x 10, y 20, width 300 and height 60 place the view from
        // (10, 20) to (310, 80).
        params.topMargin = y;
        setContentView(view, params);
        return view;
    }

    /**
     * Keeps the text box to at most maxLength characters; 0 or less sets no limit.
     */
    protected static void limitLength(EditText editText, int maxLength) {
        if (maxLength > 0) {
            // setFilters replaces any filters the layout gave the box, so this is the only filter
            // left.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * Closes with RESULT_OK and the box's text as "editboxtext", which MyNativeActivity reads.
     */
    protected void returnText(EditText editText) {
        Intent intent = new Intent();
        intent.putExtra("editboxtext", editText.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation.
        overridePendingTransition(0, 0);
    }
}
