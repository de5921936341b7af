package c.b.a.b.k;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import b.g.m.s;

import c.b.a.b.i;

import com.google.android.material.internal.ViewUtils;

/**
 * Builds and updates the background of the button held in `a`. On API 21 and above (`w`) that
 * background is a ripple around an inset layer of fill and stroke shapes. Below 21 it is a tinted
 * layer of two shapes, and the stroke is drawn separately by `c()`.
 */
class c_2 {

    /**
     * Fixed at class load. Every method branches on it, so only one set of the drawable fields is
     * ever populated.
     */
    private static final boolean w = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    private final a_2 a;

    private final Paint l = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect m = new Rect();
    private final RectF n = new RectF();

    private int b_4;
    private int c_4;
    private int d;
    private int e;

    private int f;
    private int g;

    private PorterDuff.Mode h;
    private ColorStateList i_3;
    private ColorStateList k_2;
    private ColorStateList j;

    private boolean v = false;

    private GradientDrawable o;
    private GradientDrawable q;
    private Drawable r;
    private Drawable p;

    private GradientDrawable s_2;
    private GradientDrawable t;
    private GradientDrawable u;

    public c_2(a_2 view) {
        this.a = view;
    }

    /**
     * Creates here the drawable to be set as the background of the button if the device is below
     * API level 21.
     */
    private Drawable a() {
        o = new GradientDrawable();
        // Every shape gets the same radius plus 0.00001. `n()` applies the same offset, so all
        // layers keep matching corners.
        o.setCornerRadius(f + 0.00001F);
        // -1 is opaque white (0xFFFFFFFF), so the tint list alone decides the visible colour.
        o.setColor(-1);

        // `p` keeps the tintable wrapper while `o` keeps the raw shape, because `l()` sets the
        // colour on `o` directly.
        p = androidx.core.graphics.drawable.DrawableCompat.wrap(o);
        androidx.core.graphics.drawable.DrawableCompat.setTintList(p, i_3);
        if (h != null) {
            androidx.core.graphics.drawable.DrawableCompat.setTintMode(p, h);
        }

        q = new GradientDrawable();
        q.setCornerRadius(f + 0.00001F);
        q.setColor(-1);

        r = androidx.core.graphics.drawable.DrawableCompat.wrap(q);
        androidx.core.graphics.drawable.DrawableCompat.setTintList(r, k_2);

        // 最终的背景由 Layers 组成，下层是 tinted background，上层则是 ripple layer
        return y(new LayerDrawable(
                new Drawable[]{p, r}));
    }

    /**
     * Creates here the drawable to be set as the background of the button if the device is API level
     * 21 or above.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Drawable b() {
        s_2 = new GradientDrawable();
        s_2.setCornerRadius(f + 0.00001F);
        s_2.setColor(-1);
        // `s_2` must be assigned before this, because `x()` does nothing while `s_2` is null.
        x();

        t = new GradientDrawable();
        // The stroke shape has the same corner radius as the inner fill shape
        t.setCornerRadius(f + 0.00001F);
        t.setColor(Color.TRANSPARENT);
        t.setStroke(g, j);

        // `t()` and `u()` read this back as layer 0 of the background, then layer 0 or 1 of the
        // inner `LayerDrawable`. Changing this order breaks them.
        InsetDrawable rippleContentDrawable =
                y(new LayerDrawable(new Drawable[]{s_2, t}));

        // Opaque white mask. `v()` later sets its bounds to the inset area.
        u = new GradientDrawable();
        u.setCornerRadius(f + 0.00001F);
        u.setColor(Color.WHITE);
        return new b_2(
                c.b.a.b.p.a_2.a(k_2), rippleContentDrawable, u);
    }

    /**
     * Returns the fill layer of the installed background, or null below 21 or when no background
     * is set. Throws ClassCastException if the background has a different structure.
     */
    private GradientDrawable t() {
        if (w && a.getBackground() != null) {
            RippleDrawable rippleDrawable = (RippleDrawable) a.getBackground();

            InsetDrawable rippleContentDrawable = (InsetDrawable) rippleDrawable.getDrawable(0);
            LayerDrawable layerDrawable = (LayerDrawable) rippleContentDrawable.getDrawable();
            return (GradientDrawable) layerDrawable.getDrawable(0);
        } else {
            return null;
        }
    }

