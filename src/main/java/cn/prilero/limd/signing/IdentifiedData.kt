/*
 * Pairs a string id with a byte array, with equality based on the array's contents rather than its
 * identity.
 */
package cn.prilero.limd.signing

/**
 * 带标识的数据
 */
data class IdentifiedData(
    val id: String,
    val data: ByteArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IdentifiedData

        if (id != other.id) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    /**
     * Combines the id hash with the content hash, so instances that are equal also hash equally,
     * as equals requires.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + data.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "Grappa(id=$id, data=${data.contentToString()})"
    }
}
