package com.priterex.essentialkit.utilities.common.annotations;

// Marks a public member that the host's bindings generator leaves out.
public @interface SkipInCodeGenerator
{
}
