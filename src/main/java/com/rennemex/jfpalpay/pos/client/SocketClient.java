/*
 * Runs one blocking exchange per call over a fresh socket. It connects with NetConfig's address
 * and timeout, writes the length-prefixed frame and reads the length-prefixed reply, then unwraps
 * the reply's SocketMsg body. Nothing carries over between calls.
 */
package com.rennemex.jfpalpay.pos.client;

import com.rennemex.jfpalpay.pos.client.encoder.LengthPrefixEncoder;
import com.rennemex.jfpalpay.pos.client.encoder.MsgEncoder;
import com.rennemex.jfpalpay.pos.client.msg.SocketMsg;
import com.rennemex.jfpalpay.pos.client.reader.LengthPrefixReader;
import com.rennemex.jfpalpay.pos.client.reader.ResponseReader;
import com.rennemex.jfpalpay.pos.utils.Logger;
import com.rennemex.jfpalpay.pos.utils.NetConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends one framed message to the payment host at NetConfig's address and returns the body of
 * its SocketMsg reply.
 */
public class SocketClient {
    private final MsgEncoder encoder = new LengthPrefixEncoder();
    private final ResponseReader reader = new LengthPrefixReader();

    public byte[] send(byte[] message) throws IOException {
        // try-with-resources closes the socket on every path, including the bad-reply exception.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(NetConfig.host, NetConfig.port), NetConfig.CONNECT_TIMEOUT);
            // With a read timeout set, a silent host ends in SocketTimeoutException, an
            // IOException, instead of blocking forever.
            socket.setSoTimeout(NetConfig.READ_TIMEOUT);
            OutputStream out = socket.getOutputStream();
            out.write(encoder.encode(message));
            out.flush();
            // Only the length is logged, never the message bytes.
            Logger.info("send: msgLength=%s", message.length);
            SocketMsg reply = SocketMsg.parse(reader.read(socket.getInputStream()));
            // A reply that fails to parse or has no body is raised as an IOException, so callers
            // treat it like a network failure.
            if (reply == null || reply.getBody() == null) {
                throw new IOException("bad reply");
            }
            return reply.getBody();
        }
    }
}
