/*
 * Formats a duration in whole seconds as colon-separated, two-digit-padded text. Under a minute
 * the result is 00:ss, under an hour it is mm:ss, and from one hour up it is hh:mm:ss.
 */
package io.trtc.tuikit.atomicx.albumpicker.util;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class DateTimeUtil {
    public static final int $stable = 0;

    @NotNull
    public static final DateTimeUtil INSTANCE = new DateTimeUtil();

    private DateTimeUtil() {
    }

    @NotNull
    public final String formatTime(int totalSeconds) {
        String secondsText;
        int totalMinutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        // Durations under a minute take this branch, so 45 gives 00:45 and 5 gives 00:05.
        if (totalMinutes <= 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("00:");
            if (seconds >= 10) {
                secondsText = String.valueOf(seconds);
            } else {
                secondsText = "0" + seconds;
            }
            builder.append(secondsText);
            return builder.toString();
        }
        // For example, 3725 seconds is 62 minutes and 5 seconds, which splits into 1 hour and 2
        // minutes and gives 01:02:05.
        int minutes = totalMinutes % 60;
        int hours = totalMinutes / 60;
        if (hours <= 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(minutes >= 10 ? String.valueOf(minutes) : "0" + minutes);
            builder.append(':');
            builder.append(seconds >= 10 ? String.valueOf(seconds) : "0" + seconds);
            return builder.toString();
        }
        StringBuilder builder = new StringBuilder();
        // Hours are padded to at least two digits but never truncated, so 100 hours prints as
        // 100:mm:ss.
        builder.append(hours >= 10 ? String.valueOf(hours) : "0" + hours);
        builder.append(':');
        builder.append(minutes >= 10 ? String.valueOf(minutes) : "0" + minutes);
        builder.append(':');
        builder.append(seconds >= 10 ? String.valueOf(seconds) : "0" + seconds);
        return builder.toString();
    }

}
