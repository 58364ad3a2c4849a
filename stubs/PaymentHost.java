/*
 * Stand-in for the payment host that the POS library talks to (the real one is not to be had).
 * Run: java stubs/PaymentHost.java <port>   (binds 127.0.0.1)
 *
 * Each request is an ISO 8583 message (2 BCD bytes of message type, an 8-byte bitmap, the
 * fields) framed with a two-byte length; each reply is framed the same way and holds a SocketMsg
 * ("##JFSocketMsg##", then the part "body" with the reply message). The host answers from what a
 * request carries: 0800 hands out a master key (F60.3 002) or, under it, PIN and MAC keys (001);
 * payments and pre-authorisations get a reference number and an authorisation code; a cancel,
 * refund, completion or reversal whose original it has not seen gets 25, a payment without an
 * amount 13, a message whose MAC is wrong A0. A scan order (0700) waits for its customer: a
 * query (0300) finds it paid when its order number ends in "-paid", closed (Q8) when it ends in
 * "-closed", else still unpaid (Q7); an order by the code the customer shows (0600) is paid at
 * once. Their answers tell the terminal to query after 1, 1 and 1 seconds (F60).
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * main fills the field table and the reply texts, then gives each accepted connection its own
 * thread; serve reads one length-framed request, answer unpacks it into a map keyed by field
 * number (0 holding the message type), picks a reply code and fills a reply map, and pack encodes
 * that map before serve wraps it, frames it and closes the connection. The threads share keys,
 * which holds per terminal its master, PIN and MAC keys in that order, and seen, where a request
 * answered 00 (other than 0800 or a query found paid) is stored under its reference number and,
 * where it has them, its authorisation code and its terminal, batch and trace number, so that a
 * later message can find its original; the entries -1 and -2 in a stored request mark it as used
 * up or paid. A terminal must take a master key (0800 with 002) before PIN and MAC keys, and those
 * before a MAC on its messages can pass. The serial counter is synchronised, so numbers drawn from
 * it differ within one run.
 */
public class PaymentHost {

    /** Field formats: number, type (N BCD, Z track BCD, A text, B bytes), length prefix digits, length. */
    private static final String FORMATS = "2 N 2 19,3 N 0 6,4 N 0 12,11 N 0 6,12 N 0 6,13 N 0 4,15 N 0 4,18 A 2 32,"
            + "22 N 0 3,23 N 0 3,25 N 0 2,26 N 0 2,35 Z 2 37,36 Z 3 104,37 A 0 12,38 A 0 6,39 A 0 2,41 A 0 8,"
            + "42 A 0 15,46 A 3 999,47 A 3 999,48 A 3 999,49 A 0 3,53 N 0 16,55 B 3 255,56 A 3 999,60 N 3 17,"
            + "61 N 3 29,62 B 3 512,63 A 3 163,64 B 0 8";
    private static final Map<Integer, String[]> format = new HashMap<>();
    private static final Map<String, String> messages = new HashMap<>();
    private static final Map<String, byte[][]> keys = new ConcurrentHashMap<>();
    private static final Map<String, Map<Integer, Object>> seen = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static int serial = 100000;

    public static void main(String[] args) throws Exception {
        for (String spec : FORMATS.split(",")) {
            String[] f = spec.split(" ");
            format.put(Integer.parseInt(f[0]), f);
        }
        String[] texts = {"00", "交易成功", "13", "无效金额", "25", "找不到原始交易", "40", "不支持的交易",
                "97", "终端未登记", "A0", "MAC校验错", "Q7", "等待用户支付", "Q8", "订单已关闭"};
        for (int i = 0; i < texts.length; i += 2) {
            messages.put(texts[i], texts[i + 1]);
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("PaymentHost on 127.0.0.1:" + args[0]);
        while (true) {
            final Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] request = new byte[in.readUnsignedShort()];
            in.readFully(request);
            byte[] reply = pack(answer(request));
            ByteArrayOutputStream msg = new ByteArrayOutputStream();
            msg.write("##JFSocketMsg##".getBytes(StandardCharsets.US_ASCII));
            msg.write(0x04);
            msg.write("body".getBytes(StandardCharsets.US_ASCII));
            msg.write(bcd(String.format("%08d", reply.length)));
            msg.write(reply);
            OutputStream out = s.getOutputStream();
            out.write(new byte[]{(byte) (msg.size() >> 8), (byte) msg.size()});
            out.write(msg.toByteArray());
            out.flush();
        } catch (java.io.EOFException e) {
            // a connection that sent nothing, such as a check that the host listens
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] bcd(String digits) {
        byte[] out = new byte[(digits.length() + 1) / 2];
        for (int i = 0; i < digits.length(); i++) {
            out[i / 2] |= Character.digit(digits.charAt(i), 16) << (i % 2 == 0 ? 4 : 0);
        }
        return out;
    }

    private static String digits(byte[] bcd, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(Character.forDigit(bcd[i / 2] >> (i % 2 == 0 ? 4 : 0) & 0x0F, 16));
        }
        return sb.toString().toUpperCase();
    }

