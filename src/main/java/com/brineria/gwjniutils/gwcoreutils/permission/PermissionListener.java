/*
 * Each request reports one outcome: all granted, some denied, or some denied with no rationale
 * left to show.
 */
package com.brineria.gwjniutils.gwcoreutils.permission;

import java.util.List;

/**
 * Result of AndPermission.autoRequestPermission.
 */
public interface PermissionListener {
    void onSucceed(List<String> grantedPermissions);

    void onFailed(List<String> deniedPermissions);

    void onAlwaysDenied(List<String> deniedPermissions);
}
