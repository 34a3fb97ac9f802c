/*
 * A RelativeLayout that always lays itself and its children out as a square whose side equals the
 * width it is given.
 */
package org.vv.infantGrow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

	public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareRelativeLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//以宽度作为正方形的边长
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int childheightSize = getMeasuredHeight();
		// Both specs become EXACTLY the measured width, so a 300-pixel width gives 300 by 300; an
		// UNSPECIFIED width measures as 0, giving a zero-sized square.
		heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
