/*
 * Holds the integer resource identifier of the drawable named start.
 */
package com.jf.mk;

public final class R$drawable {
  public static final int start = 2131165307;

  private R$drawable() {
  }
}
