package permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One pending permission request. The keys of the map are the permissions asked for; their values
 * become whether each is granted. When all are held already, the answer is given at once;
 * otherwise Android is asked and the activity passes its result to onRequestPermissionsResult.
 * The answer goes to the activity's PermissionListener.OnPermissionResult.
 */
public class PermissionRequest {
    private final Activity activity;
    private final int requestCode;
    private final PermissionResultCallback callback;
    private final Map<String, Boolean> permissions;

    public PermissionRequest(Activity activity, int requestCode, PermissionResultCallback callback, Map<String, Boolean> permissions) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
        this.permissions = permissions;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions.keySet()) {
            boolean granted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            // The caller's map is changed in place. Putting an existing key changes no structure,
            // so the keySet loop can go on.
            permissions.put(permission, granted);
            if (!granted) {
                missing.add(permission);
            }
        }
        // With nothing missing, the answer comes before the constructor returns. The activity must
        // implement PermissionListener, or the cast throws ClassCastException.
        if (missing.isEmpty()) {
            ((PermissionListener) activity).OnPermissionResult(requestCode, true, callback, permissions);
        } else {
            // Only the missing permissions are asked for, so the system dialog leaves out those
            // already held.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] grantResults) {
        // A result for another request code belongs to another request and is ignored.
        if (requestCode != this.requestCode) {
            return;
        }
        // Both lengths are checked. A cancelled request can give empty arrays, which leaves the
        // constructor's false values in place.
        for (int i = 0; i < permissionNames.length && i < grantResults.length; i++) {
            permissions.put(permissionNames[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        // Judged over the whole map, so the permissions held from the start count too.
        boolean granted = !permissions.containsValue(false);
        ((PermissionListener) activity).OnPermissionResult(requestCode, granted, callback, permissions);
    }
}
