package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.R;

/**
 * Layout that draws a foreground drawable over its content, placed by a gravity and optionally
 * inset by padding.
 */
public class c_2 extends LinearLayoutCompat {
    private Drawable r;
    private final Rect s;
    private final Rect t;
    private int u;
    protected boolean v;
    boolean w_2;

    public c_2(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public c_2(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.s = new Rect();
        this.t = new Rect();
        // 119 is Gravity.FILL, so by default the foreground is stretched over the whole area.
        this.u = 119;
        this.v = true;
        this.w_2 = false;
        // Attributes are read after the defaults are set, so each missing attribute keeps its
        // default.
        TypedArray array = ThemeEnforcement.obtainStyledAttributes(context, attributeSet, R.styleable.ForegroundLinearLayout, defStyleAttr, 0);
        this.u = array.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, this.u);
        Drawable drawable = array.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        if (drawable != null) {
            this.setForeground(drawable);
        }

        this.v = array.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
        array.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.r != null) {
            Drawable drawable = this.r;
            // Bounds are recomputed only after a layout change or resize, not on every frame.
            if (this.w_2) {
                this.w_2 = false;
                Rect selfBounds = this.s;
                Rect overlayBounds = this.t;
                int width = this.getRight() - this.getLeft();
                int height = this.getBottom() - this.getTop();
                // When v is true the foreground covers the full view and ignores padding.
                // Otherwise it fits inside the padded area.
                if (this.v) {
                    selfBounds.set(0, 0, width, height);
                } else {
                    selfBounds.set(this.getPaddingLeft(), this.getPaddingTop(), width - this.getPaddingRight(), height - this.getPaddingBottom());
                }
                Gravity.apply(this.u, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), selfBounds, overlayBounds);
                drawable.setBounds(overlayBounds);
            }
            // Drawn after super.draw so the foreground sits above the children.
            drawable.draw(canvas);
        }

    }

    @Override
    @TargetApi(21)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (this.r != null) {
            this.r.setHotspot(x, y);
        }

    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.r != null && this.r.isStateful()) {
            this.r.setState(this.getDrawableState());
        }

    }

    @Override
    public Drawable getForeground() {
        return this.r;
    }

    @Override
    public int getForegroundGravity() {
        return this.u;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (this.r != null) {
            this.r.jumpToCurrentState();
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // OR-ed in so a pending resize flag is not cleared by a later unchanged layout.
        this.w_2 |= changed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w_2 = true;
    }

    @Override
    public void setForeground(Drawable drawable) {
        if (this.r != drawable) {
            // The old drawable is detached so it stops invalidating or animating this view.
            if (this.r != null) {
                this.r.setCallback((Drawable.Callback)null);
                this.unscheduleDrawable(this.r);
            }

            this.r = drawable;
            if (drawable != null) {
                // The view must draw even with no background, or draw() would skip the foreground.
                this.setWillNotDraw(false);
                drawable.setCallback((Drawable.Callback)this);
                if (drawable.isStateful()) {
                    drawable.setState(this.getDrawableState());
                }

                if (this.u == 119) {
                    drawable.getPadding(new Rect());
                }
            } else {
                this.setWillNotDraw(true);
            }

            this.requestLayout();
            this.invalidate();
        }

    }

    /**
     * Missing axes get defaults. A gravity without a horizontal part gains START, and one without
     * a vertical part gains TOP. For example, CENTER_VERTICAL (16) becomes 16 | START.
     */
    @Override
    public void setForegroundGravity(int gravity) {
        if (this.u != gravity) {
            int adjusted = gravity;
            if ((gravity & 8388615) == 0) {
                adjusted = (gravity | 8388611);
            }

            gravity = adjusted;
            if ((adjusted & 112) == 0) {
                gravity = (adjusted | 48);
            }

            this.u = gravity;
            if (this.u == 119 && this.r != null) {
                this.r.getPadding(new Rect());
            }

            this.requestLayout();
        }

    }

    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        // Lets invalidations and scheduled frames coming from the foreground drawable be accepted.
        return super.verifyDrawable(drawable) || drawable == this.r;
    }
}
