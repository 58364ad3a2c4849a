/*
 * Parses a byte message into a map from tag to value bytes. The message is a fixed ASCII header
 * followed by tag/length/value records. Each record holds a one-byte BCD tag length, the UTF-8
 * tag, a four-byte BCD value length and the value. parse returns null when the header is wrong or
 * when any record runs past the end of the data. A repeated tag keeps its last value, and a lookup
 * of an absent tag returns null.
 */
package com.rennemex.jfpalpay.pos.client.msg;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SocketMsg {
  public static final byte[] HEADER = "##JFSocketMsg##".getBytes();
  private Map<String, byte[]> parts;

  private SocketMsg() {
    parts = new HashMap<String, byte[]>();
  }

  public static int bcdToInt(final byte bcd) {
    // Reads two packed decimal digits, high nibble first; for example, 0x42 gives 4*10+2 = 42.
    return ((bcd & 0xF0) >> 4) * 10 + (bcd & 0x0F);
  }

  public static SocketMsg parse(final byte[] data) throws UnsupportedEncodingException {
    if (data.length < HEADER.length) { return null; }
    final byte[] header = new byte[HEADER.length];
    System.arraycopy(data, 0, header, 0, HEADER.length);
    if (!"##JFSocketMsg##".equals(new String(header))) { return null; }
    SocketMsg socketMsg = new SocketMsg();
    // The bound is data.length - 1, so a single trailing byte after the last record is ignored.
    for (int i = HEADER.length; i < data.length - 1;) {
      int pos = i;
      byte[] tmp = new byte[1];
      System.arraycopy(data, pos, tmp, 0, tmp.length);
      pos++;
      int tagLengthInt = bcdToInt(tmp[0]);
      // Rejects a tag that would run past the data before any copy is made.
      if (tagLengthInt > data.length - pos) { return null; }
      byte[] tagBytes = new byte[tagLengthInt];
      System.arraycopy(data, pos, tagBytes, 0, tagBytes.length);
      String tag = new String(tagBytes, "UTF-8");
      pos += tagLengthInt;

      byte[] lengthBytes = new byte[4];
      if (lengthBytes.length > data.length - pos) { return null; }
      System.arraycopy(data, pos, lengthBytes, 0, lengthBytes.length);
      pos += lengthBytes.length;
      int length = 0;
      for (int j = 0; j < lengthBytes.length; j++) {
        // The four BCD bytes form an eight-digit decimal number, most significant first; for
        // example, 00 00 01 23 gives 1*100 + 23 = 123.
        length += Math.pow(100, lengthBytes.length - j - 1) * bcdToInt(lengthBytes[j]);
      }
      if (length > MAX_LENGTH || length > data.length - pos) { return null; }
      byte[] tmpValueBytes = new byte[length];
      System.arraycopy(data, pos, tmpValueBytes, 0, tmpValueBytes.length);

      pos += length;
      i = pos;
      socketMsg.put(tag, tmpValueBytes);
    }
    return socketMsg;
  }

  private void put(String tag, byte[] bytes) {
    parts.put(tag, bytes);
  }

  public byte[] getBody() {
    return get(SocketMsgTagEnum.TAG_BODY.getTag());
  }

  public byte[] get(String tag) {
    return parts.get(tag);
  }

  /**
   * 99999999 is the largest value eight BCD digits can hold.
   */
  private static final int MAX_LENGTH = (int) Math.pow(100, 4) - 1;
}
