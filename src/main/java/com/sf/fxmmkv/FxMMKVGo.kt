/*
 * Builds dynamic proxies for interfaces so each interface method call is handled by an
 * FXMMKVMethod resolved from its Method and cached. create validates the interface, then the
 * handler answers equals, hashCode and toString itself and sends every other call through
 * findOrCreateMethod, passing the raw arguments on.
 */
package com.sf.fxmmkv

import com.sf.fxmmkv.method.DefaultFxMethod
import com.sf.fxmmkv.method.FXMMKVMethod
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

object FxMMKVGo {

    /**
     * Shared by all proxies; because every insert happens under the lock after a re-check, each
     * Method is resolved at most once.
     */
    private val methodCache = ConcurrentHashMap<Method, FXMMKVMethod>()

    /**
     * Double-checked lookup: the lock-free read serves cached entries, and the re-read inside the
     * lock stops two threads from resolving the same method twice.
     */
    private fun findOrCreateMethod(method: Method): FXMMKVMethod {
        var result = methodCache[method]
        if (result != null) return result
        synchronized(methodCache) {
            result = methodCache[method]
            if (result == null) {
                result = DefaultFxMethod().apply {
                    resolve(method)
                    methodCache[method] = this
                }
            }
            return result as FXMMKVMethod
        }
    }

    /**
     * Walks the service and, breadth-first, all of its super-interfaces; a generic type parameter
     * on any of them rejects the service.
     */
    private fun <T> validateService(service: Class<T>){
        if(!service.isInterface){
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        val check = ArrayDeque<Class<*>>(1)
        check.add(service)
        while (!check.isEmpty()){
            val candidate: Class<*> = check.removeFirst()
            if (candidate.typeParameters.isNotEmpty()) {
                val message = StringBuilder("Type parameters are unsupported on ").append(candidate.name)
                if (candidate != service) {
                    message.append(" which is an interface of ").append(service.name)
                }
                throw IllegalArgumentException(message.toString())
            }
            Collections.addAll(check,*candidate.interfaces)
        }
    }

    fun <T> create(service: Class<T>): T {
        validateService(service)
        return Proxy.newProxyInstance(
            service.classLoader,
            arrayOf<Class<*>>(service),
            object: InvocationHandler{
                override fun invoke(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
                    // A null proxy or method yields null instead of dispatching.
                    if(proxy == null||method == null){
                        return null
                    }
                    // hashCode and toString run against the service Class object and
                    // bypass the method cache; equals compares proxy identity.
                    if(method.declaringClass == Any::class.java){
                        if(method.name == "equals"){
                            return proxy === args?.getOrNull(0)
                        }
                        return method.invoke(service, *(args ?: arrayOf()))
                    }
                    // args is null for methods with no parameters and is passed through as is.
                    return findOrCreateMethod(method).invoke(args)
                }
            }
        ) as T
    }
}
