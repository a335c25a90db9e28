package cn.prilero.limd.data.response

/**
 * Envelope of the LIMD server's answers.
 */
data class BaseResponse<T>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T? = null
)
