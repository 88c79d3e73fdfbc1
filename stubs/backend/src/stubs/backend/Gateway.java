// Stand-in for the payment gateway (secure.payment-gateway.example), served by the web service
// stand-in so that it can read the RSA keys that GetRSA.php handed out. Not the real gateway. It
// is a billing service: every order comes back unpaid unless a test's own call says it is paid.
//   POST /transaction/initTrans   access_code, merchant_id, order_id, redirect_url, cancel_url and
//        enc_val (the order's key over "amount=..&currency=.."): a redirect to redirect_url with
//        order_id and order_status "Transaction Declined!", or "Transaction Successful!" when paid
//   /stub/gateway?order_id=..&pay=1   a test says that the order is paid
package stubs.backend;

import static stubs.backend.Json.obj;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Gateway {
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    private Gateway() {
    }

    static Server.Reply initTrans(HttpExchange exchange) throws Exception {
        if (!exchange.getRequestMethod().equals("POST")) return Server.Reply.text(405, "POST the order");
        Map<String, String> form = Server.form(exchange);
        String orderId = form.getOrDefault("order_id", "").trim();
        String redirect = form.getOrDefault("redirect_url", "").trim();
        Map<String, String> order;
        try {
            order = Server.parse(RsaKeys.decrypt(orderId, form.getOrDefault("enc_val", "")), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return Server.Reply.text(400, "Invalid request: enc_val does not open with the key of order '" + orderId + "'");
        }
        if (redirect.isEmpty() || order.getOrDefault("amount", "").isEmpty()) {
            return Server.Reply.text(400, "Invalid request: redirect_url and an encrypted amount are required");
        }
        String status = PAID.contains(orderId) ? "Transaction Successful!" : "Transaction Declined!";
        System.out.println("GATEWAY order_id=" + orderId + " amount=" + order.get("amount") + " " + order.get("currency")
                + " -> " + status);
        exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?")
                + "order_id=" + encode(orderId) + "&order_status=" + encode(status));
        return Server.Reply.text(302, "");
    }

    static Server.Reply pay(String orderId, String pay) {
        if (orderId.isEmpty() || !pay.equals("1")) {
            return Server.Reply.json(400, obj("ok", "0", "error", "order_id and pay=1 are required"));
        }
        PAID.add(orderId);
        System.out.println("STUB gateway order " + orderId + " paid");
        return Server.Reply.json(200, obj("ok", "1", "order_id", orderId, "paid", "1"));
    }

    static void reset() {
        PAID.clear();
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
