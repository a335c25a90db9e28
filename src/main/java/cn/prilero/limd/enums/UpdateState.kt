package cn.prilero.limd.enums

/** IPA update steps; stateId is what the web page gets. */
enum class UpdateState(val stateId: Int) {
    START(0),
    PROGRESS(1),
    SUCCESS(2),
    FAILURE(3)
}
