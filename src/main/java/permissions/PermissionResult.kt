package permissions

/**
 * Whether the user granted a permission.
 */
class PermissionResult(val permission: String, val granted: Boolean)
