package permissions;

import java.util.Map;

/** A screen that is handed the answer to a permission request it made for a page. */
public interface PermissionResultListener {
    /**
     * Same signature as PermissionListener.OnPermissionResult, so one screen can implement both.
     */
    void OnPermissionResult(int requestCode, boolean granted, PermissionResultCallback permissionResultCallback, Map<String, Boolean> permissionList);
}
