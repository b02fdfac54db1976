/*
 * A content provider whose only job is to capture the application context when the platform
 * creates it. onCreate passes its own context to init, and init stores the application-level
 * context in the shared static appContext. getAppContext reads that field and throws until init or
 * setAppContext has run, so any caller depends on onCreate, or an explicit init, having happened
 * first. The query, insert, update, delete and getType methods only check that uri is non-null,
 * then return 0 or null.
 */
package io.trtc.tuikit.atomicx.basecomponent.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ContextProvider extends ContentProvider {
    public static final int $stable = 8;
    /**
     * Shared by the Companion accessors and the static wrappers, and publicly writable. It stays
     * null until init or setAppContext assigns it.
     */
    public static Context appContext;

    @NotNull
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final Context getAppContext() {
            // Returns the stored context. While it is still null, an
            // UninitializedPropertyAccessException naming appContext is thrown, so the return null
            // below is never reached.
            Context context = appContext;
            if (context != null) {
                return context;
            }
            Intrinsics.throwUninitializedPropertyAccessException("appContext");
            return null;
        }

        @JvmStatic
        public static void getAppContext$annotations() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @JvmStatic
        public final void init(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // The application context is stored instead of the passed one, so the held value
            // outlives any Activity or Service handed in.
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            setAppContext(applicationContext);
        }

        public final void setAppContext(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "<set-?>");
            ContextProvider.appContext = context;
        }
    }

    @Override
    public boolean onCreate() {
        // Without a context, init is skipped and appContext stays unset, so later getAppContext
        // calls throw.
        if (getContext() == null) {
            Log.e("ContextProvider", "init context is null");
            return false;
        }
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        Companion.init(context);
        return false;
    }

    @NotNull
    public static final Context getAppContext() {
        return Companion.getAppContext();
    }

    public static final void setAppContext(@NotNull Context context) {
        Companion.setAppContext(context);
    }

    @Override
    public int delete(@NotNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // None of the data operations touches any storage.
        return 0;
    }

    @Override
    @Nullable
    public String getType(@NotNull Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NotNull Uri uri, @Nullable ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    @Nullable
    public Cursor query(@NotNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public int update(@NotNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @JvmStatic
    public static final void init(@NotNull Context context) {
        // Static entry point for Java callers, forwarding to Companion.init.
        Companion.init(context);
    }
}
