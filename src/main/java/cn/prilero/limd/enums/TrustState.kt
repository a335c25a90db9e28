package cn.prilero.limd.enums

/** Trust (pairing) steps; stateId is what the web page gets. */
enum class TrustState(val stateId: Int) {
    START(0),
    PROGRESS(1),
    SUCCESS(2),
    FAILURE(3)
}
