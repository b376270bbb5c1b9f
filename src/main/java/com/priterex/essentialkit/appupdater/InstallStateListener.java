/*
 * Receives install-state changes from the Play update manager after an in-app update flow starts,
 * and forwards them to the caller as progress fractions or failures. DOWNLOADING reports
 * bytesDownloaded divided by totalBytesToDownload, DOWNLOADED reports 1.0 and optionally installs
 * at once, and FAILED or CANCELED report an error. Those last three end the session by
 * unregistering the listener held in the updater's field; any other status is only logged.
 */
package com.priterex.essentialkit.appupdater;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

public final class InstallStateListener implements InstallStateUpdatedListener {
    public final IOnPromptUpdateComplete complete;
    /**
     * When true the downloaded update is installed immediately instead of being left for the
     * caller.
     */
    public final boolean completeAutomatically;
    public final AppUpdateManager manager;
    public final AppUpdater updater;

    public InstallStateListener(AppUpdater updater, AppUpdateManager manager, boolean completeAutomatically, IOnPromptUpdateComplete complete) {
        this.updater = updater;
        this.complete = complete;
        this.manager = manager;
        this.completeAutomatically = completeAutomatically;
    }

    @Override
    public final void onStateUpdate(InstallState installState) {
        int installStatus = installState.installStatus();
        if (installStatus == InstallStatus.DOWNLOADING) {
            Logger.debug("Download progress " + installState.bytesDownloaded() + " bytes/"
                    + installState.totalBytesToDownload() + " bytes");
            float progress = 0.0f;
            // Guards against dividing by zero while the total is unknown; e.g. 25 of 100 bytes
            // gives 0.25, a total of 0 gives 0.
            if (installState.totalBytesToDownload() > 0) {
                progress = (float) installState.bytesDownloaded() / installState.totalBytesToDownload();
            }
            this.complete.onDownloadProgressUpdate(progress);
        } else if (installStatus == InstallStatus.DOWNLOADED) {
            Logger.debug("Successfully downloaded the install and ready for restart!");
            this.complete.onDownloadProgressUpdate(1.0f);
            // Unregisters the instance stored in the updater, which is this object unless a newer
            // listener has replaced it.
            this.manager.unregisterListener(this.updater.installStateUpdatedListener);
            if (this.completeAutomatically) {
                // completeUpdate installs the downloaded update and restarts the app.
                this.manager.completeUpdate();
            }
        } else if (installStatus == InstallStatus.FAILED) {
            this.complete.onFailure(new ErrorInfo(AppUpdaterErrorCode.Unknown, "Installation failed due to unknown error."));
            this.manager.unregisterListener(this.updater.installStateUpdatedListener);
        } else if (installStatus == InstallStatus.CANCELED) {
            this.complete.onFailure(new ErrorInfo(AppUpdaterErrorCode.UpdateCancelled, "Installation cancelled by the user."));
            this.manager.unregisterListener(this.updater.installStateUpdatedListener);
        } else {
            // Other statuses, such as pending or installing, are logged and not passed to the
            // caller.
            Logger.debug("Unhandled install status : " + installStatus);
        }
    }
}
