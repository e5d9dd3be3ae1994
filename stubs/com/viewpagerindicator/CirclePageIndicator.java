// Stands in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator), which no registry serves as a jar
// or aar: a row of circles, one a page of the ViewPager it is given, the current page's filled; without snap the
// filled circle follows the scrolling.
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private boolean snap;
    private int currentPage;
    private float pageOffset;

    /**
     * Unlike the library's view, which reads its radius, colours, snap and centring from styled
     * attributes, this stub ignores attrs: the radius is always 3dp, the stroke 1dp, and outline
     * and fill are both white.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(radius / 3);
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                requestLayout();
                invalidate();
            }
        });
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        return viewPager == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(pageCount() * 4 * radius);
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius + paint.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 4 * radius;
        // Circles start at the left padding, where the library centres the row by default.
        float firstX = getPaddingLeft() + step / 2;
        float y = getPaddingTop() + radius + paint.getStrokeWidth() / 2;
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < pageCount(); i++) {
            canvas.drawCircle(firstX + i * step, y, radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(firstX + (currentPage + (snap ? 0 : pageOffset)) * step, y, radius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!snap) {
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (snap) {
            currentPage = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
