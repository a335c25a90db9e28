/*
 * Runtime-retained so reflection can read it; marks observer methods and their NetType filter,
 * AUTO by default.
 */
package com.garrofen.common.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface NetWork {
    NetType netType() default NetType.AUTO;
}
