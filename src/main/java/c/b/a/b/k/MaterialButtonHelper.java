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

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.R;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.ripple.RippleUtils;

/**
 * Builds and updates the background of `button`. On API 21 and above (`IS_LOLLIPOP`) that
 * background is a ripple around an inset layer of fill and stroke shapes. Below 21 it is a tinted
 * layer of two shapes, and the stroke is drawn separately by `drawStroke()`.
 */
class MaterialButtonHelper {

    /**
     * Fixed at class load. Every method branches on it, so only one set of the drawable fields is
     * ever populated.
     */
    private static final boolean IS_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    private final MaterialButton button;

    private final Paint buttonStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private final RectF rectF = new RectF();

    private int insetLeft;
    private int insetRight;
    private int insetTop;
    private int insetBottom;

    private int cornerRadius;
    private int strokeWidth;

    private PorterDuff.Mode backgroundTintMode;
    private ColorStateList backgroundTint;
    private ColorStateList rippleColor;
    private ColorStateList strokeColor;

    private boolean backgroundOverwritten = false;

    private GradientDrawable fillShapeCompat;
    private GradientDrawable rippleShapeCompat;
    private Drawable tintedRippleCompat;
    private Drawable tintedFillCompat;

    private GradientDrawable fillShape;
    private GradientDrawable strokeShape;
    private GradientDrawable maskShape;

    public MaterialButtonHelper(MaterialButton view) {
        this.button = view;
    }

    /**
     * Creates here the drawable to be set as the background of the button if the device is below
     * API level 21.
     */
    private Drawable createBackgroundCompat() {
        fillShapeCompat = new GradientDrawable();
        // Every shape gets the same radius plus 0.00001. `setCornerRadius()` applies the same offset,
        // so all layers keep matching corners.
        fillShapeCompat.setCornerRadius(cornerRadius + 0.00001F);
        // Opaque white, so the tint list alone decides the visible colour.
        fillShapeCompat.setColor(Color.WHITE);

        // `tintedFillCompat` keeps the tintable wrapper while `fillShapeCompat` keeps the raw shape,
        // because `setBackgroundColor()` sets the colour on `fillShapeCompat` directly.
        tintedFillCompat = DrawableCompat.wrap(fillShapeCompat);
        DrawableCompat.setTintList(tintedFillCompat, backgroundTint);
        if (backgroundTintMode != null) {
            DrawableCompat.setTintMode(tintedFillCompat, backgroundTintMode);
        }

        rippleShapeCompat = new GradientDrawable();
        rippleShapeCompat.setCornerRadius(cornerRadius + 0.00001F);
        rippleShapeCompat.setColor(Color.WHITE);

        tintedRippleCompat = DrawableCompat.wrap(rippleShapeCompat);
        DrawableCompat.setTintList(tintedRippleCompat, rippleColor);

        // 最终的背景由 Layers 组成，下层是 tinted background，上层则是 ripple layer
        return wrapWithInsets(new LayerDrawable(
                new Drawable[]{tintedFillCompat, tintedRippleCompat}));
    }

    /**
     * Creates here the drawable to be set as the background of the button if the device is API level
     * 21 or above.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Drawable createBackgroundLollipop() {
        fillShape = new GradientDrawable();
        fillShape.setCornerRadius(cornerRadius + 0.00001F);
        fillShape.setColor(Color.WHITE);
        // `fillShape` must be assigned before this, because `updateFillTint()` does nothing while it
        // is null.
        updateFillTint();

        strokeShape = new GradientDrawable();
        // The stroke shape has the same corner radius as the inner fill shape
        strokeShape.setCornerRadius(cornerRadius + 0.00001F);
        strokeShape.setColor(Color.TRANSPARENT);
        strokeShape.setStroke(strokeWidth, strokeColor);

        // `unwrapFillShape()` and `unwrapStrokeShape()` read this back as layer 0 of the
        // background, then layer 0 or 1 of the inner `LayerDrawable`. Changing this order breaks
        // them.
        InsetDrawable rippleContentDrawable =
                wrapWithInsets(new LayerDrawable(new Drawable[]{fillShape, strokeShape}));

        // Opaque white mask. `updateMaskBounds()` later sets its bounds to the inset area.
        maskShape = new GradientDrawable();
        maskShape.setCornerRadius(cornerRadius + 0.00001F);
        maskShape.setColor(Color.WHITE);
        return new RippleDrawable(
                RippleUtils.convertToRippleDrawableColor(rippleColor), rippleContentDrawable, maskShape);
    }

    /**
     * Returns the fill layer of the installed background, or null below 21 or when no background
     * is set. Throws ClassCastException if the background has a different structure.
     */
    private GradientDrawable unwrapFillShape() {
        if (IS_LOLLIPOP && button.getBackground() != null) {
            RippleDrawable rippleDrawable = (RippleDrawable) button.getBackground();

            InsetDrawable rippleContentDrawable = (InsetDrawable) rippleDrawable.getDrawable(0);
            LayerDrawable layerDrawable = (LayerDrawable) rippleContentDrawable.getDrawable();
            return (GradientDrawable) layerDrawable.getDrawable(0);
        } else {
            return null;
        }
    }

