/*
 * Shows a list of the items that SetupPicker split from one string, and stores the user's choice
 * in a static field that GetSelectedItem reads. Setup must come before the activity starts. Back
 * leaves the choice as it stood, so the caller then gets the first item or an earlier choice.
 */
package local.mediav;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import jp.co.kitadenshi.jugisland.R;

/**
 * A list of items to choose from. A choice closes it, and so does back.
 */
public class PickerActivity extends OverlayActivity {

    private static int left, top, width, height;
    private static String[] items = {""};
    private static String selectedItem = "";

    /**
     * Stores the place in pixels and the comma-separated items; the first one counts as chosen
     * until the user chooses another.
     */
    static final void SetupPicker(int x, int y, int w, int h, String itemlist) {
        left = x;
        top = y;
        width = w;
        height = h;
        // For example, "red,green,blue" gives three items, with "red" as the starting choice.
        items = itemlist.split(",");
        selectedItem = items[0];
    }

    static final String GetSelectedItem() {
        return selectedItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = (ListView)showAt(R.layout.picker, left, top, width, height);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shows the items in array order, so the position indexes the array
                // directly.
                selectedItem = items[position];
                finish();
            }
        });
    }
}
