/*
 * Checks the Play Store for a newer build of the app and prompts the user to install it, either
 * through the in-app update flow or, when that flow is not allowed, through a plain alert that
 * opens the store page. requestUpdateInfo and promptUpdate both go through
 * requestUpdateInfoInternal, which fetches AppUpdateInfo from a newly created AppUpdateManager and
 * hands the result or an ErrorInfo to a listener object. That listener then calls back into the
 * package-private helpers here to map Play status codes to UpdateStatus or AppUpdaterErrorCode,
 * show the alert, or register an install listener. The activity passed in is the context for every
 * manager, dialog and store launch made here.
 */
package com.priterex.essentialkit.appupdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.priterex.essentialkit.utilities.ApplicationUtil;
import com.priterex.essentialkit.utilities.common.ErrorInfo;
import com.priterex.essentialkit.utilities.common.interfaces.IFeature;

public class AppUpdater implements IFeature
{
    /**
     * Held as an Activity because the in-app update flow and the dialog both need one;
     * PromptUpdateInfoListener also reads it directly.
     */
    Activity context;

    /**
     * Latest install listener; InstallStateListener unregisters whatever this field holds, so
     * registering a second one replaces the reference to the first.
     */
    InstallStateUpdatedListener installStateUpdatedListener = null;

    public AppUpdater(Activity context)
    {
        this.context = context;
    }

    @Override
    public String getFeatureName()
    {
        return "In App Update";
    }

    private Task<AppUpdateInfo> getAppUpdateInfoTask()
    {
        // A new manager is created on each call rather than kept, so nothing is shared between
        // requests.
        return AppUpdateManagerFactory.create(context).getAppUpdateInfo();
    }

    final void triggerWithAlert(final String packageName, final PromptUpdateOptions options, final IOnPromptUpdateComplete complete)
    {
        // Wraps the activity so the alert uses the Holo dialog theme instead of the activity's own
        // theme.
        Context dialogContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle(options.title);
        builder.setMessage(options.message);
        // A forced update cannot be dismissed with back or an outside tap, and it gets no Cancel
        // button below.
        builder.setCancelable(!options.isForceUpdate);
        builder.setPositiveButton("Update", (dialog, which) ->
        {
            if (!options.isForceUpdate)
            {
                // Only a non-forced alert closes on Update; a forced alert stays on screen after
                // the store is opened.
                dialog.dismiss();
            }
            ApplicationUtil.openStorePage(context,packageName);
            // Progress 0 only signals that the store page was opened; this path reports no further
            // progress.
            complete.onDownloadProgressUpdate(0f);
        });

        if (!options.isForceUpdate)
        {
            builder.setNegativeButton("Cancel", (dialog, which) ->
                    complete.onFailure(new ErrorInfo(AppUpdaterErrorCode.UpdateCancelled,
                            "Update cancelled.")));
        }
        builder.create().show();
    }

    final UpdateStatus getStatus(int updateAvailability, int installStatus)
    {
        // A downloaded install wins over availability, e.g. DOWNLOADED with UPDATE_AVAILABLE still
        // yields UpdateDownloaded.
        if (installStatus == InstallStatus.DOWNLOADED)
        {
            return UpdateStatus.UpdateDownloaded;
        }

        switch (updateAvailability)
        {
            case UpdateAvailability.UPDATE_NOT_AVAILABLE:
                return UpdateStatus.UpdateNotAvailable;
            case UpdateAvailability.UPDATE_AVAILABLE:
                return UpdateStatus.UpdateAvailable;
            case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
                return UpdateStatus.UpdateInProgress;
            default:
                return UpdateStatus.Unknown;
        }
    }

    /**
     * UPDATE_AVAILABLE has no case here and maps to Unknown; the shown caller passes only values
     * other than it.
     */
    final AppUpdaterErrorCode getErrorCodeForPromptUpdate(int updateAvailability)
    {
        switch (updateAvailability)
        {
            case UpdateAvailability.UPDATE_NOT_AVAILABLE:
                return AppUpdaterErrorCode.UpdateNotAvailable;

            case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
                return AppUpdaterErrorCode.UpdateInProgress;

            default:
                return AppUpdaterErrorCode.Unknown;
        }
    }

    final void registerInstallListener(
            AppUpdateManager manager, boolean completeAutomatically, IOnPromptUpdateComplete complete)
    {
        // The field is set before registering so the listener can later unregister itself through
        // updater.installStateUpdatedListener.
        installStateUpdatedListener =
                new InstallStateListener(this, manager, completeAutomatically, complete);
        manager.registerListener(installStateUpdatedListener);
    }

    public void requestUpdateInfo(IOnRequestUpdateInfoComplete complete)
    {
        requestUpdateInfoInternal(new UpdateInfoListener(this, complete));
    }

    private void requestUpdateInfoInternal(IOnComplete<AppUpdateInfo> complete)
    {
        // Success passes the info with a null error; failure passes null info plus
        // UpdateInfoNotAvailable, using the exception's message when there is one, and callers
        // treat null info as the failure signal.
        getAppUpdateInfoTask().addOnCompleteListener(task ->
        {
            if (task.isSuccessful())
            {
                complete.onComplete(task.getResult(), null);
            }
            else
            {
                Exception exception = task.getException();
                complete.onComplete(
                        null,
                        new ErrorInfo(
                                AppUpdaterErrorCode.UpdateInfoNotAvailable,
                                exception != null
                                        ? exception.getMessage()
                                        : "Failed fetching update info."));
            }
        });
    }

    /**
     * PromptUpdateInfoListener decides between the in-app flow, completing an already downloaded
     * update, the alert fallback, or a failure.
     */
    public void promptUpdate(PromptUpdateOptions options, IOnPromptUpdateComplete complete)
    {
        requestUpdateInfoInternal(new PromptUpdateInfoListener(this, options, complete));
    }
}
