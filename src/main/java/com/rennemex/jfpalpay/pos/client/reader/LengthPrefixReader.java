package com.rennemex.jfpalpay.pos.client.reader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a reply framed as LengthPrefixEncoder frames a request: two bytes of length, high byte
 * first, then that many bytes, which it returns.
 */
public class LengthPrefixReader extends ResponseReader {

    @Override
    public byte[] read(InputStream is) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(readBytes(is, 2));
        byte[] head = all.toByteArray();
        if (head.length < 2) {
            throw new IOException("no reply");
        }
        int length = (head[0] & 0xFF) << 8 | (head[1] & 0xFF);
        if (head.length - 2 < length) {
            all.write(readBytes(is, length - (head.length - 2)));
        }
        byte[] data = all.toByteArray();
        if (data.length - 2 < length) {
            throw new IOException("reply cut short");
        }
        byte[] body = new byte[length];
        System.arraycopy(data, 2, body, 0, length);
        return body;
    }
}
