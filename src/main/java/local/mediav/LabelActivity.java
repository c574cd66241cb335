/*
 * Shows a text label at the rectangle that SetupLabel stored in static fields. onCreate reads
 * those fields, so setup must come first. A touch that reaches the activity closes the label
 * without animation.
 */
package local.mediav;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import jp.co.kitadenshi.jugisland.R;

/**
 * A label; a touch, or back, closes the overlay.
 */
public class LabelActivity extends OverlayActivity {

    private static int left, top, width, height;
    private static String text = "";

    static final void SetupLabel(int x, int y, int w, int h, String textSub) {
        left = x;
        top = y;
        width = w;
        height = h;
        text = textSub;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView)showAt(R.layout.overlaylabel, left, top, width, height)).setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Closing on the release alone lets a press finish before the label goes, and returning
        // true consumes every touch event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            finish();
        }
        return true;
    }
}
