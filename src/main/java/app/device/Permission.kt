package app.device

/**
 * Permissions whose status the core script receives. PermissionNames takes them in their int form,
 * 1 to 3 in this order (PrefixArrays).
 */
internal enum class Permission {
    CAMERA,
    CALENDAR,
    MICROPHONE;

    private val code get() = PrefixArrays.copyPrefix(entries.size)[ordinal]

    fun permissionName(): String = PermissionNames.permissionName(code)

    fun permissionKey(): String = PermissionNames.permissionKey(code)
}

/**
 * A permission's status, by its int form in AuthorizationStatus (1 and 2 in this order).
 */
internal enum class Authorization {
    AUTHORIZED,
    NOT_AUTHORIZED;

    fun statusName(): String = AuthorizationStatus.statusName(PrefixArrays.copyPrefix(entries.size)[ordinal])
}