    /**
     * Same as `unwrapFillShape()`, but returns the stroke layer at index 1.
     */
    private GradientDrawable unwrapStrokeShape() {
        if (IS_LOLLIPOP && button.getBackground() != null) {
            RippleDrawable rippleDrawable = (RippleDrawable) button.getBackground();

            InsetDrawable rippleContentDrawable = (InsetDrawable) rippleDrawable.getDrawable(0);
            LayerDrawable layerDrawable = (LayerDrawable) rippleContentDrawable.getDrawable();
            return (GradientDrawable) layerDrawable.getDrawable(1);
        } else {
            return null;
        }
    }

    /**
     * On 21+ the background is rebuilt only if `createBackgroundLollipop()` has already run
     * (`strokeShape` set). Below 21 the stroke comes from `drawStroke()`, so a redraw is enough.
     */
    private void updateStroke() {
        if (IS_LOLLIPOP && strokeShape != null) {
            button.setInternalBackground(createBackgroundLollipop());
        } else if (!IS_LOLLIPOP) {
            button.invalidate();
        }
    }

    private void updateFillTint() {
        if (fillShape != null) {
            DrawableCompat.setTintList(fillShape, backgroundTint);
            if (backgroundTintMode != null) {
                DrawableCompat.setTintMode(fillShape, backgroundTintMode);
            }
        }
    }

    /**
     * Insets are left=`insetLeft`, top=`insetTop`, right=`insetRight`, bottom=`insetBottom`. This is
     * the same mapping `loadFromAttributes()` adds to the padding.
     */
    private InsetDrawable wrapWithInsets(Drawable drawable) {
        return new InsetDrawable(
                drawable, insetLeft, insetTop, insetRight, insetBottom);
    }

    /**
     * Draws only when a stroke colour is set and the width is positive. The background must be
     * non-null.
     */
    void drawStroke(Canvas canvas) {
        if (canvas != null && strokeColor != null && strokeWidth > 0) {
            bounds.set(button.getBackground().getBounds());
            // The rectangle is moved in by half the stroke so the stroke stays inside the insets.
            // With bounds left 0, `insetLeft` 0 and `strokeWidth` 4, the left edge is 2.
            rectF.set(
                    bounds.left + strokeWidth / 2f + insetLeft,
                    bounds.top + strokeWidth / 2f + insetTop,
                    bounds.right - strokeWidth / 2f - insetRight,
                    bounds.bottom - strokeWidth / 2f - insetBottom);
            // Example: `cornerRadius`=8, `strokeWidth`=4 gives a radius of 6.
            float strokeCornerRadius = cornerRadius - strokeWidth / 2f;
            canvas.drawRoundRect(rectF, strokeCornerRadius, strokeCornerRadius, buttonStrokePaint);
        }
    }

    int getCornerRadius() {
        return cornerRadius;
    }

    ColorStateList getRippleColor() {
        return rippleColor;
    }

    ColorStateList getStrokeColor() {
        return strokeColor;
    }

    int getStrokeWidth() {
        return strokeWidth;
    }

    ColorStateList getSupportBackgroundTintList() {
        return backgroundTint;
    }

    PorterDuff.Mode getSupportBackgroundTintMode() {
        return backgroundTintMode;
    }

    boolean isBackgroundOverwritten() {
        return backgroundOverwritten;
    }

