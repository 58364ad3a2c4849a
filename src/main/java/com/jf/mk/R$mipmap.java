/*
 * Holds the integer resource identifier of the mipmap named app_launcher.
 */
package com.jf.mk;

public final class R$mipmap {
  public static final int app_launcher = 2131492864;

  private R$mipmap() {
  }
}
