// Stand-in for the obfuscated androidx ViewCompat members that c_2 calls: hands on to ViewCompat.
package b.g.m;

import android.view.View;

import androidx.core.view.ViewCompat;

public class s {
    public static int x(View view) {
        return ViewCompat.getPaddingStart(view);
    }

    public static int w(View view) {
        return ViewCompat.getPaddingEnd(view);
    }

    public static void i0(View view, int start, int top, int end, int bottom) {
        ViewCompat.setPaddingRelative(view, start, top, end, bottom);
    }
}
