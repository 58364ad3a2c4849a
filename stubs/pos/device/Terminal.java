/*
 * Stand-in for the POS terminal's device parts (card reader, PIN pad, serial number), which are
 * not to be had here. The card and the PIN come from the run's input, as system properties:
 * pos.card (track 2 data, PAN=expiry...), pos.pin, and pos.sn for the serial number; the
 * printer adds what it is given to the file that pos.printer names (printer.txt by default).
 */
package pos.device;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Terminal {

    public static String serialNumber() {
        return System.getProperty("pos.sn", "SN0000000001");
    }

    /**
     * The presented card's track 2 data, or null when no card is presented within the time.
     */
    public static String readTrack2(int timeoutSeconds) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
        while (System.getProperty("pos.card", "").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        String track2 = System.getProperty("pos.card", "");
        return track2.isEmpty() ? null : track2;
    }

    /**
     * The PIN typed on the pad as an ISO 9564 format 0 block for the card number, encrypted with
     * the double-length PIN key; null when no PIN is typed.
     */
    public static byte[] enterPin(String pan, byte[] pinKey) throws Exception {
        String pin = System.getProperty("pos.pin", "");
        if (pin.isEmpty()) {
            return null;
        }
        String pinField = String.format("0%d%s", pin.length(), pin);
        while (pinField.length() < 16) {
            pinField += "F";
        }
        String panField = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
        byte[] block = new byte[8];
        for (int i = 0; i < 8; i++) {
            block[i] = (byte) (Integer.parseInt(pinField.substring(2 * i, 2 * i + 2), 16)
                    ^ Integer.parseInt(panField.substring(2 * i, 2 * i + 2), 16));
        }
        byte[] key = new byte[24];
        System.arraycopy(pinKey, 0, key, 0, 16);
        System.arraycopy(pinKey, 0, key, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return cipher.doFinal(block);
    }

    public static Boolean print(String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(System.getProperty("pos.printer", "printer.txt"), true)) {
            out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return true;
    }
}