    /**
     * Must run before any other setter, because `createBackgroundCompat()` and
     * `createBackgroundLollipop()` read the fields filled here.
     */
    public void loadFromAttributes(TypedArray attrs) {
        insetLeft = attrs.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetLeft, 0);
        insetRight = attrs.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetRight, 0);
        insetTop = attrs.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetTop, 0);
        insetBottom = attrs.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetBottom, 0);
        cornerRadius = attrs.getDimensionPixelSize(R.styleable.MaterialButton_cornerRadius, 0);
        strokeWidth = attrs.getDimensionPixelSize(R.styleable.MaterialButton_strokeWidth, 0);
        // -1 means the attribute is absent, so SRC_IN is used.
        backgroundTintMode = ViewUtils.parseTintMode(
                attrs.getInt(R.styleable.MaterialButton_backgroundTintMode, -1), PorterDuff.Mode.SRC_IN);
        backgroundTint = MaterialResources.getColorStateList(
                button.getContext(), attrs, R.styleable.MaterialButton_backgroundTint);
        strokeColor = MaterialResources.getColorStateList(
                button.getContext(), attrs, R.styleable.MaterialButton_strokeColor);
        rippleColor = MaterialResources.getColorStateList(
                button.getContext(), attrs, R.styleable.MaterialButton_rippleColor);
        buttonStrokePaint.setStyle(Paint.Style.STROKE);
        buttonStrokePaint.setStrokeWidth(strokeWidth);
        // Colour for the current drawable state, or 0 (transparent) without a stroke colour.
        buttonStrokePaint.setColor(
                strokeColor != null ? strokeColor.getColorForState(button.getDrawableState(), 0) : 0);

        // 记下按钮原有的 padding
        int paddingStart = ViewCompat.getPaddingStart(button);
        int paddingTop = button.getPaddingTop();
        int paddingEnd = ViewCompat.getPaddingEnd(button);
        int paddingBottom = button.getPaddingBottom();
        button.setInternalBackground(IS_LOLLIPOP ? createBackgroundLollipop() : createBackgroundCompat());

        ViewCompat.setPaddingRelative(button,
                paddingStart + insetLeft,
                paddingTop + insetTop,
                paddingEnd + insetRight,
                paddingBottom + insetBottom);

    }

    /**
     * Does nothing until a background has been built.
     */
    void setBackgroundColor(int color) {
        if (IS_LOLLIPOP && fillShape != null) {
            fillShape.setColor(color);
        } else if (!IS_LOLLIPOP && fillShapeCompat != null) {
            fillShapeCompat.setColor(color);
        }
    }

    /**
     * Sets `backgroundOverwritten`, which `isBackgroundOverwritten()` reports, and hands the tint to
     * the view's own support tint.
     */
    void setBackgroundOverwritten() {
        backgroundOverwritten = true;
        button.setSupportBackgroundTintList(backgroundTint);
        button.setSupportBackgroundTintMode(backgroundTintMode);
    }

    void setCornerRadius(int cornerRadius) {
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            if (IS_LOLLIPOP
                    && fillShape != null
                    && strokeShape != null
                    && maskShape != null) {
                // On exactly API 21, the shapes inside the installed background are updated as
                // well as the fields.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    unwrapFillShape().setCornerRadius(cornerRadius + 0.00001F);
                    unwrapStrokeShape().setCornerRadius(cornerRadius + 0.00001F);
                }
                fillShape.setCornerRadius(cornerRadius + 0.00001F);
                strokeShape.setCornerRadius(cornerRadius + 0.00001F);
                maskShape.setCornerRadius(cornerRadius + 0.00001F);
            } else if (!IS_LOLLIPOP && fillShapeCompat != null && rippleShapeCompat != null) {
                fillShapeCompat.setCornerRadius(cornerRadius + 0.00001F);
                rippleShapeCompat.setCornerRadius(cornerRadius + 0.00001F);
                button.invalidate();
            }
        }
    }

    void setRippleColor(ColorStateList rippleColor) {
        // Reference comparison: an equal but distinct list still updates.
        if (this.rippleColor != rippleColor) {
            this.rippleColor = rippleColor;
            if (IS_LOLLIPOP && (button.getBackground() instanceof RippleDrawable)) {
                ((RippleDrawable) button.getBackground()).setColor(rippleColor);
            } else if (!IS_LOLLIPOP && tintedRippleCompat != null) {
                DrawableCompat.setTintList(tintedRippleCompat, rippleColor);
            }
        }
    }

    void setStrokeColor(ColorStateList strokeColor) {
        if (this.strokeColor != strokeColor) {
            this.strokeColor = strokeColor;
            buttonStrokePaint.setColor(
                    strokeColor != null ? strokeColor.getColorForState(button.getDrawableState(), 0) : 0);
            updateStroke();
        }
    }

    void setStrokeWidth(int strokeWidth) {
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            buttonStrokePaint.setStrokeWidth(strokeWidth);
            updateStroke();
        }
    }

    void setSupportBackgroundTintList(ColorStateList tint) {
        if (backgroundTint != tint) {
            backgroundTint = tint;
            if (IS_LOLLIPOP) {
                updateFillTint();
            } else if (tintedFillCompat != null) {
                DrawableCompat.setTintList(tintedFillCompat, tint);
            }
        }
    }

    void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (backgroundTintMode != tintMode) {
            backgroundTintMode = tintMode;
            if (IS_LOLLIPOP) {
                updateFillTint();
            } else if (tintedFillCompat != null && tintMode != null) {
                DrawableCompat.setTintMode(tintedFillCompat, tintMode);
            }
        }
    }

    /**
     * Example: width 200, `insetRight`=4 gives right 196.
     */
    void updateMaskBounds(int height, int width) {
        if (maskShape != null) {
            maskShape.setBounds(
                    insetLeft,
                    insetTop,
                    width - insetRight,
                    height - insetBottom);
        }
    }
}
