// Stand-in for the obfuscated Material styleable indices that c_2 reads: Material's own
// MaterialButton attributes.
package c.b.a.b;

import com.google.android.material.R;

public final class i {
    public static final int p = R.styleable.MaterialButton_android_insetLeft;
    public static final int q = R.styleable.MaterialButton_android_insetRight;
    public static final int r = R.styleable.MaterialButton_android_insetTop;
    public static final int s = R.styleable.MaterialButton_android_insetBottom;
    public static final int t = R.styleable.MaterialButton_backgroundTint;
    public static final int u = R.styleable.MaterialButton_backgroundTintMode;
    public static final int v = R.styleable.MaterialButton_cornerRadius;
    public static final int C = R.styleable.MaterialButton_rippleColor;
    public static final int D = R.styleable.MaterialButton_strokeColor;
    public static final int E = R.styleable.MaterialButton_strokeWidth;
}
