/*
 * Handles the fetched update info for a prompt request and picks one outcome. Missing info, or any
 * availability other than UPDATE_AVAILABLE or DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, ends in
 * onFailure. An update already downloaded is reported at 1.0 and installed when forced or allowed.
 * Otherwise the in-app flow starts, immediate when forced and flexible when not, falling back to
 * the updater's alert when the Play Store disallows that type; starting the flow also registers an
 * InstallStateListener for progress.
 */
package com.priterex.essentialkit.appupdater;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

public final class PromptUpdateInfoListener implements IOnComplete<AppUpdateInfo> {
    public final IOnPromptUpdateComplete complete;
    public final PromptUpdateOptions options;
    public final AppUpdater updater;

    public PromptUpdateInfoListener(AppUpdater updater, PromptUpdateOptions options, IOnPromptUpdateComplete complete) {
        this.updater = updater;
        this.options = options;
        this.complete = complete;
    }

    @Override
    public final void onComplete(AppUpdateInfo appUpdateInfo, ErrorInfo errorInfo) {
        // Null info means the fetch failed, and the error built by AppUpdater is passed through
        // unchanged.
        if (appUpdateInfo == null) {
            this.complete.onFailure(errorInfo);
            return;
        }
        int availability = appUpdateInfo.updateAvailability();
        // A developer-triggered update already in progress is let through so the flow is started
        // again for it.
        if (availability != UpdateAvailability.UPDATE_AVAILABLE && availability != UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            AppUpdaterErrorCode errorCode = this.updater.getErrorCodeForPromptUpdate(availability);
            this.complete.onFailure(new ErrorInfo(errorCode, "No update available"));
            return;
        }
        final AppUpdateManager manager = AppUpdateManagerFactory.create(this.updater.context);
        // Forced updates use the IMMEDIATE full-screen type, others the FLEXIBLE
        // background-download type.
        AppUpdateOptions updateOptions = AppUpdateOptions.newBuilder(this.options.isForceUpdate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE).build();
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            // Without either flag the downloaded update is left for the caller to install later,
            // but progress 1.0 is still reported.
            if (this.options.isForceUpdate || this.options.allowInstallationIfDownloaded) {
                manager.completeUpdate();
            }
            this.complete.onDownloadProgressUpdate(1.0f);
            return;
        }
        if (!appUpdateInfo.isUpdateTypeAllowed(updateOptions)) {
            Logger.debug("Update type not allowed, alert fallback is being used instead of in-app update.");
            this.updater.triggerWithAlert(appUpdateInfo.packageName(), this.options, this.complete);
            return;
        }
        final Task<Integer> startUpdateFlow = manager.startUpdateFlow(appUpdateInfo, this.updater.context, updateOptions);
        // Installs automatically once downloaded if either flag is set, the same rule as for an
        // already downloaded update above; registered after the flow is requested but before its
        // task completes.
        this.updater.registerInstallListener(manager, this.options.allowInstallationIfDownloaded || this.options.isForceUpdate, this.complete);
        startUpdateFlow.addOnCompleteListener(new UpdateFlowListener(this));
    }

}
