// Stands in for Play in-app update's InstallState (the Play store can't be had here): where an
// update's download and install stand.
package com.google.android.play.core.install;

public final class InstallState {

    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int installStatus() {
        return installStatus;
    }
}