    private static Map<Integer, Object> unpack(byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data);
        Map<Integer, Object> fields = new TreeMap<>();
        byte[] head = new byte[10];
        in.get(head);
        fields.put(0, digits(head, 4));
        for (int n = 2; n <= 64; n++) {
            if ((head[2 + (n - 1) / 8] & 0x80 >> ((n - 1) % 8)) == 0) {
                continue;
            }
            String[] f = format.get(n);
            int prefix = Integer.parseInt(f[2]);
            int length = Integer.parseInt(f[3]);
            if (prefix > 0) {
                byte[] count = new byte[prefix == 2 ? 1 : 2];
                in.get(count);
                length = Integer.parseInt(digits(count, count.length * 2));
            }
            if (f[1].equals("N") || f[1].equals("Z")) {
                int skip = prefix == 0 && length % 2 == 1 ? 1 : 0;
                byte[] value = new byte[(length + skip + 1) / 2];
                in.get(value);
                fields.put(n, digits(value, length + skip).substring(skip).replace('D', '='));
            } else {
                byte[] value = new byte[length];
                in.get(value);
                fields.put(n, f[1].equals("B") ? value : new String(value, StandardCharsets.UTF_8).trim());
            }
        }
        return fields;
    }

    private static byte[] pack(Map<Integer, Object> fields) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(bcd((String) fields.get(0)));
        byte[] bitmap = new byte[8];
        for (int n : fields.keySet()) {
            if (n > 0) {
                bitmap[(n - 1) / 8] |= 0x80 >> ((n - 1) % 8);
            }
        }
        out.write(bitmap);
        for (Map.Entry<Integer, Object> field : fields.entrySet()) {
            if (field.getKey() == 0) {
                continue;
            }
            String[] f = format.get(field.getKey());
            int prefix = Integer.parseInt(f[2]);
            int max = Integer.parseInt(f[3]);
            byte[] value;
            int length;
            if (f[1].equals("B")) {
                value = (byte[]) field.getValue();
                length = value.length;
            } else if (f[1].equals("A")) {
                String text = prefix == 0 ? String.format("%-" + max + "s", field.getValue()) : field.getValue().toString();
                value = text.getBytes(StandardCharsets.UTF_8);
                length = value.length;
            } else {
                String text = field.getValue().toString().replace('=', 'D');
                while (prefix == 0 && text.length() < max + max % 2) {
                    text = "0" + text;
                }
                length = text.length();
                value = bcd(text);
            }
            if (prefix > 0) {
                out.write(bcd(String.format(prefix == 2 ? "%02d" : "%04d", length)));
            }
            out.write(value);
        }
        return out.toByteArray();
    }

    private static byte[] des3(int mode, String transformation, byte[] key16, byte[] data) throws Exception {
        byte[] key = Arrays.copyOf(key16, 24);
        System.arraycopy(key16, 0, key, 16, 8);
        Cipher cipher = Cipher.getInstance(transformation);
        if (transformation.contains("CBC")) {
            cipher.init(mode, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
        } else {
            cipher.init(mode, new SecretKeySpec(key, "DESede"));
        }
        return cipher.doFinal(data);
    }

    private static byte[] newKey() {
        byte[] key = new byte[16];
        random.nextBytes(key);
        return key;
    }

    private static byte[] keyWithCheck(byte[] tmk, byte[] key) throws Exception {
        byte[] out = Arrays.copyOf(des3(Cipher.ENCRYPT_MODE, "DESede/ECB/NoPadding", tmk, key), 20);
        System.arraycopy(des3(Cipher.ENCRYPT_MODE, "DESede/ECB/NoPadding", key, new byte[8]), 0, out, 16, 4);
        return out;
    }

    private static synchronized String next() {
        return String.valueOf(++serial);
    }

    private static Map<Integer, Object> answer(byte[] request) throws Exception {
        Map<Integer, Object> req = unpack(request);
        String mti = (String) req.get(0);
        String terminal = (String) req.get(41);
        String f60 = (String) req.getOrDefault(60, "");
        String kind = mti + "/" + (f60.length() >= 2 ? f60.substring(0, 2) : "");
        Map<Integer, Object> reply = new TreeMap<>();
        reply.put(0, String.format("%04d", Integer.parseInt(mti) + 10));
        for (int n : new int[]{3, 4, 11, 25, 41, 42, 60}) {
            if (req.containsKey(n)) {
                reply.put(n, req.get(n));
            }
        }
        String code = "00";
        byte[][] k = keys.get(terminal == null ? "" : terminal);
        byte[] mac = (byte[]) req.get(64);
        if (mac != null) {
            byte[] data = Arrays.copyOf(request, request.length - 8);
            byte[] out = k == null || k[2] == null ? null
                    : des3(Cipher.ENCRYPT_MODE, "DESede/CBC/NoPadding", k[2], Arrays.copyOf(data, (data.length + 7) / 8 * 8));
            if (out == null || !Arrays.equals(mac, Arrays.copyOfRange(out, out.length - 8, out.length))) {
                code = "A0";
            }
        }
        Map<Integer, Object> original = null;
        if (req.containsKey(37)) {
            original = seen.get("ref" + req.get(37));
        } else if (req.containsKey(38)) {
            original = seen.get("auth" + req.get(38));
        } else if (req.containsKey(61)) {
            original = seen.get(terminal + "/" + f60.substring(2, 8) + "/" + ((String) req.get(61)).substring(6, 12));
        }
        boolean payment = kind.equals("0200/22") || kind.equals("0100/10") || mti.equals("0700") || mti.equals("0600");
        if (!code.equals("00")) {
            // refused as it stands
        } else if (mti.equals("0800") && f60.endsWith("002")) {
            byte[] tmk = newKey();
            keys.put(terminal, new byte[][]{tmk, null, null});
            reply.put(62, tmk);
        } else if (mti.equals("0800")) {
            if (k == null) {
                code = "97";
            } else {
                k[1] = newKey();
                k[2] = newKey();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(keyWithCheck(k[0], k[1]));
                out.write(keyWithCheck(k[0], k[2]));
                reply.put(62, out.toByteArray());
                reply.put(60, "00000001001");
            }
        } else if (payment && (!req.containsKey(4) || Long.parseLong((String) req.get(4)) == 0)) {
            code = "13";
        } else if (mti.equals("0300")) {
            String order = original == null ? "" : String.valueOf(original.get(18));
            code = original == null ? "25" : order.endsWith("-paid") || original.containsKey(-2) ? "00" : order.endsWith("-closed") ? "Q8" : "Q7";
            if (code.equals("00")) {
                original.put(-2, "paid");
                for (int n : new int[]{4, 12, 13, 18, 48}) {
                    reply.put(n, original.get(n));
                }
                reply.put(37, req.get(37));
                reply.put(39, code);
                reply.put(56, messages.get(code));
                return reply;
            }
        } else if (!payment && !kind.startsWith("0200/2") && !kind.equals("0220/25") && !kind.startsWith("0100/1")
                && !mti.equals("0400") && !mti.equals("0240")) {
            code = "40";
        } else if (!payment && (original == null || original.containsKey(-1))) {
            code = "25";
        }
        if (code.equals("00") && !mti.equals("0800")) {
            String ref = String.format("%012d", Long.parseLong(next()));
            String auth = payment ? next() : (String) req.getOrDefault(38, "");
            reply.put(37, ref);
            reply.put(38, auth);
            if (original != null && !kind.equals("0200/20")) {
                original.put(-1, "done");
            }
            seen.put("ref" + ref, req);
            if (mti.equals("0700") || mti.equals("0600")) {
                req.put(48, "01" + (mti.equals("0600") ? "0000000000000002" : "0000000000000001"));
                reply.put(48, req.get(48));
                reply.put(60, "00" + "0002" + "60" + "05" + "1F1F1");
                if (mti.equals("0600")) {
                    req.put(-2, "paid");
                }
            }
            if (kind.equals("0100/10")) {
                seen.put("auth" + auth, req);
            }
            if (req.containsKey(11) && f60.length() >= 8) {
                seen.put(terminal + "/" + f60.substring(2, 8) + "/" + req.get(11), req);
            }
        }
        reply.put(12, new SimpleDateFormat("HHmmss").format(new Date()));
        reply.put(13, new SimpleDateFormat("MMdd").format(new Date()));
        reply.put(39, code);
        reply.put(56, messages.get(code));
        System.out.println("PaymentHost " + kind + " -> " + code);
        return reply;
    }
}
