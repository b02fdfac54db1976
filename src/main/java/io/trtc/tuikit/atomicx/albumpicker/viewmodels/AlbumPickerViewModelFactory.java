/*
 * Supplies the ViewModel for the album picker: the factory holds one AlbumPickerConfig given at
 * construction and hands it to each AlbumPickerViewModel it creates.
 */
package io.trtc.tuikit.atomicx.albumpicker.viewmodels;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.lifecycle.ViewModel;

import io.trtc.tuikit.atomicx.albumpicker.AlbumPickerConfig;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 0)
public final class AlbumPickerViewModelFactory implements androidx.lifecycle.ViewModelProvider.Factory {
    public static final int $stable = 8;

    @NotNull
    private final AlbumPickerConfig albumPickerConfig;

    public AlbumPickerViewModelFactory(@NotNull AlbumPickerConfig albumPickerConfig) {
        this.albumPickerConfig = albumPickerConfig;
    }

    @Override
    @NotNull
    public <T extends ViewModel> T create(@NotNull Class<T> cls) {
        // The requested class is not inspected; every call builds a fresh AlbumPickerViewModel
        // from the same config and casts it to T.
        return (T) new AlbumPickerViewModel(this.albumPickerConfig);
    }
}
