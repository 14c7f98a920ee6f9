// Stand-in for the app's server (see AppServer): its image codes.
package com.lorlezo.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The picture of an image code: its digits drawn as seven-segment figures in a grey-scale PNG,
 * as the "data:image/png;base64,..." text VerifyCodeDialog shows.
 */
final class Captcha {
    /** Segments a-g of each digit, as bits 0-6. */
    private static final int[] DIGITS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
    /** x, y, width, height of segments a-g in a 12x24 cell. */
    private static final int[][] SEGMENTS = {{0, 0, 12, 3}, {9, 0, 3, 12}, {9, 12, 3, 12}, {0, 21, 12, 3},
            {0, 12, 3, 12}, {0, 0, 3, 12}, {0, 10, 12, 3}};

    private Captcha() {
    }

    static String dataUrl(String digits) {
        int width = digits.length() * 20 + 10;
        int height = 40;
        byte[][] pixels = new byte[height][width];
        for (byte[] row : pixels) {
            java.util.Arrays.fill(row, (byte) 0xff);
        }
        for (int i = 0; i < digits.length(); i++) {
            int mask = DIGITS[digits.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((mask & (1 << s)) == 0) {
                    continue;
                }
                int[] r = SEGMENTS[s];
                for (int y = 8 + r[1]; y < 8 + r[1] + r[3]; y++) {
                    for (int x = 10 + i * 20 + r[0]; x < 10 + i * 20 + r[0] + r[2]; x++) {
                        pixels[y][x] = 0x20;
                    }
                }
            }
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png(pixels, width, height));
    }

    private static byte[] png(byte[][] pixels, int width, int height) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 0, 0, 0, 0}); // 8-bit grey, no interlace
            chunk(out, "IHDR", header.toByteArray());
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(image);
            for (byte[] row : pixels) {
                z.write(0); // no filter
                z.write(row);
            }
            z.close();
            chunk(out, "IDAT", image.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] name = type.getBytes("US-ASCII");
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
