/*
 * Shows a text box with confirm and cancel buttons, using the rectangle and settings that
 * SetupEditBox stored in static fields. onCreate reads those fields, so the setup call must come
 * first. Confirm goes through OverlayActivity.returnText, which puts the text in the result
 * intent. Cancel sets RESULT_CANCELED with no data.
 */
package local.mediav;

import android.app.NativeActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import jp.co.kitadenshi.jugisland.R;

/**
 * A one-line text box with a confirm and a cancel button. Confirming returns RESULT_OK with the
 * text as "editboxtext"; cancel and back return RESULT_CANCELED.
 */
public class EditBoxActivity extends OverlayActivity {

    private static int left, top, width, height;
    private static String title = "";
    private static String text = "";
    /**
     * The default 255 keeps the panel opaque until setup gives another alpha.
     */
    private static int opacity = 255;
    private static String cancelTitle = "";
    private static int maxLength = 0;

    /**
     * Stores the place in pixels, the button labels, the first text, the background's alpha
     * (0 to 255) and the most characters (none when 0 or less). onCreate reads them.
     */
    static final void SetupEditBox(int x, int y, int w, int h, String titleSub, String textSub, int opacitySub, NativeActivity activity, String cancelTitleSub, int maxLengthSub) {
        left = x;
        top = y;
        width = w;
        height = h;
        title = titleSub;
        text = textSub;
        opacity = opacitySub;
        cancelTitle = cancelTitleSub;
        maxLength = maxLengthSub;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View panel = showAt(R.layout.editbox, left, top, width, height);
        // Only the alpha comes from setup and the colour stays white, so 128 gives a
        // half-transparent white panel.
        panel.setBackgroundColor(Color.argb(opacity, 255, 255, 255));

        final EditText editText = findViewById(R.id.editboxtext);
        // The limit goes on before setText, so a first text longer than maxLength is cut as well:
        // with a limit of 5, "hello world" shows as "hello".
        limitLength(editText, maxLength);
        editText.setText(text);

        Button okBtn = findViewById(R.id.editboxok);
        okBtn.setText(title);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnText(editText);
            }
        });
        Button cancelBtn = findViewById(R.id.editboxcancel);
        cancelBtn.setText(cancelTitle);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
