package cn.prilero.limd.jna

/**
 * A listener of CompleteCallbackHub.
 */
interface CompleteListener : CompleteCallback
