/*
 * Three numeric lock codes for file locking requests, held as long constants.
 */
package com.example.lib_base.afc;

// 用于控制文件的访问
public class AfcLockType {
    public static final  long LOCK_SHARED_NB = 5;
    public static final  long LOCK_EXCLUSIVE_NB = 6;
    public static final  long LOCK_UNLOCK_NB = 12;
}
