/*
 * Maps codes 1 to 3 to Android permission strings and to matching key names. The same code picks
 * the same permission in both methods, and any other code throws NullPointerException.
 */
package app.device;

public abstract class PermissionNames {
    public static String permissionName(int i) {
        if (i == 1) {
            return "android.permission.CAMERA";
        }
        if (i == 2) {
            return "android.permission.WRITE_CALENDAR";
        }
        if (i == 3) {
            return "android.permission.RECORD_AUDIO";
        }
        throw null;
    }

    public static String permissionKey(int i) {
        if (i == 1) {
            return "camera_permission";
        }
        if (i == 2) {
            return "calendar_permission";
        }
        if (i == 3) {
            return "microphone_permission";
        }
        throw null;
    }
}
