/*
 * Lets a feature report its name through getFeatureName.
 */
package com.priterex.essentialkit.utilities.common.interfaces;

public interface IFeature
{
    String getFeatureName();
}
