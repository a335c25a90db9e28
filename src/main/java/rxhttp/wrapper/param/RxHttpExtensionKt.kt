/*
 * Converts a Kotlin reified type argument into a full java.lang.reflect.Type with
 * typeOf<T>().javaType, so that nested generic arguments such as List<User> survive erasure, and
 * passes that Type to the receiver's request methods. The BaseRxHttp extensions hand the Type
 * straight to q, u, x, B, E or g. The Await and Flow extensions first wrap it in an MSF or SSH
 * response parser from BaseRxHttp and then pass that parser to c. The Flow variants then pass the
 * result to n, or to r with a capacity that defaults to 2. The WithProgress Flow variants also
 * pass the progress callback to b.
 */
package rxhttp.wrapper.param

import java.io.IOException
import kotlinx.coroutines.flow.Flow
import rxhttp.b
import rxhttp.c
import rxhttp.n
import rxhttp.r
import rxhttp.wrapper.BodyParamFactory
import rxhttp.wrapper.CallFactory
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.entity.ProgressT
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * 使用reified避免传入或创建无用Parser对象
 */

/**
 * 返回 ObservableCall 对象，按泛型类型解析
 */
@JvmSynthetic
inline fun <reified T> BaseRxHttp.toObservable(): ObservableCall<T> = q(typeOf<T>().javaType)

/**
 * The whole List<T> type is reified here, not only T, so the element type reaches q. For example,
 * T = User yields the Type java.util.List<User> instead of a raw List.
 */
@JvmSynthetic
inline fun <reified T> BaseRxHttp.toObservableList(): ObservableCall<List<T>> = q(typeOf<List<T>>().javaType)

/**
 * 返回 ObservableCall 对象，按泛型类型解析
 */
@JvmSynthetic
inline fun <reified T> BaseRxHttp.toObservableSimple(): ObservableCall<T> = u(typeOf<T>().javaType)
/**
 * Builds the same Type as toObservableSimple but routes it to x instead of u, so both variants can
 * be used side by side.
 */
@JvmSynthetic
inline fun <reified T> BaseRxHttp.toObservableSimpleV2(): ObservableCall<T> = x(typeOf<T>().javaType)

/**
 * The key type is fixed to String, so only V is chosen by the caller. For example, V = Int
 * produces the Type java.util.Map<String, Integer>.
 */
@JvmSynthetic
inline fun <reified V> BaseRxHttp.toObservableMap(): ObservableCall<Map<String, V>> = q(typeOf<Map<String, V>>().javaType)


/**
 * 返回 ObservableCall 对象，按泛型类型解析
 */
@JvmSynthetic
inline fun <reified T> BaseRxHttp.toObservableSsh(): ObservableCall<T> = B(typeOf<T>().javaType)
/**
 * Builds the same Type as toObservableSsh but passes it to E rather than B.
 */
@JvmSynthetic
inline fun <reified T> BaseRxHttp.toObservableSshV2(): ObservableCall<T> = E(typeOf<T>().javaType)


/**
 * 同步请求
 */
@JvmSynthetic
@Throws(IOException::class)
inline fun <reified T> BaseRxHttp.execute(): T = g(typeOf<T>().javaType)

/**
 * Because of erasure, the cast only checks at runtime that g returned a List. Its elements are not
 * checked against T at this point.
 */
@JvmSynthetic
@Throws(IOException::class)
inline fun <reified T> BaseRxHttp.executeList(): List<T> = g(typeOf<List<T>>().javaType) as List<T>

/**
 * 返回Await对象，MSF格式数据解析
 */
@JvmSynthetic
inline fun <reified T : Any> CallFactory.toAwaitMsf() = c<T>(BaseRxHttp.wrapMSFResponseParser<T>(typeOf<T>().javaType))
/**
 * Same as toAwaitMsf except that the parser comes from wrapMSFResponseParserV2. The T : Any bound
 * keeps the parsed type non-null.
 */
@JvmSynthetic
inline fun <reified T : Any> CallFactory.toAwaitMsfV2() = c<T>(BaseRxHttp.wrapMSFResponseParserV2<T>(typeOf<T>().javaType))

/**
 * 返回Await对象，SSH格式数据解析
 */
@JvmSynthetic
inline fun <reified T : Any> CallFactory.toAwaitSsh() = c<T>(BaseRxHttp.wrapSSHResponseParser<T>(typeOf<T>().javaType))
/**
 * Same as toAwaitSsh except that the parser comes from wrapSSHResponseV2Parser. Note the different
 * name order from the MSF V2 wrapper.
 */
