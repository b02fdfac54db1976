package io.trtc.tuikit.atomicx.audiorecorder.audiorecordercore

import io.trtc.tuikit.atomicx.audiorecorder.audiorecorderimpl.RecorderListener

/**
 * Since path defaults to null but comes before the durations, callers omitting it must pass
 * minDurationMs and maxDurationMs by name.
 */
interface AudioRecorderInternalInterface {

    /**
     * 设置事件监听器
     *
     * @param listener 监听器
     */
    fun setListener(listener: RecorderListener?)

    /**
     * 开始录制。
     *
     * @param path          音频文件保存的路径，可为null
     * @param minDurationMs 最短允许的录制时长
     * @param maxDurationMs 最大允许的录制时长
     */
    fun startRecord(path: String? = null, minDurationMs: Int, maxDurationMs: Int)

    /**
     * 停止录制。
     */
    fun stopRecord()

    /**
     * 是否开启AI降噪
     */
    fun enableAIDeNoise(enable: Boolean)
}
