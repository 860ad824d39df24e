// Stands in for Play in-app update's AppUpdateManager (the Play store can't be had here): with no
// store to ask, no update is ever found, so the app goes on to its own version check; nothing is
// downloaded, so no install state ever reaches the registered listeners.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppUpdateManager {

    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    AppUpdateManager() {
    }

    /** A finished Task; its listeners run on the main thread. */
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN));
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** Starts nothing and returns false unless the info offers an update of that type. */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (!appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) {
            return false;
        }
        throw new IntentSender.SendIntentException("no app store on this device");
    }

    /** Fails: there is no downloaded update to install. */
    public Task<Void> completeUpdate() {
        return Tasks.forException(new IllegalStateException("no downloaded update to install"));
    }

    /** For tests. */
    public List<InstallStateUpdatedListener> getRegisteredListeners() {
        return Collections.unmodifiableList(new ArrayList<>(listeners));
    }
}
