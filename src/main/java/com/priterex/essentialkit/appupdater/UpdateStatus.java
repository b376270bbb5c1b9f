/*
 * States an update-info request can report, from available through downloaded, or Unknown.
 */
package com.priterex.essentialkit.appupdater;

public enum UpdateStatus
{
    UpdateAvailable,
    UpdateNotAvailable,
    UpdateInProgress,
    UpdateDownloaded,
    Unknown
}
