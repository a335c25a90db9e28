package cn.prilero.limd.enums

enum class CheckIpaInstallResult {
    INSTALLED,
    NOT_INSTALLED,
    NOT_CONNECTED,
    ERROR
}
