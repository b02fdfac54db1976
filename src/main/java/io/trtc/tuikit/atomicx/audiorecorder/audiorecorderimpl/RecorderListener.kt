package io.trtc.tuikit.atomicx.audiorecorder.audiorecorderimpl

/**
 * The listener type a recorder takes in setListener.
 */
interface RecorderListener
