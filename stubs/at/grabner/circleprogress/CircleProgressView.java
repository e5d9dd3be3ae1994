// Stands in for CircleProgressView (at.grabner.circleprogress), which no registry serves: a ring drawing a value of
// 0..100 as an arc that animates to each new value, or a turning arc while it spins.
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final ValueAnimator spinner = ValueAnimator.ofFloat(0f, 360f);
    private ValueAnimator valueAnimator;
    private float value;

    /**
     * Unlike the library, this stub reads none of its own styling attributes, so the ring is
     * always white and 4dp wide whatever the layout sets.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        spinner.setDuration(1000);
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.setInterpolator(new LinearInterpolator());
        spinner.addUpdateListener(animation -> invalidate());
    }

    public void spin() {
        spinner.start();
    }

    public void stopSpinning() {
        spinner.cancel();
        invalidate();
    }

    public void setValueAnimated(float newValue) {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(value, newValue);
        valueAnimator.addUpdateListener(animation -> {
            value = (float) animation.getAnimatedValue();
            invalidate();
        });
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        if (spinner.isStarted()) {
            canvas.drawArc(bounds, (float) spinner.getAnimatedValue() - 90, 90, false, paint);
        } else {
            canvas.drawArc(bounds, -90, value * 3.6f, false, paint);
        }
    }
}
