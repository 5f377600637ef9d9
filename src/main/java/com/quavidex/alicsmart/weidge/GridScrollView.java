/*
 * Measures to its full content height so the whole grid fits inside a scrolling parent;
 * MeasureSpec keeps its mode in the top two bits, hence >> 2.
 */
package com.quavidex.alicsmart.weidge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridScrollView extends GridView{
	
	public GridScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
