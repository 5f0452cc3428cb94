// Stand-in for the account server behind LoginAPI (GET /iBag/Tag*/): accounts in memory, and the PIN it would mail written to the log.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class AccountServer {

    private static final class Account {
        final Map<String, String> profile;
        String password;
        String pin;
        boolean verified;

        Account(Map<String, String> profile, String password) {
            this.profile = profile;
            this.password = password;
        }
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static HttpServer server;
    /** While set, every request is answered 503, as by a server that is down. */
    public static volatile boolean down;

    private AccountServer() {
    }

    /**
     * Starts the server once, on 127.0.0.1 and a free port, and points the app at it through the
     * system property promossmartband.server (read when the app's Config is first used).
     */
    public static synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/iBag/", AccountServer::handle);
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("promossmartband.server", address);
        System.out.println("AccountServer: listening at " + address);
    }

    /** Adds a verified account, as one that signed up before the run. */
    public static synchronized void add(String email, String password) {
        Account account = new Account(new HashMap<String, String>(), password);
        account.profile.put("email", email);
        account.verified = true;
        accounts.put(email, account);
    }

    /** The PIN last mailed to this email. */
    public static synchronized String pinFor(String email) {
        return accounts.get(email).pin;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (down) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String name = path.substring("/iBag/".length()).replace("/", "");
        String body = answer(name, query(exchange.getRequestURI().getRawQuery()));
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized String answer(String name, Map<String, String> q) {
        String email = q.containsKey("email") ? q.get("email") : q.get("username");
        Account account = accounts.get(email);
        switch (name) {
            case "TagRegistration":
                if (account != null && account.verified) return state("1", "This email is already registered.");
                account = new Account(q, q.get("password"));
                accounts.put(email, account);
                mailPin(email, account);
                return state("0", "Registered. A PIN was sent to " + email + ".");
            case "TagResendPin":
                if (account == null || account.verified) return state("1", "No account waits for a PIN at " + email + ".");
                mailPin(email, account);
                return state("0", "A new PIN was sent to " + email + ".");
            case "TagRegistrationVerification":
                if (account == null || account.verified || !account.pin.equals(q.get("verification"))) {
                    return state("1", "The PIN is wrong.");
                }
                account.verified = true;
                return state("0", "Your account is verified.");
            case "TagLogin":
                if (account == null || !account.password.equals(q.get("password"))) {
                    return state("1", "Wrong email or password.");
                }
                if (!account.verified) return state("2", "Your account is not verified yet. Verify it with the PIN sent by email.");
                Map<String, String> p = account.profile;
                return String.format("{\"state\":\"0\",\"message\":\"Logged in.\",\"user\":[{\"username\":%s,\"name\":%s,"
                                + "\"surname\":%s,\"email\":%s,\"nationality\":%s,\"region_code\":%s,\"phoneno\":%s}]}",
                        json(email), json(p.get("name")), json(p.get("surname")), json(email),
                        json(p.get("nationality")), json(p.get("region")), json(p.get("phoneno")));
            case "TagForgotPassword":
                if (account == null) return state("1", "No account uses " + email + ".");
                System.out.println("AccountServer: mail to " + email + ": a link to reset your password");
                return state("0", "A link to reset your password was sent to " + email + ".");
            case "TagChangePassword":
                if (account == null || !account.password.equals(q.get("oldpassword"))) {
                    return state("1", "The old password is wrong.");
                }
                account.password = q.get("newpassword");
                return state("0", "Your password is changed.");
            default:
                return state("1", "Unknown request " + name + ".");
        }
    }

    private static void mailPin(String email, Account account) {
        account.pin = String.format("%04d", random.nextInt(10000));
        System.out.println("AccountServer: mail to " + email + ": your PIN is " + account.pin);
    }

    private static String state(String state, String message) {
        return "{\"state\":" + json(state) + ",\"message\":" + json(message) + "}";
    }

    private static String json(String value) {
        if (value == null) return "\"\"";
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }
}
