/*
 * Base for readers that take one response from a stream; readBytes collects raw chunks into a
 * single byte array.
 */
package com.rennemex.jfpalpay.pos.client.reader;

import com.rennemex.jfpalpay.pos.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ResponseReader {
  public abstract byte[] read(InputStream is) throws IOException;

  protected byte[] readBytes(InputStream is, final int expectedLength) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int length;
    int lengthAll = 0;
    byte[] buffer = new byte[1024];
    // Reads chunks of up to 1024 bytes until expectedLength is reached or the stream ends. The
    // result can be shorter than expected, or longer when the last chunk overshoots.
    while (lengthAll < expectedLength && (length = is.read(buffer, 0, buffer.length)) != -1) {
      baos.write(buffer, 0, length);
      lengthAll += length;
      Logger.debug("length=%s, lengthAll=%s", length, lengthAll);
    }
    Logger.info("receive: msgLength=%s", lengthAll);
    return baos.toByteArray();
  }
}
