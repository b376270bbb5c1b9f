/*
 * Turns an update-info lookup into a status callback. A null info passes the accompanying error to
 * onFailure; otherwise the updater maps the info's availability and install status to one status
 * for onSuccess.
 */
package com.priterex.essentialkit.appupdater;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

public final class UpdateInfoListener implements IOnComplete<AppUpdateInfo> {
    public final IOnRequestUpdateInfoComplete complete;
    public final AppUpdater updater;

    public UpdateInfoListener(AppUpdater updater, IOnRequestUpdateInfoComplete complete) {
        this.updater = updater;
        this.complete = complete;
    }

    @Override
    public final void onComplete(AppUpdateInfo appUpdateInfo, ErrorInfo errorInfo) {
        if (appUpdateInfo == null) {
            this.complete.onFailure(errorInfo);
            return;
        }
        this.complete.onSuccess(this.updater.getStatus(appUpdateInfo.updateAvailability(), appUpdateInfo.installStatus()));
    }
}
