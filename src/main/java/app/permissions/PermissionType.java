/*
 * Order matters, because PermissionManager derives request codes from each constant's ordinal.
 */
package app.permissions;

/**
 * The groups of runtime permissions the app asks for.
 */
public enum PermissionType {
    BLUETOOTH,
    NOTIFICATIONS
}
