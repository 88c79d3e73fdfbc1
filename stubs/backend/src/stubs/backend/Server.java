// Stand-in for the towing service's web service, and for Google's directions service, on this
// machine: an HTTPS server on 127.0.0.1 (port 443 unless an argument or -Dstub.port says
// otherwise). Not the real service. The hosts that the app names reach it through stubs/hosts.
//   POST /webservice/webservice1.php   the app's actions (Actions)
//   POST /webservice/GetRSA.php        an RSA public key for order_id, Base64 X.509 (RsaKeys)
//   GET  /maps/api/directions/json     a route from origin to destination as an encoded polyline
//   GET  /uploads/<name>               uploaded photos and catalogue images
//   /stub/...                          the driver's app and the customer's phone (DriverControl)
//   POST /transaction/initTrans        the payment gateway (Gateway)
// Settings: -Dstub.data (data dir), -Dstub.keystore (PKCS12), -Dstub.keystore.password.
package stubs.backend;

import static stubs.backend.Json.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server {

    public record Reply(int status, String type, byte[] body) {
        public static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Reply handle(HttpExchange exchange) throws Exception;
    }

    /** The running server and its state. */
    private static HttpsServer server;
    private static Store store;

    private Server() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "443"));
        start(port, Path.of(System.getProperty("stub.data", "stubs/backend/data")),
                Path.of(System.getProperty("stub.keystore", "target/stub-tls/server.p12")),
                System.getProperty("stub.keystore.password", "changeit").toCharArray());
    }

    public static HttpsServer start(int port, Path dataDir, Path keystore, char[] password) throws Exception {
        store = new Store(dataDir);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        route("/webservice/webservice1.php", Server::webservice);
        route("/webservice/GetRSA.php", Server::rsaKey);
        route("/maps/api/directions/json", Server::directions);
        route("/uploads/", Server::upload);
        route("/transaction/initTrans", Gateway::initTrans);
        route("/stub/", ex -> new DriverControl(store, form(ex)).handle(ex.getRequestURI().getPath()));
        route("/", ex -> Reply.json(404, obj("error", "Not found: " + ex.getRequestURI().getPath())));
        // One request at a time: the in-memory state needs no locks.
        server.setExecutor(Executors.newSingleThreadExecutor());
        server.start();
        System.out.println("Stand-in web service (not the real service) listening on https://127.0.0.1:" + port
                + " with " + store.trucks.all().size() + " tow trucks and " + store.stations.all().size()
                + " service stations");
        return server;
    }

    /** Serves a path with a handler. */
    private static void route(String path, Handler handler) {
        server.createContext(path, exchange -> {
            Reply reply;
            try {
                reply = handler.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.json(500, obj("result", obj("sucess", "0", "error_msg", e.toString())));
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type());
            exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body());
            }
        });
    }

    private static Reply webservice(HttpExchange exchange) throws Exception {
        if (!exchange.getRequestMethod().equals("POST")) {
            return Reply.json(405, obj("result", obj("sucess", "0", "error_msg", "POST a form")));
        }
        Map<String, String> form = form(exchange);
        Map<String, Object> result = new Actions(store, form).run();
        StringBuilder log = new StringBuilder("POST ").append(exchange.getRequestHeaders().getFirst("Host"))
                .append(" action=").append(form.get("action"));
        form.forEach((key, value) -> {
            if (!key.equals("action") && !key.contains("pass") && !key.startsWith("image")) {
                log.append(' ').append(key).append('=').append(value.length() > 40 ? value.substring(0, 40) + "..." : value);
            }
        });
        System.out.println(log.append(" -> sucess=").append(result.get("sucess")));
        return Reply.json(200, obj("result", result));
    }

    private static Reply rsaKey(HttpExchange exchange) throws Exception {
        String orderId = form(exchange).getOrDefault("order_id", "").trim();
        if (orderId.isEmpty()) return Reply.text(400, "!ERROR!order_id is required");
        System.out.println("GetRSA order_id=" + orderId);
        return Reply.text(200, Base64.getEncoder().encodeToString(RsaKeys.forOrder(orderId).getPublic().getEncoded()));
    }

    private static Reply directions(HttpExchange exchange) {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        double[] origin = Geo.latLng(query.get("origin"));
        double[] destination = Geo.latLng(query.get("destination"));
        if (origin == null || destination == null) {
            return Reply.json(200, obj("routes", List.of(), "status", "INVALID_REQUEST"));
        }
        String points = Geo.encode(Geo.route(origin, destination, 6));
        return Reply.json(200, obj("routes", List.of(obj("overview_polyline", obj("points", points))), "status", "OK"));
    }

    private static Reply upload(HttpExchange exchange) {
        String name = exchange.getRequestURI().getPath().substring("/uploads/".length());
        byte[] image = store.uploads.get(name);
        if (image == null) {
            image = store.placeholder(name);
        }
        if (image == null) return Reply.text(404, "No such image");
        boolean png = image.length > 4 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
        return new Reply(200, png ? "image/png" : "image/jpeg", image);
    }

    /** The fields of the query string and of a url-encoded body. */
    public static Map<String, String> form(HttpExchange exchange) throws Exception {
        Map<String, String> fields = parse(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        Charset declared = null;
        int at = type.indexOf("charset=");
        if (at >= 0) {
            declared = Charset.forName(type.substring(at + 8).split(";")[0].trim().replace("\"", ""));
        }
        fields.putAll(parse(new String(body, StandardCharsets.ISO_8859_1), declared));
        return fields;
    }

    static Map<String, String> parse(String raw, Charset declared) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (raw == null) return fields;
        for (String pair : raw.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                fields.put(decode(eq < 0 ? pair : pair.substring(0, eq), declared),
                        eq < 0 ? "" : decode(pair.substring(eq + 1), declared));
            }
        }
        return fields;
    }

    /** Percent-decodes; the bytes are read in the declared charset, else UTF-8, else ISO-8859-1. */
    private static String decode(String text, Charset declared) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '+') {
                bytes.write(' ');
            } else if (c == '%' && isHex(text, i + 1) && isHex(text, i + 2)) {
                bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                bytes.write(c);
            }
        }
        byte[] raw = bytes.toByteArray();
        if (declared != null) return new String(raw, declared);
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(raw)).toString();
        } catch (CharacterCodingException e) {
            return new String(raw, StandardCharsets.ISO_8859_1);
        }
    }

    private static boolean isHex(String text, int i) {
        return i < text.length() && Character.digit(text.charAt(i), 16) >= 0;
    }
}
