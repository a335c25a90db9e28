package com.garrofen.util;

import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Null-tolerant checks and conditional callbacks. Every callback form does nothing when the
 * callback itself is null.
 */
public class ObjectUtils {

    /**
     * 如果指定的参数为空：执行 defaultFunction
     * 负责 执行 function
     *
     * @param data            指定的参数
     * @param function        要执行的操作
     * @param defaultFunction 为null时执行的操作
     * @param <T>             指定的参数类型
     */
    public static <T> void ifNullOrElse(T data, @Nullable Function<T> function, @Nullable NoParamFunction defaultFunction) {
        // Exactly one branch is considered. A non-null data with a null function runs nothing, and
        // defaultFunction is not used as a fallback.
        if (data == null) {//无效
            if (defaultFunction != null) {
                defaultFunction.run();
            }
        } else {//有效
            if (function != null) {
                function.apply(data);
            }
        }
    }

    /**
     * 比较内部的值是否相等
     *
     * @param o1  比较数据 1
     * @param o2  比较数据 2
     * @param <T> 对比的数据类型
     * @return 是否相等，都为null返回true
     */
    public static <T> boolean isEqual(T o1, T o2) {
        if (o1 == null && o2 == null) {//都是null
            return true;
        } else if (o1 != null && o2 != null) {//都不为null的时候判断内容是否相等
            // Every type branch ends in equals, so mixed boxed types are unequal. Integer 1 versus
            // Long 1L is false. Float.equals treats NaN as equal to NaN, and 0.0f as unequal to
            // -0.0f.
            if (o1 instanceof String && o2 instanceof String) {//字符串判断 值
                return o1.equals(o2);
            }
            if (o1 instanceof Integer && o2 instanceof Integer) {//整形判断 值
                return o1.equals(o2);
            }
            if (o1 instanceof Long && o2 instanceof Long) {//长整形判断 值
                return o1.equals(o2);
            }
            if (o1 instanceof Float && o2 instanceof Float) {//浮点判断 值
                return o1.equals(o2);
            }
            if (o1 instanceof Double && o2 instanceof Double) {//浮点判断 值
                return o1.equals(o2);
            }
            if (o1 instanceof Boolean && o2 instanceof Boolean) {//布尔判断 值
                return o1.equals(o2);
            }
            return o1.equals(o2);
        } else {//一个为null一个不为null
            return false;
        }
    }

    /**
     * 比较内部的值是否不相等
     *
     * @param o1  比较数据 1
     * @param o2  比较数据 2
     * @param <T> 对比的数据类型
     * @return 是否不相等，都为null返回false
     */
    public static <T> boolean isNotEqual(T o1, T o2) {
        return !isEqual(o1, o2);
    }

    /**
     * 判断指定值是否有内容
     *
     * @param data 指定的待 检查的参数
     * @return 为 true 不为空，反之为空
     */
    public static boolean isNotEmpty(Object data) {
        return !isEmpty(data);
    }

    /**
     * 判断 指定值是否有内容
     *
     * @param data  数据
     * @param cover 判断是 大于还是等于，默认大于 cover
     * @return true：大于，false：等于或小于
     */
    public static boolean hasSizeGreaterThan(Object data, int cover) {
        // Types not listed below, such as Integer, always return false. With a negative cover, any
        // listed type returns true, even when empty.
        if (data == null) {//数据为null 同样断言 小于 cover
            return false;
        }
        // Length is measured in chars of toString(). For "abc", cover 2 gives true and cover 3
        // gives false.
        if (data instanceof CharSequence && ((CharSequence) data).toString().length() > cover) {//判断是否为 CharSequence 类型，如 String，断言是否 大于 cover
            return true;
        }
        if (data.getClass().isArray() && Array.getLength(data) > cover) {//判断是否为 数组，断言是否 大于 cover
            return true;
        }
        if (data instanceof Collection<?> && ((Collection<?>) data).size() > cover) {//判断是否为 Collection 类型，如 ArrayList，断言是否 大于 cover
            return true;
        }
        if (data instanceof Map && ((Map<?, ?>) data).size() > cover) {//判断是否为 Map 类型，如 HashMap，断言是否 大于 cover
            return true;
        }
        if (data instanceof SimpleArrayMap<?, ?> && ((SimpleArrayMap<?, ?>) data).size() > cover) {//判断是否为 SimpleArrayMap 类型，如 ArrayMap，断言是否 大于 cover
            return true;
        }
        if (data instanceof SparseArray<?> && ((SparseArray<?>) data).size() > cover) {//判断是否为 SparseArray 类型，断言是否 大于 cover
            return true;
        }
        if (data instanceof SparseBooleanArray && ((SparseBooleanArray) data).size() > cover) {//判断是否为 SparseBooleanArray 类型，断言是否 大于 cover
            return true;
        }
        if (data instanceof SparseIntArray && ((SparseIntArray) data).size() > cover) {//判断是否为 SparseIntArray 类型，断言是否 大于 cover
            return true;
        }
        if (data instanceof SparseLongArray && ((SparseLongArray) data).size() > cover) {//判断是否为 SparseLongArray 类型，断言是否 大于 cover
            return true;
        }
        if (data instanceof LongSparseArray<?> && ((LongSparseArray<?>) data).size() > cover) {//判断是否为 LongSparseArray 类型，断言是否 大于 cover
            return true;
        }
        return false;
    }

