/*
 * Linear layout kept square by measuring it with the width spec in both dimensions, so the
 * children and the layout's own height get the same constraint as the width; the measured width is
 * also kept in a field that callers can read back.
 */
package obrano.msphoto.mainPackage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {
    /**
     * Holds the measured width from the last measure pass whose height spec was non-zero; it stays
     * 0 until such a pass happens.
     */
    int maxHeight = 0;

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set a square layout.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // A height spec of 0 (UNSPECIFIED with size 0) skips the update and leaves the previous
        // value in place.
        if (heightMeasureSpec != 0) {
            maxHeight = measuredWidth;
        }
    }
}
