/*
 * Enumerates domain and key string pairs, each of which may be null; BASIC has neither, and
 * REGULATORY_MODEL_NUMBER has a key without a domain.
 */
package cn.prilero.limd.device

enum class LockdownKey(val domain: String?, val key: String?) {
    BASIC(null, null),
    IS_ASSOCIATED("com.apple.fmip", "IsAssociated"),
    SYS_CFG_DATA("com.apple.mobile.internal", "SysCfgData"),
    REGULATORY_MODEL_NUMBER(null, "RegulatoryModelNumber"),
    FAIR_PLAY_DEVICE_TYPE("com.apple.mobile.iTunes", "FairPlayDeviceType"),
    FAIR_PLAY_CERTIFICATE("com.apple.mobile.iTunes", "FairPlayCertificate"),
    KEY_TYPE_SUPPORT_VERSION("com.apple.mobile.iTunes", "KeyTypeSupportVersion")
    ;
}
