package com.syteno.library;

public final class R {

  private R() {
    // Master class can't be instantiated.
  }
}