    /**
     * Same as `t()`, but returns the stroke layer at index 1.
     */
    private GradientDrawable u() {
        if (w && a.getBackground() != null) {
            RippleDrawable rippleDrawable = (RippleDrawable) a.getBackground();

            InsetDrawable rippleContentDrawable = (InsetDrawable) rippleDrawable.getDrawable(0);
            LayerDrawable layerDrawable = (LayerDrawable) rippleContentDrawable.getDrawable();
            return (GradientDrawable) layerDrawable.getDrawable(1);
        } else {
            return null;
        }
    }

    /**
     * On 21+ the background is rebuilt only if `b()` has already run (`t` set). Below 21 the
     * stroke comes from `c()`, so a redraw is enough.
     */
    private void w() {
        if (w && t != null) {
            a.setInternalBackground(b());
        } else if (!w) {
            a.invalidate();
        }
    }

    private void x() {
        if (s_2 != null) {
            androidx.core.graphics.drawable.DrawableCompat.setTintList(s_2, i_3);
            if (h != null) {
                androidx.core.graphics.drawable.DrawableCompat.setTintMode(s_2, h);
            }
        }
    }

    /**
     * Insets are left=`b_4`, top=`d`, right=`c_4`, bottom=`e`. This is the same mapping `k()` adds
     * to the padding.
     */
    private InsetDrawable y(Drawable drawable) {
        return new InsetDrawable(
                drawable, b_4, d, c_4, e);
    }

    /**
     * Draws only when a stroke colour is set and the width is positive. The background must be
     * non-null.
     */
    void c(Canvas canvas) {
        if (canvas != null && j != null && g > 0) {
            m.set(a.getBackground().getBounds());
            // The rectangle is moved in by half the stroke so the stroke stays inside the insets.
            // With bounds left 0, `b_4` 0 and `g` 4, the left edge is 2.
            n.set(
                    m.left + g / 2f + b_4,
                    m.top + g / 2f + d,
                    m.right - g / 2f - c_4,
                    m.bottom - g / 2f - e);
            // Example: `f`=8, `g`=4 gives a radius of 6.
            float strokeCornerRadius = f - g / 2f;
            canvas.drawRoundRect(n, strokeCornerRadius, strokeCornerRadius, l);
        }
    }

    int d() {
        return f;
    }

    ColorStateList e() {
        return k_2;
    }

    ColorStateList f() {
        return j;
    }

    int g() {
        return g;
    }

    ColorStateList h() {
        return i_3;
    }

    PorterDuff.Mode i() {
        return h;
    }

    boolean j() {
        return v;
    }

    /**
     * Must run before any other setter, because `a()` and `b()` read the fields filled here.
     */
    public void k(TypedArray attrs) {
        b_4 = attrs.getDimensionPixelOffset(i.p, 0);
        c_4 = attrs.getDimensionPixelOffset(i.q, 0);
        d = attrs.getDimensionPixelOffset(i.r, 0);
        e = attrs.getDimensionPixelOffset(i.s, 0);
        f = attrs.getDimensionPixelSize(i.v, 0);
        g = attrs.getDimensionPixelSize(i.E, 0);
        // -1 means the attribute is absent, so SRC_IN is used.
        h = ViewUtils.parseTintMode(
                attrs.getInt(i.u, -1), PorterDuff.Mode.SRC_IN);
        i_3 =
                c.b.a.b.o.a_2.a(a.getContext(), attrs,  i.t);
        j = c.b.a.b.o.a_2.a(a.getContext(), attrs,  i.D);
        k_2 = c.b.a.b.o.a_2.a(a.getContext(), attrs,  i.C);
        l.setStyle(Paint.Style.STROKE);
        l.setStrokeWidth(g);
        // Colour for the current drawable state, or 0 (transparent) without a stroke colour.
        l.setColor(
                j != null ? j.getColorForState(a.getDrawableState(), 0) : 0);

        // 记下按钮原有的 padding
        int paddingStart = s.x(a);
        int paddingTop = a.getPaddingTop();
        int paddingEnd = s.w(a);
        int paddingBottom = a.getPaddingBottom();
        a.setInternalBackground(w ? b() : a());

        s.i0(a,
                paddingStart + b_4,
                paddingTop + d,
                paddingEnd + c_4,
                paddingBottom + e);

    }

