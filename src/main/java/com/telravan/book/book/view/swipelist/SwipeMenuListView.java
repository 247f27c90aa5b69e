/*
 * Wraps the given adapter so that every row is a SwipeRow: the adapter's view fills the row and
 * the creator's menu buttons sit just beyond its right edge. A swipe scrolls the row sideways by
 * up to the menu's total width, and on release the row snaps open when more than half is revealed,
 * otherwise shut. The list tracks the row under the current touch and the row left open, and shuts
 * the open row when a new touch starts on another row.
 */
package com.telravan.book.book.view.swipelist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows, swiped to the left, show the menu that its SwipeMenuCreator makes; a tap on a menu button
 * calls the OnMenuItemClickListener with the row's position and the button's index.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mDownScroll;
	private boolean mSwiping;
	private SwipeRow mTouchRow;
	private SwipeRow mOpenRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			// pointToPosition gives -1 off any row; minus the first visible position this is a
			// child index, and getChildAt returns null when out of range, so no row is tracked.
			View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
			// The row's scroll at touch-down is the base the drag is measured from, so an already
			// open row can be dragged shut.
			mDownScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.scrollTo(0, 0);
				mOpenRow = null;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTouchRow != null && mTouchRow.menuWidth() > 0) {
			float dx = ev.getX() - mDownX;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// A swipe starts only once the sideways move passes the touch slop and outweighs
				// the vertical one; a cancel copy then makes ListView stop handling the gesture as
				// its own.
				if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
					mSwiping = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (mSwiping) {
					// Dragging left makes dx negative and raises the scroll. With a 200 px menu, a
					// closed row dragged 150 px left scrolls to 150, dragging further stays at
					// 200, and rightward drags stop at 0.
					int x = Math.max(0, Math.min(mTouchRow.menuWidth(), mDownScroll - (int) dx));
					mTouchRow.scrollTo(x, 0);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mSwiping) {
					// The row snaps to the nearer end: at 120 of a 200 px menu it opens fully, and
					// at exactly 100 it shuts.
					boolean open = mTouchRow.getScrollX() > mTouchRow.menuWidth() / 2;
					mTouchRow.scrollTo(open ? mTouchRow.menuWidth() : 0, 0);
					mOpenRow = open ? mTouchRow : null;
					mSwiping = false;
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** A row: the adapter's view, with the menu laid out beyond its right edge. */
	private class SwipeRow extends FrameLayout {
		final SwipeMenu menu;
		final LinearLayout menuLayout;
		View content;
		int position;

		SwipeRow(Context context) {
			super(context);
			menu = new SwipeMenu(context);
			if (mMenuCreator != null) {
				mMenuCreator.create(menu);
			}
			menuLayout = new LinearLayout(context);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView button = new TextView(context);
				button.setGravity(Gravity.CENTER);
				button.setText(item.getTitle());
				button.setTextColor(item.getTitleColor());
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				if (item.getBackground() != 0) {
					button.setBackgroundResource(item.getBackground());
				}
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap shuts the row before reporting; position is the one getView bound
						// last, so a recycled row reports its current item.
						scrollTo(0, 0);
						mOpenRow = null;
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				menuLayout.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
			}
			addView(menuLayout);
		}

		int menuWidth() {
			int width = 0;
			for (SwipeMenuItem item : menu.getMenuItems()) {
				width += item.getWidth();
			}
			return width;
		}

		void setContent(View view) {
			if (content != view) {
				if (content != null) {
					removeView(content);
				}
				content = view;
				// Inserting at index 0 keeps the content beneath the menu layout, and a recycled
				// row keeps its content when the adapter returns the same view.
				addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The content is measured with unbounded height and the row takes that height, so the
			// menu buttons stretch to match each row's content.
			content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = content.getMeasuredHeight();
			menuLayout.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			int width = right - left;
			content.layout(0, 0, width, content.getMeasuredHeight());
			// The menu is laid out past the row's right edge and comes into view only as scrollX
			// grows.
			menuLayout.layout(width, 0, width + menuLayout.getMeasuredWidth(), content.getMeasuredHeight());
		}
	}

	private class SwipeAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;

		SwipeAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			adapter.registerDataSetObserver(new android.database.DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
			row.setContent(mAdapter.getView(position, row.content, row));
			row.position = position;
			// Resetting the scroll shuts a recycled row that was left open for another item.
			row.scrollTo(0, 0);
			return row;
		}
	}
}
