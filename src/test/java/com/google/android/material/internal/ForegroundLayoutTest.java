/*
 * Builds a ForegroundLinearLayout from attributes: a star foreground, bottom|right gravity, and a
 * foreground kept inside the padding. It lays the layout out at 100 by 100 with 10 pixels of right
 * and bottom padding and draws it into a bitmap. It then checks where the star lands and that it
 * covers the child. Last, it checks the gravity defaults added by setForegroundGravity.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode is needed so that drawing writes real pixels the bitmap can be read back
 * from.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForegroundLayoutTest {
    @Test
    public void drawsTheForegroundOverItsChildWhereGravityAndPaddingPlaceIt() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.foreground, "@android:drawable/star_on")
                .addAttribute(android.R.attr.foregroundGravity, "bottom|right")
                .addAttribute(R.attr.foregroundInsidePadding, "false")
                .build();
        ForegroundLinearLayout layout = new ForegroundLinearLayout(context, attributes);
        layout.setPadding(0, 0, 10, 10);
        View child = new View(context);
        child.setBackgroundColor(Color.BLUE);
        // -1 is MATCH_PARENT, so the blue child fills the whole layout.
        layout.addView(child, new LinearLayout.LayoutParams(-1, -1));
        int exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        layout.measure(exactly, exactly);
        layout.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Layout set the bounds-changed flag, so this draw computes the foreground's bounds.
        layout.draw(new Canvas(bitmap));

        Drawable foreground = layout.getForeground();
        int width = foreground.getIntrinsicWidth();
        int height = foreground.getIntrinsicHeight();
        // With foregroundInsidePadding false, the area is (0,0,90,90), and bottom|right puts a w
        // by h star at (90-w, 90-h, 90, 90).
        assertEquals(new Rect(90 - width, 90 - height, 90, 90), foreground.getBounds());
        assertEquals(Color.BLUE, bitmap.getPixel(5, 5));
        // The star's center is drawn over the child, so that pixel is not the child's blue.
        assertNotEquals(Color.BLUE, bitmap.getPixel(90 - width / 2, 90 - height / 2));

        layout.setForegroundGravity(Gravity.CENTER_VERTICAL);
        // CENTER_VERTICAL has no horizontal part, so START is added.
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.START, layout.getForegroundGravity());
        layout.setForegroundGravity(Gravity.RIGHT);
        // RIGHT has no vertical part, so TOP is added.
        assertEquals(Gravity.RIGHT | Gravity.TOP, layout.getForegroundGravity());
    }
}
