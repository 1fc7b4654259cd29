package permissions;

import java.util.Map;

/**
 * A screen that asks Android for permissions on behalf of its page and hands the result back.
 */
public interface PermissionListener {
    /**
     * granted is true only when every permission in permissionList is held.
     */
    void OnPermissionResult(int requestCode, boolean granted, PermissionResultCallback permissionResultCallback, Map<String, Boolean> permissionList);

    void requestPermissions(int requestCode, PermissionResultCallback permissionResultCallback, Map<String, Boolean> permissions);
}
