/*
 * A Uri lookup that always returns null; the mask overload of fromMap substitutes it, so
 * resolveMimeType gets no type from the Uri.
 */
package app.share;

import android.net.Uri;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class NoContentTypeResolver implements Function1 {
    public static final NoContentTypeResolver INSTANCE = new NoContentTypeResolver();

    public final Void resolve(Uri it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return null;
    }

    @Override
    public Object invoke(Object o) {
        return resolve((Uri) o);
    }
}
