/*
 * Groups the callback interfaces used by the cloud save code, which works on Play Games snapshots.
 * Most of them pair onSuccess with an onFailure that carries a String error. The others are single
 * notifications: a data change with its reason and changed keys, a user change with a player id,
 * loaded contents as JSON, or a bare completion.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import java.util.List;

import org.json.JSONObject;

public interface ICloudServices
{
    interface IActionCompleteListener
    {
        void onComplete();
    }

    interface ICloseSnapshotListener
    {
        void onSuccess();

        void onFailure(String error);
    }

    interface IExternalDataChangedListener
    {
        void onChange(ExternalChangeReason reason, String[] changedKeys);
    }

    interface IInitialiseListener
    {
        void onSuccess();

        void onFailed(String error);
    }

    interface ILoadSnapshotsListener
    {
        /**
         * SnapshotLoader fills this list with frozen metadata copies, which stay valid after the
         * buffer is released.
         */
        void onSuccess(List<SnapshotMetadata> snapshots);

        void onFailure(String error);
    }

    interface ILoadSnapshotsContentsListener
    {
        void onSuccess(JSONObject contents);
    }

    interface IOnUserChangedListener
    {
        void onChange(String playerId);
    }

    interface IOpenSnapshotListener
    {
        void onSuccess(Snapshot snapshot);

        void onFailure(String error);
    }

    interface ISyncronizeListener
    {
        void onSuccess();

        void onFailure(String error);
    }
}