    /**
     * Does nothing until a background has been built.
     */
    void l(int color) {
        if (w && s_2 != null) {
            s_2.setColor(color);
        } else if (!w && o != null) {
            o.setColor(color);
        }
    }

    /**
     * Sets `v`, which `j()` reports, and hands the tint to the view's own support tint.
     */
    void m() {
        v = true;
        a.setSupportBackgroundTintList(i_3);
        a.setSupportBackgroundTintMode(h);
    }

    void n(int cornerRadius) {
        if (f != cornerRadius) {
            f = cornerRadius;
            if (w
                    && s_2 != null
                    && t != null
                    && u != null) {
                // On exactly API 21, the shapes inside the installed background are updated as
                // well as the fields.
                if (Build.VERSION.SDK_INT == 21) {
                    t().setCornerRadius(cornerRadius + 0.00001F);
                    u().setCornerRadius(cornerRadius + 0.00001F);
                }
                s_2.setCornerRadius(cornerRadius + 0.00001F);
                t.setCornerRadius(cornerRadius + 0.00001F);
                u.setCornerRadius(cornerRadius + 0.00001F);
            } else if (!w && o != null && q != null) {
                o.setCornerRadius(cornerRadius + 0.00001F);
                q.setCornerRadius(cornerRadius + 0.00001F);
                a.invalidate();
            }
        }
    }

    void o(ColorStateList rippleColor) {
        // Reference comparison: an equal but distinct list still updates.
        if (k_2 != rippleColor) {
            k_2 = rippleColor;
            if (w && (a.getBackground() instanceof RippleDrawable)) {
                ((RippleDrawable) a.getBackground()).setColor(rippleColor);
            } else if (!w && r != null) {
                androidx.core.graphics.drawable.DrawableCompat.setTintList(r, rippleColor);
            }
        }
    }

    void p(ColorStateList strokeColor) {
        if (j != strokeColor) {
            j = strokeColor;
            l.setColor(
                    strokeColor != null ? strokeColor.getColorForState(a.getDrawableState(), 0) : 0);
            w();
        }
    }

    void q(int strokeWidth) {
        if (g != strokeWidth) {
            g = strokeWidth;
            l.setStrokeWidth(strokeWidth);
            w();
        }
    }

    void r(ColorStateList tint) {
        if (i_3 != tint) {
            i_3 = tint;
            if (w) {
                x();
            } else if (p != null) {
                androidx.core.graphics.drawable.DrawableCompat.setTintList(p, tint);
            }
        }
    }

    void s(PorterDuff.Mode tintMode) {
        if (h != tintMode) {
            h = tintMode;
            if (w) {
                x();
            } else if (p != null && tintMode != null) {
                androidx.core.graphics.drawable.DrawableCompat.setTintMode(p, tintMode);
            }
        }
    }

    /**
     * The parameters shadow the fields: here `w` is the width, not the API flag, and `h` is the
     * height. Example: width 200, `c_4`=4 gives right 196.
     */
    void v(int h, int w) {
        if (u != null) {
            u.setBounds(
                    b_4,
                    d,
                    w - c_4,
                    h - e);
        }
    }
}
