/*
 * Maps each PermissionType to a list of platform permissions by API level, checks them with
 * ContextCompat, and records each request in a private SharedPreferences file keyed by the enum's
 * name. canRequest combines that record with the system's rationale flag, so callers ask it before
 * requestPermission. On an API level where a type has no permissions, isGranted is always true for
 * that type.
 */
package app.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests the runtime permissions of each PermissionType. It remembers which types
 * were asked for, since the system no longer shows its dialog for a type that was refused for good.
 */
public class PermissionManager {
    /**
     * Keys are PermissionType names, stored as true once requested; renaming a constant loses its
     * record.
     */
    private final SharedPreferences requested;

    public PermissionManager(Context context) {
        requested = context.getSharedPreferences("com.alrorio.author.igla.permissions", Context.MODE_PRIVATE);
    }

    /**
     * Bluetooth needs its runtime permissions from API 31 and notifications from API 33; below
     * that a type has none.
     */
    private static String[] permissionsOf(PermissionType type) {
        switch (type) {
            case BLUETOOTH:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    return new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE};
                }
                break;
            case NOTIFICATIONS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return new String[]{Manifest.permission.POST_NOTIFICATIONS};
                }
                break;
        }
        // Reached for a type that has no permissions on this API level; the empty array makes
        // isGranted return true.
        return new String[0];
    }

    public boolean isGranted(PermissionType type, Context context) {
        for (String permission : permissionsOf(type)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean hasAllPermissions(Context context) {
        for (PermissionType type : PermissionType.values()) {
            // Stops at the first type that is not granted.
            if (!isGranted(type, context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * False once the system would no longer show its dialog: the type was asked for before and
     * the system gives no rationale for any of its permissions.
     */
    public boolean canRequest(PermissionType type, Context context) {
        // A type never asked for always gets its first request.
        if (!requested.getBoolean(type.name(), false)) {
            return true;
        }
        for (String permission : permissionsOf(type)) {
            // The cast requires an Activity context. Example: asked once and refused gives a
            // rationale, so true; refused for good, or already granted, gives no rationale for any
            // permission, so false.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }

    public void requestPermission(PermissionType type, Activity activity) {
        // Written before the request, so a dismissed dialog still counts as asked; apply writes in
        // the background.
        requested.edit().putBoolean(type.name(), true).apply();
        // The request code is the ordinal plus one: BLUETOOTH gives 1 and NOTIFICATIONS gives 2,
        // so reordering the enum changes them.
        ActivityCompat.requestPermissions(activity, permissionsOf(type), type.ordinal() + 1);
    }
}
