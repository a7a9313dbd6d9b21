/*
 * Stand-in for the SDK's sign-in and billing backend (https://api.gamesdk.example), which cannot be
 * had here. It answers every path that NetWorkMgr and GGPay call, from what it is sent, keeping its
 * users, codes and orders in memory. The paths under /stub/ are for tests alone.
 *
 * Run: java stubs/backend/BackendServer.java KEYSTORE.p12 CONFIG.properties
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    static class User {
        String uid, shortUid, username = "", password, email, phone, thirdKey, token;
        int egPoint;
    }

    static class Order {
        String uid;
        int amount;
        boolean paid;
    }

    private final Properties config = new Properties();
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 10001;

    public static void main(String[] args) throws Exception {
        BackendServer backend = new BackendServer();
        try (FileReader in = new FileReader(args[1])) {
            backend.config.load(in);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream(args[0]), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("backend stand-in listening on https://127.0.0.1:443");
    }

    private void handle(HttpExchange ex) {
        try {
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> p = parse("POST".equals(ex.getRequestMethod()) ? body : query);
            String answer;
            synchronized (this) {
                String path = ex.getRequestURI().getPath();
                answer = !path.startsWith("/game") || signed(p) ? route(path, p) : answer(3001, null);
            }
            byte[] out = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    /** The app signs the md5 of the sorted k=v pairs joined by '&', followed by its app key. */
    private boolean signed(Map<String, String> p) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(sb + config.getProperty("app.key")).equals(p.get("sign"));
    }

    private String route(String path, Map<String, String> p) throws Exception {
        User user = find(u -> u.uid.equals(p.get("uid")));
        boolean tokenOk = user != null && user.token != null && user.token.equals(p.get("access_token"));
        switch (path) {
            case "/gameusersdk/user/regist": {
                if (named(p.get("username")) != null) return answer(2004, null);
                User u = newUser();
                u.username = p.get("username");
                u.password = p.get("password");
                return answer(0, null);
            }
            case "/gameusersdk/user/login": {
                // The app's login type names what login_name is: 1 a phone, 2 an email, else an account name.
                String name = p.get("login_name"), type = p.get("type");
                User u = find(x -> name != null && name.equals("1".equals(type) ? x.phone : "2".equals(type) ? x.email : x.username));
                if (u == null) return answer(2002, null);
                if (!u.password.equals(p.get("password"))) return answer(2007, null);
                return userInfo(u);
            }
            case "/gameusersdk/user/fast_login": {
                String key = p.get("third_type") + ":" + p.get("third_uid");
                User u = find(x -> key.equals(x.thirdKey));
                if (u == null) {
                    u = newUser();
                    u.thirdKey = key;
                    u.password = p.get("third_password");
                }
                return userInfo(u);
            }
            case "/gameusersdk/user/regist_bind": {
                if (!tokenOk) return answer(3000, null);
                if (named(p.get("username")) != null) return answer(2004, null);
                user.username = p.get("username");
                user.password = p.get("password");
                return answer(0, null);
            }
            case "/gameusersdk/email/get":
                if (user == null) return answer(2002, null);
                if (user.username.isEmpty()) return answer(2010, null);
                if (user.email == null) return answer(2016, null);
                return answer(0, "{\"email\":" + str(user.email) + "}");
            case "/gameusersdk/email/bind": {
                if (user == null) return answer(2002, null);
                if (user.email != null) return answer(2009, null);
                if (find(x -> p.get("email").equals(x.email)) != null) return answer(2006, null);
                user.email = p.get("email");
                return answer(0, null);
            }
            case "/gameusersdk/user/email_reset_password": {
                User u = named(p.get("username"));
                if (u == null) return answer(2002, null);
                if (u.email == null || !u.email.equals(p.get("email"))) return answer(2016, null);
                System.out.println("mail to " + u.email + ": a link to reset the password of " + u.username);
                return answer(0, null);
            }
            case "/gameusersdk/code/get_code": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(p.get("phone_number"), code);
                System.out.println("text message to " + p.get("phone_number") + ": your code is " + code);
                return answer(0, null);
            }
            case "/gameusersdk/user/check_code":
                return answer(codeOk(p.get("phone_num"), p.get("code")) ? 0 : 6001, null);
            case "/gameusersdk/user/phonenum_reset_password": {
                if (!codeOk(p.get("phonenum"), p.get("code"))) return answer(6001, null);
                User u = find(x -> p.get("phonenum").equals(x.phone));
                if (u == null) return answer(2014, null);
                u.password = p.get("new_password");
                codes.remove(u.phone);
                return answer(0, null);
            }
            case "/gameusersdk/param/confirm": {
                StringBuilder list = new StringBuilder();
                for (String key : new TreeSet<>(config.stringPropertyNames())) {
                    if (key.startsWith("param.")) {
                        list.append(list.length() == 0 ? "" : ",").append("{\"paramKey\":").append(str(key.substring(6)))
                                .append(",\"paramValue\":").append(str(URLEncoder.encode(config.getProperty(key), "UTF-8"))).append('}');
                    }
                }
                return answer(0, "{\"paramInfoList\":[" + list + "]}");
            }
            case "/gamepaysdk/pay/sdk/google_key/get":
                return answer(0, "{\"key\":" + str(config.getProperty("google.key")) + "}");
            case "/gamepaysdk/pay/sdk/get_egpoint":
                if (!tokenOk) return answer(3000, null);
                return answer(0, "{\"egPoint\":\"" + user.egPoint + "\"}");
            case "/gamepaysdk/pay/sdk/purchase_order/create":
            case "/gamepaysdk/pay/sdk/recharge_order/create": {
                if (!tokenOk) return answer(3000, null);
                Order order = new Order();
                order.uid = user.uid;
                String points = p.containsKey("eg_point") ? p.get("eg_point") : p.get("eg_point_count");
                order.amount = points != null ? Integer.parseInt(points)
                        : (int) Math.round(Double.parseDouble(p.getOrDefault("total_money", "0")) * 100);
                String orderId = "O" + (nextId++);
                orders.put(orderId, order);
                return answer(0, "{\"orderId\":" + str(orderId) + "}");
            }
            case "/gamepaysdk/pay/sdk/purchase_order/eg_pay": {
                if (!tokenOk) return answer(3000, null);
                if (!user.password.equals(p.get("password"))) return answer(2007, null);
                Order order = orders.get(p.get("order_id"));
                if (order == null || order.paid || !order.uid.equals(user.uid)) return answer(4001, null);
                if (user.egPoint < order.amount) return answer(4003, null);
                user.egPoint -= order.amount;
                order.paid = true;
                return answer(0, null);
            }
            case "/gamepaysdk/pay/sdk/google_pay/notify":
                boolean sent = !p.getOrDefault("signed_data", "").isEmpty() && !p.getOrDefault("google_signature", "").isEmpty();
                return answer(sent ? 0 : 4010, null);
            case "/stub/user": {
                User u = named(p.get("username"));
                if (u == null) return answer(2002, null);
                u.egPoint += Integer.parseInt(p.getOrDefault("credit", "0"));
                u.phone = p.getOrDefault("phone", u.phone);
                return answer(0, null);
            }
            case "/stub/code":
                return answer(0, "{\"code\":" + str(codes.get(p.get("phone"))) + "}");
            default:
                return null;
        }
    }

    private User newUser() {
        User u = new User();
        u.shortUid = String.valueOf(nextId++);
        u.uid = "9" + u.shortUid;
        users.add(u);
        return u;
    }

    private String userInfo(User u) {
        u.token = UUID.randomUUID().toString();
        return answer(0, "{\"userinfo\":{\"shortUid\":" + str(u.shortUid) + ",\"uid\":" + str(u.uid)
                + ",\"username\":" + str(u.username) + ",\"accessToken\":" + str(u.token)
                + ",\"isBindEmail\":\"" + (u.email != null ? 1 : 0) + "\",\"isBindPhone\":\"" + (u.phone != null ? 1 : 0)
                + "\",\"isBindEgAccount\":\"" + (u.username.isEmpty() ? 0 : 1) + "\"}}");
    }

    private boolean codeOk(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    private User named(String name) {
        return find(u -> u.username.equals(name));
    }

    private User find(java.util.function.Predicate<User> test) {
        for (User u : users) {
            if (test.test(u)) return u;
        }
        return null;
    }

    private static String answer(int code, String result) {
        return "{\"code\":\"" + code + "\",\"reason\":" + str(code == 0 ? "ok" : "error " + code)
                + (result == null ? "" : ",\"result\":" + result) + "}";
    }

    private static String str(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parse(String form) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
