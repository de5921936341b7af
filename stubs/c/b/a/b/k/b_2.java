// Stand-in for the obfuscated Material button background: a ripple over the content, in the mask.
package c.b.a.b.k;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;

class b_2 extends RippleDrawable {
    b_2(ColorStateList color, InsetDrawable content, Drawable mask) {
        super(color, content, mask);
    }
}
