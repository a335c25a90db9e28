package cn.prilero.limd.enums

/** Install steps; stateId is what the web page gets. */
enum class InstallState(val stateId: Int) {
    START(0),
    SYNC_PROCESS(1),
    SYNC_SUCCESS(2),
    SYNC_FAILURE(3),
    PROGRESS(4),
    SUCCESS(5),
    FAILURE(6)
}
