/*
 * Looks up one entry of the linkArray string-array resource by index.
 */
package app.net;

import android.content.Context;

import com.JaldaTix.AlQuranMp3.R;

public class ApiUrls
{
    public static String getLink(Context context, int index)
    {
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.linkArray)[index];
    }
}
