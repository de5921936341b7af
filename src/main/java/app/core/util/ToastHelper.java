/*
 * Shows a short toast with the given text, using the context it was built with.
 */
package app.core.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper
{
    private Context context;

    public ToastHelper(Context context)
    {
        this.context = context;
    }

    public void show(String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
