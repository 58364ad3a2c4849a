/*
 * Frames a payload by putting its length in front as two big-endian bytes; for example, a 300-byte
 * payload gets the prefix 0x01 0x2C.
 */
package com.rennemex.jfpalpay.pos.client.encoder;

public class LengthPrefixEncoder extends MsgEncoder {
  private byte[] toLengthBytes(int length) {
    byte[] lengthBytes = new byte[2];
    // Only the low 16 bits of the length survive these casts.
    lengthBytes[0] = (byte) (length >> 8);
    lengthBytes[1] = (byte) length;
    return lengthBytes;
  }

  @Override
  public byte[] encode(byte[] data) {
    byte [] lengthBytes = toLengthBytes(data.length);
    byte[] result = new byte[lengthBytes.length + data.length];
    System.arraycopy(lengthBytes, 0, result, 0, lengthBytes.length);
    System.arraycopy(data, 0, result, lengthBytes.length, data.length);
    return result;
  }
}