@JvmSynthetic
inline fun <reified T : Any> CallFactory.toAwaitSshV2() = c<T>(BaseRxHttp.wrapSSHResponseV2Parser<T>(typeOf<T>().javaType))


/**
 * 返回Flow对象，MSF格式数据解析，进度通过 progress 回调
 */
@JvmSynthetic
inline fun <reified T : Any> BodyParamFactory.flowMsfWithProgress(
    capacity: Int = 2,
    noinline progress: suspend (Progress) -> Unit
): Flow<T> = r(c(BaseRxHttp.wrapMSFResponseParser<T>(typeOf<T>().javaType)), capacity)
    .b(progress)

/**
 * 返回Flow对象，MSF格式数据解析
 */
@JvmSynthetic
inline fun <reified T : Any> CallFactory.flowMsf(): Flow<T> = n<T>(c(BaseRxHttp.wrapMSFResponseParser<T>(typeOf<T>().javaType)))

/**
 * 返回Flow对象，带进度ProgressT对象，MSF格式数据解析
 */
@JvmSynthetic
inline fun <reified T : Any> BodyParamFactory.progressFlowMsf(
    capacity: Int = 2
): Flow<ProgressT<T>> = r(c(BaseRxHttp.wrapMSFResponseParser<T>(typeOf<T>().javaType)), capacity)


/**
 * 返回Flow对象，MSF格式数据解析，进度通过 progress 回调
 */
@JvmSynthetic
inline fun <reified T : Any> BodyParamFactory.flowMsfV2WithProgress(
    capacity: Int = 2,
    noinline progress: suspend (Progress) -> Unit
): Flow<T> = r(c(BaseRxHttp.wrapMSFResponseParserV2<T>(typeOf<T>().javaType)), capacity)
    .b(progress)

/**
 * 返回Flow对象，MSF格式数据解析
 */
@JvmSynthetic
inline fun <reified T : Any> CallFactory.flowMsfV2(): Flow<T> = n<T>(c(BaseRxHttp.wrapMSFResponseParserV2<T>(typeOf<T>().javaType)))

/**
 * 返回Flow对象，带进度ProgressT对象，MSF格式数据解析
 */
@JvmSynthetic
inline fun <reified T : Any> BodyParamFactory.progressFlowMsfV2(
    capacity: Int = 2
): Flow<ProgressT<T>> = r(c(BaseRxHttp.wrapMSFResponseParserV2<T>(typeOf<T>().javaType)), capacity)


/**
 * 返回Flow对象，SSH格式数据解析，进度通过 progress 回调
 */
@JvmSynthetic
inline fun <reified T : Any> BodyParamFactory.flowSshWithProgress(
    capacity: Int = 2,
    noinline progress: suspend (Progress) -> Unit
): Flow<T> = r(c(BaseRxHttp.wrapSSHResponseParser<T>(typeOf<T>().javaType)), capacity)
    .b(progress)

/**
 * 返回Flow对象，SSH格式数据解析
 */
@JvmSynthetic
inline fun <reified T : Any> CallFactory.flowSsh(): Flow<T> = n<T>(c(BaseRxHttp.wrapSSHResponseParser<T>(typeOf<T>().javaType)))

/**
 * 返回Flow对象，带进度ProgressT对象，SSH格式数据解析
 */
@JvmSynthetic
inline fun <reified T : Any> BodyParamFactory.progressFlowSsh(
    capacity: Int = 2
): Flow<ProgressT<T>> = r(c(BaseRxHttp.wrapSSHResponseParser<T>(typeOf<T>().javaType)), capacity)


/**
 * 返回Flow对象，SSH格式数据解析，进度通过 progress 回调
 */
@JvmSynthetic
inline fun <reified T : Any> BodyParamFactory.flowSshV2WithProgress(
    capacity: Int = 2,
    noinline progress: suspend (Progress) -> Unit
): Flow<T> = r(c(BaseRxHttp.wrapSSHResponseV2Parser<T>(typeOf<T>().javaType)), capacity)
    .b(progress)

/**
 * 返回Flow对象，SSH格式数据解析
 */
@JvmSynthetic
inline fun <reified T : Any> CallFactory.flowSshV2(): Flow<T> = n<T>(c(BaseRxHttp.wrapSSHResponseV2Parser<T>(typeOf<T>().javaType)))

/**
 * 返回Flow对象，带进度ProgressT对象，SSH格式数据解析
 */
@JvmSynthetic
inline fun <reified T : Any> BodyParamFactory.progressFlowSshV2(
    capacity: Int = 2
): Flow<ProgressT<T>> = r(c(BaseRxHttp.wrapSSHResponseV2Parser<T>(typeOf<T>().javaType)), capacity)
