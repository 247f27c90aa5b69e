/*
 * A dialog fragment that slides a list of text choices up from the bottom of the screen. build
 * stores the FragmentManager, addItem and setOnItemClickListener fill the sheet, and show adds the
 * fragment under the tag "ActionSheet". The rows are created in onCreateDialog from the items held
 * at that moment: one inflated TextView per item, plus a cancel button. A tap on a row dismisses
 * the dialog and then passes the row's position and item to the listener. The window is laid out
 * full width at the bottom.
 */
package cn.alvotro.android.library.view.custom;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvotro.android.library.view.custom.common.BaseItem;

import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices sliding up from the bottom, with a cancel row; a tap reports the item and
 * closes it.
 */
public class ActionSheet extends DialogFragment {

    /** LIST: one text row per item. */
    public enum TYPE {
        LIST
    }

    public interface OnItemClickListener {
        void onItemClick(int itemPosition, BaseItem item);
    }

    private FragmentManager fragmentManager;
    /**
     * Rows are built from this list when onCreateDialog runs, so items have to be added before the
     * sheet is shown.
     */
    private final List<BaseItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public static ActionSheet build(FragmentManager fragmentManager, TYPE type) {
        ActionSheet sheet = new ActionSheet();
        sheet.fragmentManager = fragmentManager;
        return sheet;
    }

    public ActionSheet addItem(List<BaseItem> list) {
        items.addAll(list);
        return this;
    }

    public ActionSheet setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Uses the FragmentManager stored by build, so sheets should be obtained through build.
     */
    public void show() {
        show(fragmentManager, "ActionSheet");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // No title bar, so only the inflated layout fills the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.f_library_view_action_sheet, null);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.f_library_action_sheet_items);
        for (int i = 0; i < items.size(); i++) {
            // Copies of the loop index and item for the click handler, which runs after the loop
            // has ended; position counts from 0 in the order the items were added.
            final int position = i;
            final BaseItem item = items.get(i);
            TextView row = (TextView) inflater.inflate(R.layout.f_library_view_action_sheet_item, list, false);
            row.setText(item.getText());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the listener is told; the listener is optional and
                    // is skipped when null.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(position, item);
                    }
                }
            });
            list.addView(row);
        }
        root.findViewById(R.id.f_library_action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // getWindow can return null, so gravity and size are applied only when a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // MATCH_PARENT width and WRAP_CONTENT height make the sheet span the screen while
            // being only as tall as its rows.
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
