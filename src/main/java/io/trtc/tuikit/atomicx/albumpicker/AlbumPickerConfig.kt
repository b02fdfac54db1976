package io.trtc.tuikit.atomicx.albumpicker

/**
 * The settings an album picker is opened with.
 */
class AlbumPickerConfig
