// Stand-in for androidx.core.content.ContextCompat under its minified name: hands on to the served class.
package q6;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class e_2 {
    private e_2() {
    }

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
