/*
 * Maps status code 1 to "authorized" and 2 to "denied"; any other code throws
 * NullPointerException.
 */
package app.device;

public abstract class AuthorizationStatus {
    public static String statusName(int i) {
        if (i == 1) {
            return "authorized";
        }
        if (i == 2) {
            return "denied";
        }
        throw null;
    }
}
