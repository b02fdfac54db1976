package io.trtc.tuikit.atomicx.basecomponent.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tz.m0_2;
import tz.x_2;

@StabilityInferred(parameters = 0)
public final class ContextProvider extends ContentProvider {
    public static final int $stable = 8;
    public static Context appContext;

    @NotNull
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final Context getAppContext() {
            Context context = appContext;
            if (context != null) {
                return context;
            }
            m0_2.S("appContext");
            return null;
        }

        @JvmStatic
        public static void getAppContext$annotations() {
        }

        public Companion(x_2 marker) {
            this();
        }

        @JvmStatic
        public final void init(@NotNull Context context) {
            m0_2.p(context, "context");
            // The application context is stored rather than the one passed in, so the static field
            // never holds an activity or other short-lived context.
            Context applicationContext = context.getApplicationContext();
            m0_2.o(applicationContext, "getApplicationContext(...)");
            setAppContext(applicationContext);
        }

        public final void setAppContext(@NotNull Context context) {
            m0_2.p(context, "<set-?>");
            ContextProvider.appContext = context;
        }
    }

    @Override
    public boolean onCreate() {
        // With no context, nothing is stored and appContext keeps its earlier value.
        if (getContext() == null) {
            Log.e("ContextProvider", "init context is null");
            return false;
        }
        Companion companion = Companion;
        Context context = getContext();
        m0_2.m(context);
        companion.init(context);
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
        m0_2.p(uri, "uri");
        return 0;
    }

    @Override
    @Nullable
    public String getType(@NotNull Uri uri) {
        m0_2.p(uri, "uri");
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NotNull Uri uri, @Nullable ContentValues values) {
        m0_2.p(uri, "uri");
        return null;
    }

    @Override
    @Nullable
    public Cursor query(@NotNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        m0_2.p(uri, "uri");
        return null;
    }

    @Override
    public int update(@NotNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        m0_2.p(uri, "uri");
        return 0;
    }

    @JvmStatic
    public static final void init(@NotNull Context context) {
        Companion.init(context);
    }
}
