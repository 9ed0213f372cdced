package com.elleria.church;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.elleria.church.widget.adapters.NumericWheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel of items: the current item in the middle on wheel_val, with a few above and below it, on
 * wheel_bg. A drag turns it item by item and a fling runs on; it always comes to rest on an item.
 */
public class WheelView extends View {

	/** Items shown: the current one and two on each side. */
	private static final int VISIBLE_ITEMS = 5;
	private static final int FLING_STEP = 15;

	private NumericWheelAdapter viewAdapter;
	private int currentItem = 0;
	private int itemHeight = 0;
	// Pixels the items are dragged down from their rest place, less than one item.
	private int scrollingOffset = 0;
	private int lastScrollY;
	private View[] itemViews = new View[VISIBLE_ITEMS + 2];
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private Drawable background;
	private Drawable valueMark;
	private GestureDetector gestureDetector;
	private Scroller scroller;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		background = context.getResources().getDrawable(R.drawable.wheel_bg);
		valueMark = context.getResources().getDrawable(R.drawable.wheel_val);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				removeCallbacks(flingStep);
				return true;
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				doScroll((int) -distanceY);
				return true;
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				post(flingStep);
				return true;
			}
		});
	}

	private final Runnable flingStep = new Runnable() {
		public void run() {
			if (scroller.computeScrollOffset()) {
				doScroll(scroller.getCurrY() - lastScrollY);
				lastScrollY = scroller.getCurrY();
				postDelayed(this, FLING_STEP);
			} else {
				justify();
			}
		}
	};

	public void setViewAdapter(NumericWheelAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to item index and tells each changing listener the old and the new index.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index == currentItem || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		if (itemHeight == 0 && viewAdapter != null) {
			View item = viewAdapter.getItem(currentItem, null, null);
			item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			itemHeight = Math.max(item.getMeasuredHeight(), 1);
		}
		return itemHeight;
	}

	/**
	 * Moves the items by delta pixels, down when positive, and turns the wheel one item for each
	 * item height passed. At either end the items do not move further.
	 */
	private void doScroll(int delta) {
		int height = getItemHeight();
		scrollingOffset += delta;
		int index = currentItem - scrollingOffset / height;
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		scrollingOffset -= (currentItem - index) * height;
		setCurrentItem(index);
		if ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == viewAdapter.getItemsCount() - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	/**
	 * Brings the wheel to rest on the item nearest the middle.
	 */
	private void justify() {
		int height = getItemHeight();
		if (scrollingOffset > height / 2) {
			setCurrentItem(currentItem - 1);
		} else if (scrollingOffset < -height / 2) {
			setCurrentItem(currentItem + 1);
		}
		scrollingOffset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null) {
			return true;
		}
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getItemHeight();
		int top = (getHeight() - height) / 2;
		background.setBounds(0, 0, width, getHeight());
		background.draw(canvas);
		valueMark.setBounds(0, top, width, top + height);
		valueMark.draw(canvas);
		if (viewAdapter == null) {
			return;
		}
		int half = itemViews.length / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= viewAdapter.getItemsCount()) {
				continue;
			}
			View item = viewAdapter.getItem(index, itemViews[i + half], null);
			itemViews[i + half] = item;
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, height);
			canvas.save();
			canvas.translate(0, top + i * height + scrollingOffset);
			item.draw(canvas);
			canvas.restore();
		}
	}
}
