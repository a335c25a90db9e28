/*
 * Named results for native pairing codes; AppleDevice.pair maps any code not listed here to ERROR.
 */
package cn.prilero.limd.device

enum class PairingResult(val code: Int) {
    PAIRING_SUCCESS(0),
    PASSWORD_PROTECTED(-17),
    USER_DENIED_PAIRING(-18),
    PAIRING_DIALOG_RESPONSE_PENDING(-19),
    ERROR(Int.MAX_VALUE)
    ;

    companion object {
        fun getAll() = values().clone()
    }
}
