/*
 * Builds anti-aliased Paint objects for drawing: a fill paint of one color, and a stroke paint
 * that starts from it and switches to outline.
 */
package org.vv.business;

import android.graphics.Paint;

public class PaintUtils {

    public static Paint createFillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    public static Paint createStrokePaint(int color, int width) {
        Paint paint = createFillPaint(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        return paint;
    }
}
