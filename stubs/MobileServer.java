/*
 * Stand-in for the mobile registration server (https://mobile.vendor.example), which can't be had
 * here. JDK only; run from the project folder as `java stubs/MobileServer.java` (port 443 needs
 * root). The JVM that talks to it maps the host name to 127.0.0.1 with stubs/hosts and trusts the
 * key in stubs/mobile-server.p12.
 *
 * It reads the activation codes and their device limits from stubs/codes.txt and keeps the
 * devices registered under each code in memory for as long as it runs.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MobileServer {

    record Device(String id, String hwid, String label) {}

    static final Map<String, Integer> limits = new HashMap<>();
    static final Map<String, List<Device>> devices = new HashMap<>();
    static int lastDeviceId = 0;

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of("stubs", "codes.txt"))) {
            String[] fields = line.strip().split("\\s+");
            if (fields.length == 2 && !fields[0].startsWith("#")) {
                limits.put(fields[0], Integer.parseInt(fields[1]));
            }
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("stubs", "mobile-server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/register.php", MobileServer::answer);
        server.start();
        System.out.println("MobileServer listening on https://127.0.0.1:443 with " + limits.size() + " codes");
    }

    static void answer(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String json = register(query);
        System.out.println(exchange.getRequestURI() + " -> " + json);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static synchronized String register(Map<String, String> query) {
        String code = query.getOrDefault("member_id", query.get("activation_code"));
        String hwid = query.getOrDefault("hwid", "");
        String label = query.getOrDefault("phone_label", "");
        String deviceId = query.get("device_id");
        Integer limit = code == null ? null : limits.get(code);
        if (limit == null) {
            return "{\"status\":20}";
        }
        List<Device> registered = devices.computeIfAbsent(code, c -> new ArrayList<>());
        if (deviceId != null && registered.stream().noneMatch(d -> d.id().equals(deviceId))) {
            return "{\"status\":20}";
        }
        if (registered.stream().anyMatch(d -> d.hwid().equals(hwid))) {
            return "{\"status\":24}";
        }
        if (deviceId != null) {
            registered.replaceAll(d -> d.id().equals(deviceId) ? new Device(deviceId, hwid, label) : d);
            return "{\"status\":0,\"device_id\":" + quote(deviceId) + "}";
        }
        if (registered.size() >= limit) {
            return "{\"status\":25,\"data\":[" + registered.stream()
                .map(d -> "{\"device_id\":" + quote(d.id()) + ",\"device_label\":" + quote(d.label()) + "}")
                .collect(Collectors.joining(",")) + "]}";
        }
        Device added = new Device(String.valueOf(++lastDeviceId), hwid, label);
        registered.add(added);
        return "{\"status\":0,\"device_id\":" + quote(added.id()) + "}";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
