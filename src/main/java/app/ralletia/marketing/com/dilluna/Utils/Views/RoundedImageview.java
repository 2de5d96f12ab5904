/*
 * Clips an ImageView's drawing to a circle that is rebuilt from the current width and height on
 * every draw, so the circle follows any resize.
 */
package app.ralletia.marketing.com.dilluna.Utils.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle: its content is clipped to the largest circle centred in the
 * view.
 */
public class RoundedImageview extends ImageView {

    private Path clipPath = new Path();

    public RoundedImageview(Context context) {
        super(context);
    }

    public RoundedImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // One Path is reused across draws; reset removes the previous circle before the new one is
        // added.
        clipPath.reset();
        // The radius is half the shorter side. For example, a 200x100 view gets a circle of radius
        // 50 centred at (100,50), and both ends are left blank.
        clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // Save and restore confine the clip to this view's own drawing, so nothing the canvas
        // draws afterwards is clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
