/*
 * Non-instantiable holder class with no members.
 */
package com.priterex.essentialkit.cloudservices;

public final class ResourceIds {
    private ResourceIds() {
    }
}
