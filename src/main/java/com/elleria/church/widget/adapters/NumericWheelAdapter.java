package com.elleria.church.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are the numbers from minValue to maxValue, each shown in a TextView.
 */
public class NumericWheelAdapter {

	private Context context;
	private int minValue;
	private int maxValue;
	private int textSize = 24;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/**
	 * Returns the view of the item at index: cachedView when it is a TextView, else a new one.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view;
		if (cachedView instanceof TextView) {
			view = (TextView) cachedView;
		} else {
			view = new TextView(context);
			// The wheel draws its items itself; setText on a measured TextView needs layout params.
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		view.setText(Integer.toString(minValue + index));
		configureTextView(view);
		return view;
	}

	/**
	 * Sets the text size of the items, in sp.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Dark text, centred, in the size given by setTextSize.
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(0xFF202020);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}
}
