// Stand-in for the obfuscated Material button view that c_2 draws for: an AppCompat button
// (which keeps the support background tint) whose background c_2 sets.
package c.b.a.b.k;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatButton;

public class a_2 extends AppCompatButton {
    public a_2(Context context) {
        super(context);
    }

    void setInternalBackground(Drawable background) {
        super.setBackgroundDrawable(background);
    }
}
