/*
 * A Uri lookup that always returns null; the mask overload of resolveMimeType substitutes it,
 * leaving only the requested and extension types.
 */
package app.share;

import android.net.Uri;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class NoContentTypeFallback implements Function1 {
    public static final NoContentTypeFallback INSTANCE = new NoContentTypeFallback();

    public final Void resolve(Uri it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return null;
    }

    @Override
    public Object invoke(Object o) {
        return resolve((Uri) o);
    }
}
