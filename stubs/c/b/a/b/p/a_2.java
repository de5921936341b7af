// Stand-in for the obfuscated Material ripple helper: hands on to Material's RippleUtils.
package c.b.a.b.p;

import android.content.res.ColorStateList;

import com.google.android.material.ripple.RippleUtils;

public class a_2 {
    public static ColorStateList a(ColorStateList rippleColor) {
        return RippleUtils.convertToRippleDrawableColor(rippleColor);
    }
}
