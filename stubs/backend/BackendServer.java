// Replacement for the app's backend, which can't be had: a small HTTP/1.1 server on loopback, also usable as the app's HTTP proxy.
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Serves the app's backend from memory. Requests may carry absolute URIs, as an HTTP
 * proxy receives them (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=port), so every host the app names
 * ends up here and is routed on path and query alone. CONNECT is answered too and the tunnel is served
 * with TLS from a generated key store ({@link #trustStore()}), for the app's https WeChat/Weibo calls.
 */
public final class BackendServer {

    /** Password of the key store {@link #trustStore()} names. */
    public static final String TRUST_STORE_PASSWORD = "changeit";
    private static final Pattern ACTION = Pattern.compile("/?MobileApi\\d?/([A-Za-z_]+)(\\.html)?/?");
    private static File keyStoreFile;
    private static SSLContext tls;

    static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final Store db = new Store();
    private final Api api = new Api(db);
    private final Pages pages = new Pages(db);
    private final ServerSocket serverSocket;
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-connection");
        t.setDaemon(true);
        return t;
    });
    private final boolean log = Boolean.getBoolean("backend.log");

    private BackendServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "backend-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    // ---- public API for tests and for running it alone ----

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        workers.shutdownNow();
    }

    /** The userId of the account registered with this phone, or null. */
    public String userId(String phone) {
        synchronized (db) {
            Store.User u = db.byPhone(phone);
            return u == null ? null : u.id;
        }
    }

    /** The VIP level user_info reports (0 once expired), or -1 when there is no such user. */
    public int vipLevel(String phoneOrUserId) {
        synchronized (db) {
            Store.User u = db.user(phoneOrUserId);
            return u == null ? -1 : u.effectiveVipLevel();
        }
    }

    /** Sets a user's VIP level without expiry; false when there is no such user. */
    public boolean setVipLevel(String phoneOrUserId, int level) {
        synchronized (db) {
            Store.User u = db.user(phoneOrUserId);
            if (u == null) return false;
            u.vipLevel = level;
            u.vipExpireAt = 0;
            return true;
        }
    }

    /** Ids of a user's orders, oldest first (as make_order's out_trade_no; WeChat Pay gets a prepay id instead). */
    public List<String> orderIds(String phoneOrUserId) {
        synchronized (db) {
            Store.User u = db.user(phoneOrUserId);
            List<String> ids = new ArrayList<>();
            for (Store.Order o : db.orders.values()) if (u != null && o.userId.equals(u.id)) ids.add(o.id);
            return ids;
        }
    }

    /**
     * The payment provider's confirmation, which the app never sends: marks the order (by order id or
     * WeChat prepay id) paid, lists it in pay_list and grants the package's VIP level and days.
     */
    public boolean markOrderPaid(String orderIdOrPrepayId) {
        synchronized (db) {
            for (Store.Order o : db.orders.values()) {
                if (o.paid || !(o.id.equals(orderIdOrPrepayId) || o.prepayId.equals(orderIdOrPrepayId))) continue;
                Store.User u = db.users.get(o.userId);
                Store.Pack p = db.packs.get(o.packageId);
                o.paid = true;
                boolean permanent = u.vipExpireAt == 0 && u.vipLevel > 0;
                u.vipLevel = Math.max(u.effectiveVipLevel(), p.vipLevel);
                if (!permanent) u.vipExpireAt = Math.max(System.currentTimeMillis(), u.vipExpireAt) + p.days * 86_400_000L;
                return true;
            }
            return false;
        }
    }

    /** Feedback texts sent by a user (userId as sent, "" when not logged in). */
    public List<String> feedback(String userId) {
        synchronized (db) {
            List<String> list = new ArrayList<>();
            for (Store.Feedback f : db.feedback) if (f.userId.equals(userId)) list.add(f.content);
            return list;
        }
    }

    /** Makes the Weibo sign-in stand-in's tokens expired (users/show.json answers 21327) or valid again. */
    public void expireWeiboSignInTokens(boolean expired) {
        synchronized (db) {
            pages.weiboSignInTokensExpired = expired;
        }
    }

    /**
     * A customer's order in the store's web shop, which is no part of the app: priced from the owner's
     * stored goods (price times count), with status 0 waiting for pay, 1 waiting for ship, 2 shipped,
     * 3 completed or 4 canceled. It counts as an "order" for store_statistic. Returns the order number,
     * or null when the owner has no such goods.
     */
    public String placeOrder(String ownerPhoneOrId, String goodsId, int count, String buyer, String phone, int status) {
        synchronized (db) {
            Store.User u = db.user(ownerPhoneOrId);
            Store.Goods g = db.goods.get(goodsId);
            if (u == null || g == null || !g.userId.equals(u.id)) return null;
            Store.MallOrder o = new Store.MallOrder();
            o.id = db.newId();
            o.ownerId = u.id;
            o.goodsName = g.name;
            o.count = count;
            o.money = new BigDecimal(g.price.isEmpty() ? "0" : g.price).multiply(BigDecimal.valueOf(count)).toPlainString();
            o.buyer = buyer;
            o.phone = phone;
            o.status = status;
            db.mallOrders.add(o);
            addStoreEvent(u.id, "order");
            return o.id;
        }
    }

    /** Records one mall event for store_statistic: kind is "order", "visitor" or "pv". */
    public void addStoreEvent(String userId, String kind) {
        synchronized (db) {
            Store.StoreEvent e = new Store.StoreEvent();
            e.userId = userId;
            e.kind = kind;
            db.storeEvents.add(e);
        }
    }

    /**
     * Path of the JKS key store whose certificate serves the CONNECT tunnels (names api.weixin.qq.com,
     * api.weibo.com, api.backend.example, localhost); set it as javax.net.ssl.trustStore (password
     * {@link #TRUST_STORE_PASSWORD}) and https.proxyHost/https.proxyPort to this server. Made with keytool.
     */
    public static synchronized String trustStore() throws IOException {
        if (keyStoreFile == null) {
            File dir = Files.createTempDirectory("backend-tls").toFile();
            File file = new File(dir, "backend.jks");
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=api.backend.example", "-storetype", "JKS",
                    "-ext", "SAN=dns:api.weixin.qq.com,dns:api.weibo.com,dns:api.backend.example,dns:localhost,ip:127.0.0.1",
                    "-keystore", file.getPath(), "-storepass", TRUST_STORE_PASSWORD, "-keypass", TRUST_STORE_PASSWORD)
                    .redirectErrorStream(true).start();
            try {
                p.getInputStream().readAllBytes();
                if (p.waitFor() != 0 || !file.isFile()) throw new IOException("keytool failed");
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            keyStoreFile = file;
        }
        return keyStoreFile.getPath();
    }

    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(trustStore())) {
                ks.load(in, TRUST_STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, TRUST_STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            tls = context;
        }
        return tls;
    }

    /** Runs the server alone: java -cp classes backend.BackendServer [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend replacement listening on 127.0.0.1:" + server.port());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }

    // ---- routing ----

    private Response route(Request r) {
        String target = r.path.equals("/index.php") || r.path.equals("/index.php/") ? r.param("s") : r.path;
        Matcher m = ACTION.matcher(target);
        synchronized (db) {
            if (m.matches()) {
                Object out = api.handle(m.group(1), r);
                if (out instanceof Map) return new Response(200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
                if (out != null) return new Response(200, "text/plain; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            }
            Response page = pages.page(r);
            if (page == null) page = pages.image(r);
            if (page != null) return page;
            Map<String, Object> signIn = pages.signIn(r);
            if (signIn != null) return new Response(200, "application/json; charset=utf-8", Json.write(signIn).getBytes(StandardCharsets.UTF_8));
        }
        return new Response(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ---- HTTP/1.1 ----

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                workers.execute(() -> {
                    try (Socket s = socket) {
                        s.setSoTimeout(60_000);
                        serve(s, new BufferedInputStream(s.getInputStream()), s.getOutputStream(), null);
                    } catch (Exception ignored) {
                        // the client went away
                    }
                });
            } catch (IOException e) {
                return;
            } catch (java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    /** Serves requests on one connection until it closes; tunnelHost is set inside a CONNECT tunnel. */
    private void serve(Socket socket, InputStream in, OutputStream out, String tunnelHost) throws Exception {
        while (true) {
            String line = readLine(in);
            if (line == null) return;
            if (line.isEmpty()) continue;
            String[] parts = line.split(" ");
            if (parts.length < 3) return;
            Request r = new Request();
            r.method = parts[0].toUpperCase(Locale.ROOT);
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) r.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            if (r.method.equals("CONNECT")) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                String host = parts[1].contains(":") ? parts[1].substring(0, parts[1].lastIndexOf(':')) : parts[1];
                SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(socket, host, socket.getPort(), false);
                ssl.setUseClientMode(false);
                serve(ssl, new BufferedInputStream(ssl.getInputStream()), ssl.getOutputStream(), host);
                return;
            }
            String target = parts[1];
            int scheme = target.indexOf("://");
            if (scheme > 0 && scheme < 6) {
                int slash = target.indexOf('/', scheme + 3);
                int query = target.indexOf('?', scheme + 3);
                int end = slash < 0 ? (query < 0 ? target.length() : query) : (query < 0 ? slash : Math.min(slash, query));
                r.host = target.substring(scheme + 3, end);
                target = slash == end ? target.substring(end) : "/" + target.substring(end);
            } else {
                r.host = tunnelHost != null ? tunnelHost : r.header("Host");
            }
            r.setTarget(target);
            if (r.header("Expect").equalsIgnoreCase("100-continue")) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            r.body = readBody(in, r);
            r.parseBody();
            Response resp;
            try {
                resp = route(r);
            } catch (RuntimeException e) {
                e.printStackTrace();
                resp = new Response(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            if (log) System.err.println("backend: " + r.method + " " + r.host + " " + parts[1] + " -> " + resp.status);
            boolean close = r.header("Connection").equalsIgnoreCase("close")
                    || (parts[2].equals("HTTP/1.0") && !r.header("Connection").equalsIgnoreCase("keep-alive"));
            String head = "HTTP/1.1 " + resp.status + (resp.status == 200 ? " OK" : resp.status == 404 ? " Not Found" : " Error") + "\r\n"
                    + "Content-Type: " + resp.type + "\r\nContent-Length: " + resp.body.length + "\r\n"
                    + "Cache-Control: no-cache\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (!r.method.equals("HEAD")) out.write(resp.body);
            out.flush();
            if (close) return;
        }
    }

    private static byte[] readBody(InputStream in, Request r) throws IOException {
        if (r.header("Transfer-Encoding").toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) throw new IOException("truncated chunk");
                int semicolon = size.indexOf(';');
                int n = Integer.parseInt((semicolon < 0 ? size : size.substring(0, semicolon)).trim(), 16);
                if (n == 0) {
                    for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) { /* trailers */ }
                    return body.toByteArray();
                }
                body.write(in.readNBytes(n));
                readLine(in);
            }
        }
        String length = r.header("Content-Length");
        if (length.isEmpty()) return new byte[0];
        int n = Integer.parseInt(length.trim());
        byte[] body = in.readNBytes(n);
        if (body.length < n) throw new IOException("truncated body");
        return body;
    }

    /** One line in ISO-8859-1 without its CRLF; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') line.write(c);
        }
        if (c == -1 && line.size() == 0) return null;
        return line.toString(StandardCharsets.ISO_8859_1);
    }
}
