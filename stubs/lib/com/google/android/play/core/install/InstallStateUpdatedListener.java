// Stands in for Play in-app update's InstallStateUpdatedListener (the Play store can't be had here).
package com.google.android.play.core.install;

import androidx.annotation.NonNull;

public interface InstallStateUpdatedListener {
    void onStateUpdate(@NonNull InstallState state);
}
