/*
 * Failure codes for app updates, with Unknown for any other cause.
 */
package com.priterex.essentialkit.appupdater;

public enum AppUpdaterErrorCode
{
    UpdateCancelled,
    UpdateNotAvailable,
    UpdateInProgress,
    UpdateInfoNotAvailable,
    Unknown
}
