/*
 * An abstract RecyclerView base that defines the row model, the row holder and the click callback
 * shared by the menu-list subclasses; its own constructors only pass through. Item holds either
 * resource ids (icon, title, place, moreIcon) or plain strings (titleText, placeText), depending
 * on the constructor used, plus a showMore flag for the arrow. ViewHolder looks up the four row
 * views once from an inflated row, so a subclass's row layout must contain those ids.
 */
package cn.alvotro.android.library.view.custom.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.R;

/**
 * A vertical list of menu rows (icon, title, a value on the right and a "more" arrow).
 */
public abstract class BaseRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(int position, Item item, ViewHolder viewHolder);
    }

    /**
     * One row. Resource ids of 0 and null texts leave that part empty.
     */
    public static class Item {
        /**
         * The caller's key for the row, separate from its position in the list.
         */
        private final int id;
        /**
         * Resource ids, where 0 means unset; ItemRecyclerView's binding prefers a nonzero title or
         * place over the matching text.
         */
        private int icon;
        private int title;
        private String titleText;
        private boolean showMore;
        private int place;
        private String placeText;
        private int moreIcon;

        /**
         * The resource-based row; the text fields stay null.
         */
        public Item(int id, int icon, int title, boolean showMore, int place) {
            this.id = id;
            this.icon = icon;
            this.title = title;
            this.showMore = showMore;
            this.place = place;
        }

        /**
         * A title-only row: no icon, no arrow and no place value.
         */
        public Item(int id, int title) {
            this(id, 0, title, false, 0);
        }

        /**
         * The text-based row; icon, title, place and moreIcon stay 0 and showMore stays false.
         */
        public Item(int id, String titleText, String placeText) {
            this.id = id;
            this.titleText = titleText;
            this.placeText = placeText;
        }

        public Item(int id, int icon, String titleText, boolean showMore, String placeText) {
            this(id, titleText, placeText);
            this.icon = icon;
            this.showMore = showMore;
        }

        /** A row whose "more" arrow is the drawable moreIcon (0: none). */
        public Item(int id, int icon, String titleText, int moreIcon, String placeText) {
            // The delegated constructor cannot set moreIcon, so it is assigned afterwards;
            // showMore is derived from it, so moreIcon 5 turns the arrow on.
            this(id, icon, titleText, moreIcon != 0, placeText);
            this.moreIcon = moreIcon;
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

        public String getTitleText() {
            return titleText;
        }

        public boolean isShowMore() {
            return showMore;
        }

        public int getPlace() {
            return place;
        }

        public String getPlaceText() {
            return placeText;
        }

        public int getMoreIcon() {
            return moreIcon;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconIv;
        private final TextView titleTv;
        private final TextView placeTv;
        private final ImageView moreIv;

        /**
         * The views are looked up once per holder rather than on every bind; if the row layout
         * lacks one of these ids, that getter returns null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = (ImageView) itemView.findViewById(R.id.f_library_item_icon_iv);
            titleTv = (TextView) itemView.findViewById(R.id.f_library_item_title_tv);
            placeTv = (TextView) itemView.findViewById(R.id.f_library_item_place_tv);
            moreIv = (ImageView) itemView.findViewById(R.id.f_library_item_more_iv);
        }

        public ImageView getIconIv() {
            return iconIv;
        }

        public TextView getTitleTv() {
            return titleTv;
        }

        public TextView getPlaceTv() {
            return placeTv;
        }

        public ImageView getMoreIv() {
            return moreIv;
        }
    }

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
