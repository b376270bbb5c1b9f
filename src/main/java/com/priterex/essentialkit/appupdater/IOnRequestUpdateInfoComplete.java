/*
 * Callback for an update-info request: an UpdateStatus on success, an ErrorInfo on failure.
 */
package com.priterex.essentialkit.appupdater;

import com.priterex.essentialkit.utilities.common.ErrorInfo;

public interface IOnRequestUpdateInfoComplete
{
    void onSuccess(UpdateStatus status);

    void onFailure(ErrorInfo error);
}
