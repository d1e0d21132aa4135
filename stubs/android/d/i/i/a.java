/*
 * Stand-in: the bundled support library's ContextCompat under its shortened name, handing on to
 * support-compat.
 */
package d.i.i;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class a {

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
