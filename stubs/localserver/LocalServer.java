// Local stand-in for the app's server: serves qaris, surahs, news and encrypted per-verse audio zips.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import java.util.zip.*;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LocalServer {
    static final String QARIS = read("qaris.json"), SURAHS = read("surahs.json"), NEWS = read("news.xml");
    static final Set<String> FOLDERS = new HashSet<>();
    static final Map<String, int[]> FILES = new HashMap<>(); // file -> {surah number, verses}

    static {
        Matcher m = Pattern.compile("\"folder\":\"([^\"]+)\"").matcher(QARIS);
        while (m.find()) FOLDERS.add(m.group(1));
        m = Pattern.compile("\"number\":(\\d+),.*?\"verses\":(\\d+),\"file\":\"([^\"]+)\"").matcher(SURAHS);
        while (m.find()) FILES.put(m.group(3), new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))});
    }

    static String read(String name) {
        try (InputStream in = LocalServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("missing resource " + name, e);
        }
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", LocalServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        }));
        Thread starter = new Thread(server::start); // dispatcher thread inherits daemon status
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            switch (path) {
                case "/qaris" -> send(ex, 200, "application/json; charset=utf-8", QARIS.getBytes(StandardCharsets.UTF_8));
                case "/surahs" -> send(ex, 200, "application/json; charset=utf-8", SURAHS.getBytes(StandardCharsets.UTF_8));
                case "/news" -> send(ex, 200, "application/rss+xml; charset=utf-8", NEWS.getBytes(StandardCharsets.UTF_8));
                default -> {
                    String[] p = path.split("/");
                    int[] s = p.length == 4 && p[1].equals("audio") && FOLDERS.contains(p[2]) ? FILES.get(p[3]) : null;
                    if (s == null) send(ex, 404, "text/plain", "not found".getBytes());
                    else send(ex, 200, "application/zip", zip(s[0], s[1]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static byte[] zip(int surah, int verses) throws Exception {
        Cipher c = Cipher.getInstance("AES");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(), "AES"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            for (int v = surah == 9 ? 1 : 0; v <= verses; v++) {
                z.putNextEntry(new ZipEntry(String.format("%03d%03d.mp3", surah, v)));
                z.write(c.doFinal(("surah " + surah + " verse " + v).getBytes(StandardCharsets.US_ASCII)));
                z.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        start(port);
        System.out.println("LocalServer listening on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join(); // server threads are daemons; keep main alive
    }
}
