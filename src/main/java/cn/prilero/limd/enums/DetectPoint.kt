package cn.prilero.limd.enums

/** Where a detection starts; every step whose pointId is not below the start runs, in this order. */
enum class DetectPoint(val pointId: Int) {
    TRUST(0),
    UPDATE(1),
    INSTALL(2),
    GET_ACCESS_KEY(3)
}
