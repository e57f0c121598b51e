/*
 * Draws a single Drawable over a LinearLayoutCompat's content, placed by a gravity inside either
 * the whole view or its padded area. The constructor reads the gravity, the drawable and the
 * padding flag from styled attributes. onLayout and onSizeChanged only mark the bounds stale; draw
 * recomputes them on its next pass and clears the mark. setForeground wires the drawable's
 * callback, the state, hotspot and jump overrides forward view changes to it, and verifyDrawable
 * lets its invalidations reach this view.
 */
package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.R;

public class ForegroundLinearLayout extends LinearLayoutCompat {
    private Drawable foreground;
    private final Rect selfBounds;
    private final Rect overlayBounds;
    private int foregroundGravity;
    protected boolean foregroundInsidePadding;
    /**
     * Set when the size or layout changes and cleared by draw once the overlay bounds are
     * recomputed, so the bounds are not recalculated on every frame.
     */
    boolean foregroundBoundsChanged;

    public ForegroundLinearLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.selfBounds = new Rect();
        this.overlayBounds = new Rect();
        // By default the foreground is stretched over the whole area.
        this.foregroundGravity = Gravity.FILL;
        this.foregroundInsidePadding = true;
        this.foregroundBoundsChanged = false;
        // Gravity falls back to FILL when the attribute is absent; going through setForeground
        // attaches the drawable's callback and state just as a runtime call would.
        TypedArray array = ThemeEnforcement.obtainStyledAttributes(context, attributeSet, R.styleable.ForegroundLinearLayout, defStyleAttr, 0);
        this.foregroundGravity = array.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, this.foregroundGravity);
        Drawable drawable = array.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        if (drawable != null) {
            this.setForeground(drawable);
        }

        this.foregroundInsidePadding = array.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
        array.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first so the foreground paints over them.
        super.draw(canvas);
        if (this.foreground != null) {
            Drawable drawable = this.foreground;
            if (this.foregroundBoundsChanged) {
                this.foregroundBoundsChanged = false;
                // Bounds are relative to the view's own origin; for a 200 by 100 view with 10
                // pixels of padding on every side, the padded branch gives 10,10 to 190,90.
                int width = this.getRight() - this.getLeft();
                int height = this.getBottom() - this.getTop();
                // When foregroundInsidePadding is true the foreground covers the full view and
                // ignores padding. Otherwise it fits inside the padded area.
                if (this.foregroundInsidePadding) {
                    selfBounds.set(0, 0, width, height);
                } else {
                    selfBounds.set(this.getPaddingLeft(), this.getPaddingTop(), width - this.getPaddingRight(), height - this.getPaddingBottom());
                }
                // Places the drawable's intrinsic size inside selfBounds according to the gravity
                // and writes the result to overlayBounds; with FILL the drawable takes all of
                // selfBounds.
                Gravity.apply(this.foregroundGravity, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), selfBounds, overlayBounds);
                drawable.setBounds(overlayBounds);
            }
            drawable.draw(canvas);
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (this.foreground != null) {
            this.foreground.setHotspot(x, y);
        }

    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.foreground != null && this.foreground.isStateful()) {
            this.foreground.setState(this.getDrawableState());
        }

    }

    @Override
    public Drawable getForeground() {
        return this.foreground;
    }

    @Override
    public int getForegroundGravity() {
        return this.foregroundGravity;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (this.foreground != null) {
            this.foreground.jumpToCurrentState();
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // OR-ing keeps an earlier pending change from being cleared by a later unchanged layout
        // before draw runs.
        this.foregroundBoundsChanged |= changed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.foregroundBoundsChanged = true;
    }

    @Override
    public void setForeground(Drawable drawable) {
        if (this.foreground != drawable) {
            if (this.foreground != null) {
                // The old drawable is detached and its scheduled work removed so it can no longer
                // invalidate this view.
                this.foreground.setCallback(null);
                this.unscheduleDrawable(this.foreground);
            }

            this.foreground = drawable;
            if (drawable != null) {
                // Clearing the will-not-draw flag makes the framework call draw so the foreground
                // appears; with no foreground the flag is set again.
                this.setWillNotDraw(false);
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(this.getDrawableState());
                }

                if (this.foregroundGravity == Gravity.FILL) {
                    drawable.getPadding(new Rect());
                }
            } else {
                this.setWillNotDraw(true);
            }

            this.requestLayout();
            this.invalidate();
        }

    }

    @Override
    public void setForegroundGravity(int gravity) {
        if (this.foregroundGravity != gravity) {
            // Missing axes are filled with START and TOP, so CENTER_VERTICAL alone becomes
            // CENTER_VERTICAL with START.
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.START;
            }

            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }

            this.foregroundGravity = gravity;
            if (this.foregroundGravity == Gravity.FILL && this.foreground != null) {
                this.foreground.getPadding(new Rect());
            }

            this.requestLayout();
        }

    }

    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        // Accepting the foreground here lets its invalidate and schedule callbacks reach this
        // view.
        return super.verifyDrawable(drawable) || drawable == this.foreground;
    }
}
