package local.mediav;

import android.app.Activity;
import android.view.View;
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
        View view = getLayoutInflater().inflate(layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        setContentView(view, params);
        return view;
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation.
        overridePendingTransition(0, 0);
    }
}
