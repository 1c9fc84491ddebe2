package app.device

/**
 * Permissions whose status the core script receives, by their codes in PermissionNames.
 */
internal enum class Permission(private val code: Int) {
    CAMERA(1),
    CALENDAR(2),
    MICROPHONE(3);

    fun permissionName(): String = PermissionNames.permissionName(code)

    fun permissionKey(): String = PermissionNames.permissionKey(code)
}

/**
 * A permission's status, by its code in AuthorizationStatus.
 */
internal enum class Authorization(private val code: Int) {
    AUTHORIZED(1),
    NOT_AUTHORIZED(2);

    fun statusName(): String = AuthorizationStatus.statusName(code)
}
