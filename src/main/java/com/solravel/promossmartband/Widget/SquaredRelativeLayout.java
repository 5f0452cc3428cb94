/*
 * Percent-based relative layout that makes itself square, with height always equal to its measured
 * width.
 */
package com.solravel.promossmartband.Widget;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;

public class SquaredRelativeLayout extends PercentRelativeLayout {
    public SquaredRelativeLayout(final Context context) {
        super(context);
    }

    public SquaredRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first pass finds the width the parent allows; the second re-measures with that width
        // as an exact size for both dimensions, so children are laid out in the final square. A
        // width of 300 px gives 300 by 300.
        final int width = getMeasuredWidth();
        int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec2, widthMeasureSpec2);
    }
}
