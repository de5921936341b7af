/*
 * Checks that MaterialButtonHelper builds a button background from styled attributes and then
 * updates that background in place. layer walks from the ripple through its inset child and the
 * layer list to the gradient at an index: index 0 carries the corner radius and index 1 the
 * stroke. The test loads insets, radius, stroke width and stroke color, then asserts padding,
 * radius and stroke before and after the setters run.
 */
package c.b.a.b.k;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.JaldaTix.AlQuranMp3.MoreQuransActivity;
import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ButtonBackgroundTest {
    private static GradientDrawable layer(MaterialButton button, int index) {
        InsetDrawable inset = (InsetDrawable) ((RippleDrawable) button.getBackground()).getDrawable(0);
        return (GradientDrawable) ((LayerDrawable) inset.getDrawable()).getDrawable(index);
    }

    @Test
    public void buildsAndUpdatesRippleInsetBackgroundFromAttributes() {
        Activity context = Robolectric.buildActivity(MoreQuransActivity.class).setup().get();
        MaterialButton button = new MaterialButton(context);
        // The padding is captured before loading so that the insets can be checked as additions to
        // it.
        int start = button.getPaddingStart(), top = button.getPaddingTop(), end = button.getPaddingEnd(), bottom = button.getPaddingBottom();
        TypedArray attrs = context.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.insetLeft, "4px").addAttribute(android.R.attr.insetTop, "6px")
                .addAttribute(android.R.attr.insetRight, "8px").addAttribute(android.R.attr.insetBottom, "10px")
                .addAttribute(R.attr.cornerRadius, "12px").addAttribute(R.attr.strokeWidth, "2px")
                .addAttribute(R.attr.strokeColor, "#ffff0000").build(), R.styleable.MaterialButton);
        MaterialButtonHelper background = new MaterialButtonHelper(button);
        background.loadFromAttributes(attrs);

        RippleDrawable ripple = (RippleDrawable) button.getBackground();
        Rect insets = new Rect();
        ((InsetDrawable) ripple.getDrawable(0)).getPadding(insets);
        // The inset drawable reports the four insets, in left, top, right, bottom order, as its
        // padding.
        assertEquals(new Rect(4, 6, 8, 10), insets);
        // Loading adds each inset to the matching padding, so a left inset of 4px raises the start
        // padding by 4.
        assertArrayEquals(new int[] {start + 4, top + 6, end + 8, bottom + 10},
                new int[] {button.getPaddingStart(), button.getPaddingTop(), button.getPaddingEnd(), button.getPaddingBottom()});
        // The radius reads back as 12.00001 rather than 12, so the comparison allows a tolerance
        // of 1e-4.
        assertEquals(12.00001f, layer(button, 0).getCornerRadius(), 1e-4);
        assertEquals(2, shadowOf(layer(button, 1)).getStrokeWidth());

        // A new radius must reach both gradient layers, not only the first one.
        background.setCornerRadius(20);
        assertEquals(20.00001f, layer(button, 0).getCornerRadius(), 1e-4);
        assertEquals(20.00001f, layer(button, 1).getCornerRadius(), 1e-4);
        background.setStrokeWidth(5);
        assertEquals(5, shadowOf(layer(button, 1)).getStrokeWidth());
        // Changing the stroke width keeps the radius that was set before it.
        assertEquals(20.00001f, layer(button, 1).getCornerRadius(), 1e-4);
        ColorStateList green = ColorStateList.valueOf(Color.GREEN);
        background.setRippleColor(green);
        // The ripple keeps its color in a private state field, which is read by reflection;
        // assertSame shows that the very same ColorStateList instance was stored.
        assertSame(green, ReflectionHelpers.getField(ReflectionHelpers.getField(button.getBackground(), "mState"), "mColor"));
    }
}
