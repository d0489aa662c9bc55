// Stand-in for the WheelPicker library (cn.qqtheme.framework.picker), not served by Maven Central: only the members the app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Picks one of a list of texts. The list opens at the selected index; a tap reports the index
 * and the text and closes the list.
 */
public class OptionPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final Activity activity;
    private final String[] items;
    private int offset = 1;
    private int selectedIndex;
    private int textSize = 16;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    /** Rows shown above and below the selection; the list keeps that many rows of context. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /** In sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (view instanceof TextView) {
                    ((TextView) view).setTextSize(textSize);
                }
                return view;
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(adapter, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        selectedIndex = which;
                        if (listener != null) {
                            listener.onOptionPicked(which, items[which]);
                        }
                        d.dismiss();
                    }
                })
                .create();
        dialog.show();
        dialog.getListView().setSelection(Math.max(0, selectedIndex - offset));
    }
}
