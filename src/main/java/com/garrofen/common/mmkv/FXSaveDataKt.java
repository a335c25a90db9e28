/*
 * Exposes FXSaveData.Companion.getSaveData() to Java callers as a plain static method.
 */
package com.garrofen.common.mmkv;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class FXSaveDataKt {
  @JvmStatic
  @NotNull
  public static FXSaveData getFXSaveData() {
    return FXSaveData.Companion.getSaveData();
  }
}
