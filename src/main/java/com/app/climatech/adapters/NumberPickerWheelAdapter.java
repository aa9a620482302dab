/*
 * Supplies the rows of a wheel picker from either an int array or a String array, using the int
 * array whenever it is non-null. getItemsCount reports that array's length, and getItem inflates
 * or reuses a row view and keeps its TextView in a ViewHolder tag.
 */
package com.app.climatech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.climatech.R;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class NumberPickerWheelAdapter extends AbstractWheelAdapter {

	private Context mContext;
	private int[]	array;
	private String[] stringArray;
	
	public NumberPickerWheelAdapter(Context ctx, int[] array, String[] stringArray) {
		super();
		this.mContext = ctx;
		this.array = array;
		this.stringArray = stringArray;
	}

	@Override
	public int getItemsCount() {
		// When both arrays are null the wheel has no items.
		if (array != null)
			return array.length;
		if (stringArray != null)
			return stringArray.length;
		return 0;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (cachedView == null) {
			holder = new ViewHolder();
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			view = layoutInflater.inflate(R.layout.number_picker_item, null);
			holder.text = (TextView) view.findViewById(R.id.text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)cachedView.getTag();
			view = cachedView;
		}
		if (array != null)
			holder.text.setText(String.valueOf(array[index]));
		else if (stringArray != null) {
			// Only string rows are forced to black; int rows keep the text colour from the layout.
			holder.text.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.text.setText(String.valueOf(stringArray[index]));
		}
        return view;
	}

	class ViewHolder{
		TextView text;
	}
	
}
