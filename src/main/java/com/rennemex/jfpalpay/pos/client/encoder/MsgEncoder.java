/*
 * Abstract base for encoders that wrap a raw byte payload into an output byte array.
 */
package com.rennemex.jfpalpay.pos.client.encoder;

public abstract class MsgEncoder {
  public abstract byte[] encode(byte[] data);
}
