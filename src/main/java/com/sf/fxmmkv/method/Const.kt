/*
 * Type names as reflection prints them, in bare forms such as "int" or
 * "java.util.Set<java.lang.String>" and in the "class "-prefixed forms Class.toString() gives for
 * non-primitive classes, where "[B" is a byte array. The get and put handlers compare return types
 * against VOID_TYPE_NAME.
 */
package com.sf.fxmmkv.method

const val VOID_TYPE_NAME = "void"
const val STRING_TYPE_NAME = "java.lang.String"
const val STRING_CLASS_NAME = "class java.lang.String"
const val INT_TYPE_NAME = "int"
const val INTEGER_CLASS_NAME = "class java.lang.Integer"
const val LONG_TYPE_NAME = "long"
const val LONG_CLASS_NAME = "class java.lang.Long"
const val DOUBLE_CLASS_NAME = "class java.lang.Double"
const val DOUBLE_TYPE_NAME = "double"
const val FLOAT_TYPE_NAME = "float"
const val FLOAT_CLASS_NAME = "class java.lang.Float"
const val BOOLEAN_TYPE_NAME = "boolean"
const val BOOLEAN_CLASS_NAME = "class java.lang.Boolean"
const val STRING_SET_TYPE_NAME = "java.util.Set<java.lang.String>"

const val BYTE_ARRAY_CLASS_NAME = "class [B"
const val CLASS_KEYWORD = "class"
const val ARRAY_CLASS_PREFIX = "$CLASS_KEYWORD ["
