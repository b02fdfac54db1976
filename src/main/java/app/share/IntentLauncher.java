package app.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import org.jetbrains.annotations.NotNull;

import sy.s2_2;

import tz.m0_2;

public final class IntentLauncher {
    // Bit 8 of mask replaces onUnexpectedFailure with ignoreFailure.
    public static String startWithStatus(
            Intent intent,
            String successStatus,
            sz.l_2 startActivity,
            sz.l_2 onUnexpectedFailure,
            int mask,
            Object obj) {
        return startWithStatus(
                intent,
                successStatus,
                startActivity,
                (mask & 8) != 0 ? IntentLauncher::ignoreFailure : onUnexpectedFailure
        );
    }

    /**
     * Maps launch outcomes to status strings: successStatus, "no_handler", "permission_denied" or
     * "failed".
     */
    @NotNull
    public static String startWithStatus(
            @NotNull Intent intent,
            @NotNull String successStatus,
            @NotNull sz.l_2<? super Intent, s2_2> startActivity,
            @NotNull sz.l_2<? super Throwable, s2_2> onUnexpectedFailure) {
        m0_2.p(intent, "intent");
        m0_2.p(successStatus, "successStatus");
        m0_2.p(startActivity, "startActivity");
        m0_2.p(onUnexpectedFailure, "onUnexpectedFailure");
        try {
            startActivity.invoke(intent);
            return successStatus;
        } catch (ActivityNotFoundException ignored) {
            return "no_handler";
        } catch (SecurityException ignored) {
            // The specific catches must stay ahead of Throwable, or they would be unreachable.
            return "permission_denied";
        } catch (Throwable error) {
            // Only unexpected throwables, Errors included, reach the callback. Anything the
            // callback throws escapes this method.
            onUnexpectedFailure.invoke(error);
            return "failed";
        }
    }

    /**
     * Default failure callback. It discards the error so the caller sees only "failed".
     */
    public static s2_2 ignoreFailure(@NotNull Throwable error) {
        m0_2.p(error, "it");
        return s2_2.a;
    }
}