    /**
     * 判断参数 是否为null
     *
     * @param data 要判断的参数
     * @return true：为null，false：不为null。
     */
    public static boolean isNull(Object data) {
        return data == null;
    }

    /**
     * 判断 指定值是否有内容
     *
     * @param data 指定的待 检查的参数
     * @return 为true 为空，反之为不为空
     */
    public static boolean isEmpty(Object data) {
        // Any non-null object of an unlisted type is never empty, so Integer 0, Boolean false and
        // " " all count as non-empty.
        if (data == null) {//所有对象为null 检测
            return true;
        }
        if (data instanceof CharSequence && ((CharSequence) data).toString().length() == 0) {//判断是否为 CharSequence 类型，如 String
            return true;
        }
        if (data.getClass().isArray() && Array.getLength(data) == 0) {//判断是否为 数组
            return true;
        }
        if (data instanceof Collection<?> && ((Collection<?>) data).isEmpty()) {//判断是否为 Collection 类型，如 ArrayList
            return true;
        }
        if (data instanceof Map && ((Map<?, ?>) data).isEmpty()) {//判断是否为 Map 类型，如 HashMap
            return true;
        }
        if (data instanceof SimpleArrayMap<?, ?> && ((SimpleArrayMap<?, ?>) data).isEmpty()) {//判断是否为 SimpleArrayMap 类型，如 ArrayMap
            return true;
        }
        if (data instanceof SparseArray<?> && ((SparseArray<?>) data).size() == 0) {//判断是否为 SparseArray 类型
            return true;
        }
        if (data instanceof SparseBooleanArray && ((SparseBooleanArray) data).size() == 0) {//判断是否为 SparseBooleanArray 类型
            return true;
        }
        if (data instanceof SparseIntArray && ((SparseIntArray) data).size() == 0) {//判断是否为 SparseIntArray 类型
            return true;
        }
        if (data instanceof SparseLongArray && ((SparseLongArray) data).size() == 0) {//判断是否为 SparseLongArray 类型
            return true;
        }
        if (data instanceof LongSparseArray<?> && ((LongSparseArray<?>) data).size() == 0) {//判断是否为 LongSparseArray 类型
            return true;
        }
        return false;
    }

    /**
     * 判断 指定值是否有内容
     *
     * @param data  数据
     * @param cover 判断是 小于或等于 还是 大于，默认小于或者等于 cover
     * @return true：小于或者等于，false：大于
     */
    public static boolean hasSizeAtMost(Object data, int cover) {
        // This is the exact negation, so null and unlisted types return true here.
        return !hasSizeGreaterThan(data, cover);
    }

    /**
     * 判断参数 是否不为null
     *
     * @param data 要判断的参数
     * @return true：不为null，false：为null。
     */
    public static boolean isNotNull(Object data) {
        return data != null;
    }

    /**
     * 如果指定的参数为null、true。不为null、false
     * 负责 输出 Boolean 的 是否 为空
     *
     * @param data     指定的参数
     * @param function 要执行的操作
     * @param <T>      指定的参数类型
     */
    public static <T> void acceptIsNull(T data, Function<Boolean> function) {
        if (function != null) {
            // The callback receives true when data is null, and it runs whether or not data is
            // null.
            boolean isNull = data == null;//是否为null
            function.apply(isNull);//执行输出 Boolean 的 是否 为空
        }
    }

    /**
     * 如果指定的参数为空：则返回 defaultValue
     * 负责 有效值 的取值
     *
     * @param data         指定的参数
     * @param defaultValue 为空时取的值
     * @param <T>          指定的参数类型
     * @return 如果指定的参数为空：则返回 defaultValue ,否则返回参数
     */
    public static <T> T defaultIfEmpty(T data, T defaultValue) {
        // Replaces anything isEmpty accepts, such as "" or an empty list. defaultValue is returned
        // as is, even when it is null.
        boolean isEmpty = isEmpty(data);//是否为空
        if (isEmpty) { //为空
            return defaultValue;
        } else { //有效
            return data;
        }
    }

