package cn.prilero.limd.enums

/** Result of the sync before an install; stateId is the page's sync_error_code. */
enum class SyncState(val stateId: Int) {
    SUCCESS(0),
    OPEN_CONNECTION_ERROR(1)
}
