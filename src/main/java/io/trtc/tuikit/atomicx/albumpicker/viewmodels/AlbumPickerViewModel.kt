/*
 * Keeps an AlbumPickerConfig in a ViewModel, which outlives configuration changes.
 */
package io.trtc.tuikit.atomicx.albumpicker.viewmodels

import androidx.lifecycle.ViewModel
import io.trtc.tuikit.atomicx.albumpicker.AlbumPickerConfig

class AlbumPickerViewModel(val albumPickerConfig: AlbumPickerConfig) : ViewModel()
