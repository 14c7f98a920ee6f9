// Stand-in for the app's server (see AppServer): its wire protocol.
package com.lorlezo.stubs.server;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's wire protocol as its own code writes it: the MD5 sign of OkhttpDefault/OkhttpUpload,
 * the reply envelope of DataEncryptInterceptorNew, the phone encryption of TKUserModel, and the
 * parsing of queries, urlencoded forms and multipart bodies.
 */
final class Protocol {
    /** Key and IV of the reply envelope, as DataEncryptInterceptorNew gives them. */
    static final String REPLY_KEY = "YOUR_AES_KEY_16B";
    static final String REPLY_IV = "YOUR_AES_IV_16B_";
    /** Key (and IV) with which TKUserModel encrypts the phone number ("mob"). */
    static final String PHONE_KEY = "AES_KEY_16_BYTES";

    private Protocol() {
    }

    /** 32 lower-case hex digits of the MD5 of the UTF-8 text, as Md5Util.MD5Encode. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The sign the app computes over these parameters: every pair but "sign" into a map sorted by
     * name (a repeated name keeps its last value), the "k=v" texts joined with no separator, then
     * the secret of the map's app_id, through MD5.
     */
    static String sign(List<String[]> pairs, String secret) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signedMap(pairs).entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(text.append(secret).toString());
    }

    static TreeMap<String, String> signedMap(List<String[]> pairs) {
        TreeMap<String, String> map = new TreeMap<>();
        for (String[] pair : pairs) {
            if (!"sign".equals(pair[0])) {
                map.put(pair[0], pair[1]);
            }
        }
        return map;
    }

    /** The last value of name among the pairs, or null. */
    static String last(List<String[]> pairs, String name) {
        String value = null;
        for (String[] pair : pairs) {
            if (pair[0].equals(name)) {
                value = pair[1];
            }
        }
        return value;
    }

    /** "a=1&b=x%20y" to its decoded pairs, in order ("+" is a space, as OkHttp reads queries). */
    static List<String[]> parseUrlEncoded(String text) {
        List<String[]> pairs = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return pairs;
        }
        for (String part : text.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            pairs.add(new String[]{decode(name), decode(value)});
        }
        return pairs;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** A part of a multipart/form-data body. */
    static final class Part {
        final String name;
        final String fileName;
        final byte[] body;

        Part(String name, String fileName, byte[] body) {
            this.name = name;
            this.fileName = fileName;
            this.body = body;
        }
    }

    /** The parts of a multipart body with this boundary (from the Content-Type). */
    static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // the closing delimiter
            }
            int headersStart = start + 2; // after CRLF
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int contentEnd = next - 2; // the CRLF before the delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            parts.add(new Part(headerParam(headers, "name"), headerParam(headers, "filename"), content));
            pos = next;
        }
        return parts;
    }

    /** A parameter of the Content-Disposition header: name="x" or filename="y". */
    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String piece : line.split(";")) {
                String p = piece.trim();
                if (p.startsWith(param + "=")) {
                    String value = p.substring(param.length() + 1);
                    return value.startsWith("\"") && value.endsWith("\"") && value.length() > 1
                            ? value.substring(1, value.length() - 1) : value;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** AES/CBC/PKCS5Padding of the UTF-8 text, as Base64 (what DataEncryptInterceptorNew decrypts). */
    static String encryptReply(String text) {
        return Base64.getEncoder().encodeToString(
                aes(Cipher.ENCRYPT_MODE, REPLY_KEY, REPLY_IV, text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decryptReply(String base64) {
        return new String(aes(Cipher.DECRYPT_MODE, REPLY_KEY, REPLY_IV, Base64.getMimeDecoder().decode(base64)),
                StandardCharsets.UTF_8);
    }

    /** The phone number in a "mob" parameter (Base64 of AES/CBC with key = IV = PHONE_KEY). */
    static String decryptPhone(String mob) {
        try {
            byte[] plain = aes(Cipher.DECRYPT_MODE, PHONE_KEY, PHONE_KEY, Base64.getMimeDecoder().decode(mob));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "手机号格式错误");
        }
    }

    static String encryptPhone(String phone) {
        return Base64.getEncoder().encodeToString(
                aes(Cipher.ENCRYPT_MODE, PHONE_KEY, PHONE_KEY, phone.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] aes(int mode, String key, String iv, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
