/*
 * Names the two places audio can be sent, the loudspeaker or the earpiece, with getEntries
 * returning the cached list of both values.
 */
package io.trtc.tuikit.atomicx.audioplayer;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AudioOutputDevice {
    SPEAKER,
    EARPIECE;

    private static final EnumEntries<AudioOutputDevice> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<AudioOutputDevice> getEntries() {
        return $ENTRIES;
    }
}