    /**
     * 如果指定的参数为空：执行 function
     * 负责 执行 function
     *
     * @param data     指定的参数
     * @param function 要执行的操作
     * @param <T>      指定的参数类型
     */
    public static <T> void ifEmpty(T data, Function<T> function) {
        boolean isEmpty = isEmpty(data);//是否为空
        if (isEmpty) {//为空
            // The function receives data itself, which here is null or empty.
            if (function != null) {
                function.apply(data);
            }
        }
    }

    /**
     * 判断输入两个参数是否相等
     * 负责 执行 function
     *
     * @param data1    指定的参数1，泛型参数相等
     * @param data2    指定的参数2，泛型参数相等
     * @param function 要执行的操作
     * @param <T>      指定的参数类型
     */
    public static <T> void ifEqual(T data1, T data2, NoParamFunction function) {
        boolean equal = isEqual(data1, data2);
        if (equal) {//相等
            if (function != null) {
                function.run();
            }
        }
    }

    /**
     * 如果指定的参数为false
     * 负责 执行 function
     *
     * @param data     指定的参数，为false触发
     * @param function 要执行的操作
     */
    public static void ifFalse(Boolean data, NoParamFunction function) {
        // A null Boolean triggers neither ifFalse nor ifTrue.
        if (data != null && !data) {//有效并且为false
            if (function != null) {
                function.run();
            }
        }
    }

    /**
     * 如果指定的参数不为空：
     * 负责 执行 function
     *
     * @param data     指定的参数
     * @param function 要执行的操作
     * @param <T>      指定的参数类型
     */
    public static <T> void ifNotEmpty(T data, Function<T> function) {
        boolean isNotEmpty = isNotEmpty(data);//是否不为空
        if (isNotEmpty) {//不为空
            if (function != null) {
                function.apply(data);
            }
        }
    }

    /**
     * 判断输入两个参数是否不相等
     * 负责 执行 function
     *
     * @param data1    指定的参数1，泛型参数相等
     * @param data2    指定的参数2，泛型参数相等
     * @param function 要执行的操作
     * @param <T>      指定的参数类型
     */
    public static <T> void ifNotEqual(T data1, T data2, NoParamFunction function) {
        boolean notEqual = isNotEqual(data1, data2);//是否不相等
        if (notEqual) {//不相等
            if (function != null) {
                function.run();
            }
        }
    }

    /**
     * 判断 指定值是否有内容
     * 负责 执行 function
     *
     * @param data     数据
     * @param cover    判断是 大于还是等于，默认大于 cover
     * @param function 要执行的操作
     * @param <T>      指定的参数类型
     */
    public static <T> void ifSizeGreater(T data, int cover, Function<T> function) {
        if (hasSizeGreaterThan(data, cover)) {//有内容
            if (function != null) {
                // Receives data only when hasSizeGreaterThan is true, so data is never null here.
                function.apply(data);
            }
        }
    }

    /**
     * 如果指定的参数为null
     * 负责 执行 function
     *
     * @param data     指定的参数
     * @param function 要执行的操作
     */
    public static void ifNull(Object data, NoParamFunction function) {
        if (data == null) {//为null才触发
            if (function != null) {
                function.run();
            }
        }
    }

    /**
     * 如果指定的参数为空：则返回 defaultValue
     * 负责 有效值 的取值
     *
     * @param data         指定的参数
     * @param defaultValue 为空时取的值
     * @param <T>          指定的参数类型
     * @return 如果指定的参数为空：则返回 defaultValue  ,否则返回参数
     */
    public static <T> T defaultIfNull(T data, T defaultValue) {
        // Only null is replaced. Unlike defaultIfEmpty, "" and empty collections are returned
        // unchanged.
        return data == null ? defaultValue : data;
    }

    /**
     * 如果指定的参数不为null：执行 function
     *
     * @param data     指定的参数
     * @param function 要执行的操作
     * @param <T>      指定的参数类型
     */
    public static <T> void ifNotNull(T data, Function<T> function) {
        if (data != null && function != null) {
            function.apply(data);
        }
    }

    /**
     * 判断 指定值是否有内容
     * 负责 执行 function
     *
     * @param data     数据
     * @param cover    判断是 小于或等于 还是 大于，默认小于或者等于 cover
     * @param function 要执行的操作
     * @param <T>      指定的参数类型
     */
    public static <T> void ifSizeAtMost(T data, int cover, Function<T> function) {
        // Null data passes this check, so the function may receive null.
        if (hasSizeAtMost(data, cover)) {
            if (function != null) {
                function.apply(data);
            }
        }
    }

    /**
     * 如果指定的参数为true
     * 负责 执行 function
     *
     * @param data     指定的参数
     * @param function 要执行的操作
     */
    public static void ifTrue(Boolean data, NoParamFunction function) {
        if (data != null && data) {//有效并且为true
            if (function != null) {
                function.run();
            }
        }
    }
}
