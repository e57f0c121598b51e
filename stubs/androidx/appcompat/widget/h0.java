// Stand-in for AppCompat's LinearLayoutCompat, under the name c_2 extends; AppCompat is not served here.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class h0 extends LinearLayout {
    public h0(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
