/*
 * Holds rs bytes together with their signature bytes, comparing and hashing both arrays by content
 * so that equal data in distinct arrays counts as equal.
 */
package cn.prilero.limd.signing

/**
 * rs 数据及其签名
 */
data class RsBundle(
    val rs: ByteArray,
    val rsSig: ByteArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RsBundle

        if (!rs.contentEquals(other.rs)) return false
        if (!rsSig.contentEquals(other.rsSig)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = rs.contentHashCode()
        result = 31 * result + rsSig.contentHashCode()
        return result
    }

    /**
     * The string lists every byte of both arrays, so large payloads give long output.
     */
    override fun toString(): String {
        return "Rs(rs=${rs.contentToString()}, rsSig=${rsSig.contentToString()})"
    }
}
