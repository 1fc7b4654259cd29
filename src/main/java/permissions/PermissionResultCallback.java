package permissions;

import java.util.Map;

/** Receives the answer to a permission request made through a PermissionListener screen. */
public interface PermissionResultCallback {
    /**
     * permissions maps each permission asked for to whether it is held.
     */
    void onResult(int requestCode, boolean granted, Map<String, Boolean> permissions);
}
