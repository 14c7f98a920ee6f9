/*
 * Runs a minimal HTTP server on loopback that streams downloaded HLS files to the player. execute
 * records which media folder may be served; only the first call binds the socket and starts a
 * daemon accept loop, and later calls just switch sMedia. Each connection is handled to completion
 * by serve before the next accept. finish closes the socket, so the blocked accept throws,
 * isClosed turns true and the loop ends.
 */
package com.lorlezo.aliyunplayer.videoChace;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Serves a downloaded HLS video (its .m3u8 and segments) to the player over loopback port 30045.
 * The request path is the file's absolute path; only files inside the folder of the media passed
 * to {@link #execute} are served.
 */
public class M3u8Server {
    private static final int PORT = 30045;

    private static ServerSocket sServer;
    /**
     * Written by execute on the caller's thread and read by serve on the accept thread, hence
     * volatile.
     */
    private static volatile String sMedia;

    public static synchronized void execute(String media) {
        // Set before the early return so that a server which is already running switches to the
        // new folder.
        sMedia = media;
        if (sServer != null) {
            return;
        }
        try {
            final ServerSocket server = new ServerSocket(PORT, 16, InetAddress.getByName("127.0.0.1"));
            sServer = server;
            Thread thread = new Thread(() -> {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        serve(socket);
                    } catch (IOException e) {
                        // The server was closed, or the player dropped the connection.
                    }
                }
            }, "M3u8Server");
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            // If binding fails, for example because the port is taken, sServer stays null and the
            // next execute tries again.
            sServer = null;
        }
    }

    public static synchronized void finish() {
        if (sServer != null) {
            try {
                sServer.close();
            } catch (IOException ignored) {
                // Already closed.
            }
            // Cleared so that the next execute binds a fresh socket instead of returning early.
            sServer = null;
        }
    }

    private static void serve(Socket socket) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = reader.readLine();
        OutputStream out = socket.getOutputStream();
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        // For a request line like "GET /data/x/v/a.ts HTTP/1.1", the second token is the
        // percent-decoded file path; a line with fewer than two tokens gets a 404.
        File file = parts.length > 1 ? new File(Uri.decode(parts[1])) : null;
        // The canonical path resolves ".." and links before the check, which needs the media name
        // as a whole path segment: with sMedia "v", "/data/x/v/a.ts" passes but "/data/x/vv/a.ts"
        // does not.
        if (file == null || !file.isFile() || !file.getCanonicalPath().contains("/" + sMedia + "/")) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return;
        }
        // Any file not ending in .m3u8 is sent as an MPEG-TS segment.
        String type = file.getName().endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "video/mp2t";
        // Content-Length is the file size and Connection is close, because the accept loop closes
        // the socket after this single response.
        String head = "HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + file.length()
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        out.flush();
    }
}
