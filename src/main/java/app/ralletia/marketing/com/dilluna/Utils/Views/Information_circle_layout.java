/*
 * Paints an opaque white overlay across the whole view except for a circular hole near the top
 * centre, through which whatever lies beneath the view stays visible. The hole is a path with an
 * inverse fill type. The clip it sets therefore admits everything outside the circle, and
 * drawColor fills only that area.
 */
package app.ralletia.marketing.com.dilluna.Utils.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class Information_circle_layout extends View {
    private Paint mTransparentPaint;
    private Paint mSemiBlackPaint;
    private Path mPath;

    public Information_circle_layout(Context context) {
        super(context);
        mPath = new Path();

        initPaints();
    }

    public Information_circle_layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPath = new Path();

        initPaints();
    }

    public Information_circle_layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPath = new Path();

        initPaints();
    }

    private void initPaints (){
        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);
        mTransparentPaint.setStrokeWidth(100f);

        mSemiBlackPaint = new Paint();
        mSemiBlackPaint.setColor(Color.TRANSPARENT);
        mSemiBlackPaint.setStrokeWidth(100f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Converts 57 dp to pixels for the current screen, for example 114 px at density 2.0.
        float holeRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 57, getResources().getDisplayMetrics());

        mPath.reset();
        // The circle is centred horizontally with its centre 14 px below the top edge, so with
        // this radius the top of the hole is cut off by the view's edge.
        mPath.addCircle(canvas.getWidth() / 2, 14, holeRadius, Path.Direction.CW);
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight()/50, 150, mTransparentPaint);

        canvas.drawPath(mPath, mSemiBlackPaint);
        canvas.clipPath(mPath);
        canvas.drawColor(Color.parseColor("#FFFFFFFF"));

    }
}
