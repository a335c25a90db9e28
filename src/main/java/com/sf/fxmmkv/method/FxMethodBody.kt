/*
 * Marker interface that declares no members for implementers.
 */
package com.sf.fxmmkv.method

interface FxMethodBody
