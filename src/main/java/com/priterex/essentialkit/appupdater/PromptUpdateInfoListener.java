package com.priterex.essentialkit.appupdater;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

public final class PromptUpdateInfoListener implements IOnComplete<AppUpdateInfo> {
    public final IOnPromptUpdateComplete complete;
    public final PromptUpdateOptions options;
    public final AppUpdater updater;

    public PromptUpdateInfoListener(AppUpdater appUpdater, PromptUpdateOptions promptUpdateOptions, IOnPromptUpdateComplete iOnPromptUpdateComplete) {
        this.updater = appUpdater;
        this.options = promptUpdateOptions;
        this.complete = iOnPromptUpdateComplete;
    }

    @Override
    public final void onComplete(AppUpdateInfo appUpdateInfo, ErrorInfo errorInfo) {
        AppUpdateInfo appUpdateInfo2 = appUpdateInfo;
        if (appUpdateInfo2 == null) {
            this.complete.onFailure(errorInfo);
            return;
        }
        int availability = appUpdateInfo2.updateAvailability();
        // 2: update available, 3: developer triggered update in progress
        if (availability != 2 && availability != 3) {
            AppUpdaterErrorCode errorCode = this.updater.getErrorCodeForPromptUpdate(availability);
            this.complete.onFailure(new ErrorInfo(errorCode, "No update available"));
            return;
        }
        final AppUpdateManager create = AppUpdateManagerFactory.create(this.updater.context);
        AppUpdateOptions build = AppUpdateOptions.newBuilder(this.options.isForceUpdate ? 1 : 0).build();
        // 11: update already downloaded
        if (appUpdateInfo2.installStatus() == 11) {
            PromptUpdateOptions promptUpdateOptions = this.options;
            if (promptUpdateOptions.isForceUpdate || promptUpdateOptions.allowInstallationIfDownloaded) {
                create.completeUpdate();
            }
            this.complete.onDownloadProgressUpdate(1.0f);
            return;
        }
        if (!appUpdateInfo2.isUpdateTypeAllowed(build)) {
            Logger.debug("Update type not allowed, alert fallback is being used instead of in-app update.");
            this.updater.triggerWithAlert(appUpdateInfo2.packageName(), this.options, this.complete);
            return;
        }
        final Task startUpdateFlow = create.startUpdateFlow(appUpdateInfo2, this.updater.context, build);
        AppUpdater appUpdater = this.updater;
        PromptUpdateOptions promptUpdateOptions = this.options;
        appUpdater.registerInstallListener(create, promptUpdateOptions.allowInstallationIfDownloaded || promptUpdateOptions.isForceUpdate, this.complete);
        startUpdateFlow.addOnCompleteListener(new b_2(this));
    }

}
