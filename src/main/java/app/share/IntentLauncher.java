/*
 * Runs a caller-supplied start action on an Intent and reports the outcome as a status string
 * instead of throwing: the given success text, no_handler, permission_denied or failed. Only the
 * catch-all case passes the error to a callback; ignoreFailure is the no-op callback used by the
 * mask overload.
 */
package app.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class IntentLauncher {
    // Bit 8 of mask replaces onUnexpectedFailure with ignoreFailure.
    public static String startWithStatus(
            Intent intent,
            String successStatus,
            Function1 startActivity,
            Function1 onUnexpectedFailure,
            int mask,
            Object obj) {
        return startWithStatus(
                intent,
                successStatus,
                startActivity,
                (mask & 8) != 0 ? IntentLauncher::ignoreFailure : onUnexpectedFailure
        );
    }

    @NotNull
    public static String startWithStatus(
            @NotNull Intent intent,
            @NotNull String successStatus,
            @NotNull Function1<? super Intent, Unit> startActivity,
            @NotNull Function1<? super Throwable, Unit> onUnexpectedFailure) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(successStatus, "successStatus");
        Intrinsics.checkNotNullParameter(startActivity, "startActivity");
        Intrinsics.checkNotNullParameter(onUnexpectedFailure, "onUnexpectedFailure");
        // The two specific catches come before Throwable, so a missing handler and a denied
        // permission get their own statuses and never reach the callback.
        try {
            startActivity.invoke(intent);
            return successStatus;
        } catch (ActivityNotFoundException ignored) {
            return "no_handler";
        } catch (SecurityException ignored) {
            return "permission_denied";
        } catch (Throwable error) {
            onUnexpectedFailure.invoke(error);
            return "failed";
        }
    }

    /**
     * Accepts the error, does nothing with it and returns Unit, fitting the callback's Function1
     * shape.
     */
    public static Unit ignoreFailure(@NotNull Throwable error) {
        Intrinsics.checkNotNullParameter(error, "it");
        return Unit.INSTANCE;
    }
}
