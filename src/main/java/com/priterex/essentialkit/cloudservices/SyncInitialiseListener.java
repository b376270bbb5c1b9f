/*
 * Acts as the first step of a sync. Once initialisation succeeds it starts opening the snapshot;
 * an initialisation error ends the sync with that message.
 */
package com.priterex.essentialkit.cloudservices;

import com.priterex.essentialkit.cloudservices.ICloudServices.IInitialiseListener;

public final class SyncInitialiseListener implements IInitialiseListener {
    public final CloudServices cloudServices;

    public SyncInitialiseListener(CloudServices cloudServices) {
        this.cloudServices = cloudServices;
    }

    @Override
    public final void onSuccess() {
        this.cloudServices.startOpeningSnapshot();
    }

    @Override
    public final void onFailed(String error) {
        this.cloudServices.onSyncronizeFinished(error);
    }
}
