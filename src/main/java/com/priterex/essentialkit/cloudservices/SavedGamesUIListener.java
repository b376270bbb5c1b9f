package com.priterex.essentialkit.cloudservices;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

public final class i_2 implements OnSuccessListener<Intent> {
    public final CloudServices cloudServices;

    public i_2(CloudServices cloudServices) {
        this.cloudServices = cloudServices;
    }

    @Override
    public final void onSuccess(Intent intent) {
        ((Activity) this.cloudServices.context).startActivityForResult(intent, 0);
    }
}
