package app.spinner;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The spinner's ring: its paints, colors, trims, rotation and arrow, shared by the drawable and
 * its animator listeners.
 */
final class SpinnerState {
    final RectF arcBounds = new RectF();
    final Paint paint = new Paint();
    final Paint arrowPaint = new Paint();
    final Paint circlePaint = new Paint();

    int[] colors;
    int colorIndex;
    int currentColor;
    int alpha = 255;

    float startTrim;
    float endTrim;
    float rotation;
    float startTrimStart;
    float endTrimStart;
    float rotationStart;

    float strokeWidth;
    float centerRadius;

    boolean arrowEnabled;
    Path arrowPath;
    float arrowScale = 1.0f;
    int arrowWidth;
    int arrowHeight;

    SpinnerState() {
        // The ring is an anti-aliased outline with square ends, while the arrow is filled.
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setAntiAlias(true);
        // The background circle stays invisible until it is given a color.
        circlePaint.setColor(Color.TRANSPARENT);
    }

    /**
     * Selects a scheme color and shows it at once.
     */
    void setColorIndex(int index) {
        colorIndex = index;
        // colors must be set first and the index must lie within it, or this throws.
        currentColor = colors[index];
    }
}
