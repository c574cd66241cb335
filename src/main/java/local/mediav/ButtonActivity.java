/*
 * Shows one button whose place and label SetupButton stored in static fields. onCreate reads those
 * fields, so SetupButton must run before the activity starts, and a later call changes only the
 * next button. A click finishes the activity through OverlayActivity.finish, so it closes without
 * animation.
 */
package local.mediav;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.co.kitadenshi.jugisland.R;

/**
 * A button; pressing it, or back, closes the overlay.
 */
public class ButtonActivity extends OverlayActivity {

    private static int left, top, width, height;
    private static String buttonTitle = "";

    static final void SetupButton(int x, int y, int w, int h, String title) {
        left = x;
        top = y;
        width = w;
        height = h;
        buttonTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast holds because showAt returns the layout's root view, and here that root is the
        // Button itself.
        Button button = (Button)showAt(R.layout.overlaybutton, left, top, width, height);
        button.setText(buttonTitle);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
