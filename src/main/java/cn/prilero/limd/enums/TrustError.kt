package cn.prilero.limd.enums

/** Why trust failed; errorId is the page's failure_id. */
enum class TrustError(val errorId: Int) {
    PASSWORD_PROTECTED(1),
    USER_DENIED_PAIRING(2)
}
