// Stand-in for Material's button, whose setInternalBackground is package-private and so out of
// MaterialButtonHelper's reach: an AppCompat button (which keeps the support background tint) whose
// background MaterialButtonHelper sets.
package c.b.a.b.k;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatButton;

public class MaterialButton extends AppCompatButton {
    public MaterialButton(Context context) {
        super(context);
    }

    void setInternalBackground(Drawable background) {
        super.setBackgroundDrawable(background);
    }
}
