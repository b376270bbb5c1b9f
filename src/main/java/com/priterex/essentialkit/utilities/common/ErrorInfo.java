/*
 * Immutable error value: an enum code of any type plus a text description.
 */
package com.priterex.essentialkit.utilities.common;

public final class ErrorInfo
{
    public final Enum<?> code;
    public final String description;

    public ErrorInfo(Enum<?> code, String description)
    {
        this.code = code;
        this.description = description;
    }
}
