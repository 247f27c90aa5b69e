/*
 * Builds a focusable PopupWindow of icon-and-title rows, from the items added so far, each time
 * showAsDropDown is called. The row views are inflated fresh on every call, so items added later
 * appear the next time the menu is shown. Before showing, the optional dismiss listener is
 * attached, and the optional before-show listener receives the window so it can adjust it. A tap
 * on a row dismisses the window and then reports the row's index and item. The PopupWindow is
 * returned so the caller can close it.
 */
package cn.alvotro.android.library.view.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu of icon and text rows in a PopupWindow; a tap reports the row and closes it.
 */
public class PopupMenu {

    public interface OnBeforeShowListener {
        void onBeforeShow(PopupWindow popupWindow);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int index, Item item);
    }

    /**
     * A row: an id to tell it by, a drawable resource for the icon and a string resource for the
     * title.
     */
    public static class Item {
        private final int id;
        private final int icon;
        private final int title;

        public Item(int id, int icon, int title) {
            this.id = id;
            this.icon = icon;
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public int getIcon() {
            return icon;
        }

        public int getTitle() {
            return title;
        }
    }

    private final Context context;
    private final List<Item> items = new ArrayList<>();
    private OnBeforeShowListener beforeShowListener;
    private PopupWindow.OnDismissListener dismissListener;
    private OnMenuItemClickListener menuItemClickListener;

    public PopupMenu(Context context) {
        this.context = context;
    }

    public PopupMenu addMenuItem(List<Item> list) {
        items.addAll(list);
        return this;
    }

    public PopupMenu onBeforeShowListener(OnBeforeShowListener listener) {
        this.beforeShowListener = listener;
        return this;
    }

    public PopupMenu onDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public PopupMenu onMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
        return this;
    }

    public PopupWindow showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout list = (LinearLayout) inflater.inflate(R.layout.f_library_view_popup_menu, null);
        // The last argument true makes the window focusable, so it takes key input such as back
        // while it is shown.
        final PopupWindow popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < items.size(); i++) {
            // Copies for the click handler; index counts from 0 in the order the items were added.
            final int index = i;
            final Item item = items.get(i);
            View row = inflater.inflate(R.layout.f_library_view_popup_menu_item, list, false);
            ((ImageView) row.findViewById(R.id.f_library_popup_menu_icon_iv)).setImageResource(item.getIcon());
            ((TextView) row.findViewById(R.id.f_library_popup_menu_title_tv)).setText(item.getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(index, item);
                    }
                }
            });
            list.addView(row);
        }
        // A transparent background, together with setOutsideTouchable, lets a touch outside the
        // window close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }
        // Runs after the rows and listeners are set and before the window is shown, so changes
        // made here to size, animation or background take effect.
        if (beforeShowListener != null) {
            beforeShowListener.onBeforeShow(popupWindow);
        }
        // xoff and yoff shift the window from the anchor's lower edge, aligned on the side that
        // gravity picks.
        popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
        return popupWindow;
    }
}
