/*
 * Returns the set of resource codes for a given resource type.
 */
package com.calnotor.msboot.data.permission;

import java.util.Set;

public interface PermissionResourceService {

    Set<String> getResourceCodeSet(String resourceType);
}
