/*
 * Stand-in for the app's API server, which can't be had. Not the real backend: a small working
 * replacement on loopback (plain HTTP, a CONNECT relay for https, and an HTTPS server with the committed
 * key stubs/server/backend.p12), started by the tests and by hand (main). The app reaches it through the
 * JVM proxy settings http(s).proxyHost/Port, so it answers every path for any Host. The store and
 * the endpoints it answers are in Api, the request parsing in Req.
 */
package com.bravidor.sway.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    private static final char[] KEY_PASS = "changeit".toCharArray();

    private final File dataDir;
    private final Api api;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> tunnels = ConcurrentHashMap.newKeySet();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket relay;

    private StandInServer(File seed) throws IOException {
        dataDir = Files.createTempDirectory("sway-standin-").toFile();
        api = new Api(seed, dataDir);
    }

    /** Starts with the default seed stubs/server/seed.json (relative to the working directory). */
    public static StandInServer start() {
        return start(new File("stubs/server/seed.json"));
    }

    public static StandInServer start(File seed) {
        try {
            StandInServer s = new StandInServer(seed);
            s.open(seed);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start: " + e, e);
        }
    }

    private void open(File seed) throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(lo, 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(seed)));
        https.createContext("/", this::handle);
        https.setExecutor(pool);
        https.start();
        relay = new ServerSocket(0, 50, lo);
        pool.execute(this::relayLoop);
    }

    private static SSLContext sslContext(File seed) throws Exception {
        File key = new File(seed.getAbsoluteFile().getParentFile(), "backend.p12");
        if (!key.isFile()) key = new File("stubs/server/backend.p12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(key)) {
            ks.load(in, KEY_PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEY_PASS);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int relayPort() {
        return relay.getLocalPort();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    /** The temporary data folder (images, uploads, work zips, the app file); left in place by stop(). */
    public File dataDir() {
        return dataDir;
    }

    /** The last SMS code sent to that phone, or null. */
    public String lastCode(String phone) {
        return api.lastCode(phone);
    }

    public void stop() {
        try {
            relay.close();
        } catch (IOException ignored) {
        }
        for (Socket s : tunnels) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    // ---- HTTP(S) ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null) path = "/";
            if (path.startsWith("/data/")) {
                serveFile(ex, path.substring(6));
            } else if (path.startsWith("/works/")) {
                serveFile(ex, path.substring(1)); // the app's first BASE_WORKS_URL has no data/
            } else if (path.equals("/api/about.html")) {
                serveFile(ex, "about.html"); // the page AboutActivity shows
            } else if (path.startsWith("/api/")) {
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null || host.isEmpty()) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
                Req req = Req.parse(ex, host);
                String json = api.handle(path.substring(5), req);
                send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** Serves a stored file, honouring a single "Range: bytes=a-[b]" (xUtils resumes downloads). */
    private void serveFile(HttpExchange ex, String rel) throws IOException {
        File f = new File(dataDir, rel).getCanonicalFile();
        if (!f.getPath().startsWith(dataDir.getCanonicalPath() + File.separator) || !f.isFile()) {
            send(ex, 404, "text/plain", ("no such file: " + rel).getBytes(StandardCharsets.UTF_8));
            return;
        }
        long len = f.length(), from = 0, to = len - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        byte[] body = new byte[(int) (to - from + 1)];
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            raf.seek(from);
            raf.readFully(body);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, code, contentType(f.getName()), body);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".html")) return "text/html;charset=UTF-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    // ---- CONNECT relay: answers CONNECT for any host and pipes the bytes to the HTTPS server ----

    private void relayLoop() {
        while (!relay.isClosed()) {
            try {
                Socket s = relay.accept();
                pool.execute(() -> tunnel(s));
            } catch (IOException e) {
                return;
            } catch (RuntimeException e) { // pool shut down
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        Socket up = null;
        tunnels.add(client);
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String head = readHead(in);
            // Any method other than CONNECT gets a 405 and the connection ends, whereas a general
            // HTTP proxy would forward such a request; plain http is reached through the HTTP
            // server's port instead, as main prints.
            if (!head.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            // A standard CONNECT proxy opens its tunnel to the host and port named on the request
            // line; this relay never reads that target and always connects to its own HTTPS server
            // on loopback, so every https host is answered by the same server with the same key.
            up = new Socket(InetAddress.getLoopbackAddress(), httpsPort());
            tunnels.add(up);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            final Socket upstream = up;
            Future<?> back = pool.submit(() -> pipe(upstream, client));
            pipe(client, up);
            back.get();
        } catch (Exception ignored) {
            // a closed tunnel ends here
        } finally {
            close(client);
            close(up);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && sb.length() < 16384) {
            sb.append((char) c);
            if (sb.length() >= 4 && sb.lastIndexOf("\r\n\r\n") == sb.length() - 4) break;
        }
        return sb.toString();
    }

    private void pipe(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            close(from);
            close(to);
        }
    }

    private void close(Socket s) {
        if (s == null) return;
        tunnels.remove(s);
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    /** Starts the server (optional argument: a seed file) and prints its ports. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer s = args.length > 0 ? start(new File(args[0])) : start();
        System.out.println("Stand-in API server: http " + s.httpPort() + ", CONNECT relay " + s.relayPort()
                + ", https " + s.httpsPort() + ", data " + s.dataDir());
        System.out.println("JVM settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.httpPort()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + s.relayPort());
        Thread.currentThread().join();
    }
}
