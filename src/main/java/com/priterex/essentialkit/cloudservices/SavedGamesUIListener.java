/*
 * Launches the saved-games intent from the cloud services' context, which must be an Activity,
 * with request code 0.
 */
package com.priterex.essentialkit.cloudservices;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

public final class SavedGamesUIListener implements OnSuccessListener<Intent> {
    public final CloudServices cloudServices;

    public SavedGamesUIListener(CloudServices cloudServices) {
        this.cloudServices = cloudServices;
    }

    @Override
    public final void onSuccess(Intent intent) {
        ((Activity) this.cloudServices.context).startActivityForResult(intent, 0);
    }
}
