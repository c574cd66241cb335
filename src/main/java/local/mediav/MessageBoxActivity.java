/*
 * Shows a message with one button and records how the user closed it in static flags, which the
 * caller polls through isOKClicked and isCancelClicked. SetupMessageBox stores the label and text
 * and clears both flags before onCreate reads them. Every way of closing runs the finish override.
 */
package local.mediav;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.kitadenshi.jugisland.R;

/**
 * A message with one button. The button closes it as OK, back as cancel.
 */
public class MessageBoxActivity extends OverlayActivity {

    /** Set by MyNativeActivity when it opens the box, and cleared when the box closes. */
    static boolean isOpenMessageBox = false;
    private static boolean okClicked = false;
    private static boolean cancelClicked = false;
    private static String buttonLabel = "";
    private static String text = "";

    static final void SetupMessageBox(String buttonLabelSub, String textSub) {
        buttonLabel = buttonLabelSub;
        text = textSub;
        // Clearing both flags keeps the last box's answer from showing as this one's.
        okClicked = false;
        cancelClicked = false;
    }

    static final boolean isOKClicked() {
        return okClicked;
    }

    static final boolean isCancelClicked() {
        return cancelClicked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This overlay uses setContentView without showAt, so no place from setup is applied.
        setContentView(R.layout.messagebox);
        ((TextView)findViewById(R.id.messageboxtext)).setText(text);
        Button button = findViewById(R.id.messageboxbutton);
        button.setText(buttonLabel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okClicked = true;
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        cancelClicked = true;
        finish();
    }

    /**
     * Both the button and back reach here, so isOpenMessageBox is cleared on every close, and
     * super.finish then drops the exit animation.
     */
    @Override
    public void finish() {
        isOpenMessageBox = false;
        super.finish();
    }
}
