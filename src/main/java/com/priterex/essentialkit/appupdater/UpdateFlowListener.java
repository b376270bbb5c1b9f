/*
 * Turns the end of the store's update flow into a callback. A failed task counts as
 * RESULT_IN_APP_UPDATE_FAILED and RESULT_OK returns quietly. Any other code fails the prompt's
 * callback and then unregisters the install state listener that the updater holds.
 */
package com.priterex.essentialkit.appupdater;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.install.model.ActivityResult;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

// The end of the store's update flow: progress and success come through InstallStateListener.
public final class UpdateFlowListener implements OnCompleteListener<Integer> {
    public final PromptUpdateInfoListener listener;

    public UpdateFlowListener(PromptUpdateInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<Integer> task) {
        int result = task.isSuccessful() ? task.getResult() : ActivityResult.RESULT_IN_APP_UPDATE_FAILED;
        if (result == Activity.RESULT_OK) {
            return;
        }
        // A user cancel maps to UpdateCancelled; every other non-OK code, including the
        // failed-task value, maps to Unknown.
        this.listener.complete.onFailure(new ErrorInfo(result == Activity.RESULT_CANCELED
                ? AppUpdaterErrorCode.UpdateCancelled : AppUpdaterErrorCode.Unknown, "Update flow ended with result " + result));
        InstallStateListener installStateListener = (InstallStateListener) this.listener.updater.installStateUpdatedListener;
        installStateListener.manager.unregisterListener(installStateListener);
    }
}
