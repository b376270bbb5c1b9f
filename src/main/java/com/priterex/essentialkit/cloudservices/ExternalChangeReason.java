/*
 * Reasons passed with a cloud data change: InitialSync, UserChange or ServerSync.
 */
package com.priterex.essentialkit.cloudservices;

public enum ExternalChangeReason
{
    InitialSync,
    UserChange,
    ServerSync
}
