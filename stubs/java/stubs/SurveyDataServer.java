/*
 * Stand-in for the services outside this project that the app's survey-data request talks to:
 * the survey-data server (the gateway's proxy with basic authentication, and the OIDC-mode data
 * endpoint with bearer tokens) and the OIDC provider's token endpoint. It serves HTTPS on localhost
 * with the certificate the build makes (target/stub/server.p12) and answers from
 * stubs/survey-data.json. Paths are relative to the repository root.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SurveyDataServer {

    public static final String USER = "surveyor", PASSWORD = "secret", TENANT = "tenant1";
    /** The gateway's proxy (basic authentication). */
    public static final String GATEWAY = "/ServiceGateway/SyncService/v1/survey-data-proxy";
    /** The OIDC-mode endpoint: its data lie at ENDPOINT/TENANT/data (bearer token). */
    public static final String ENDPOINT = "/proxy";
    /** The provider: its token endpoint is ISSUER/token. */
    public static final String ISSUER = "/oidc";

    private final HttpsServer server;
    private final JsonArray records;
    /** Issued access tokens with their expiry time (ms) and refresh tokens not yet used. */
    private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();

    /** Starts the server on the port (0: a free one) of localhost. */
    public SurveyDataServer(int port) throws Exception {
        records = JsonParser.parseString(Files.readString(Path.of("stubs/survey-data.json"))).getAsJsonArray();
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("target/stub/server.p12"))) {
            keys.load(in, password);
        }
        // The first provider's TLS: under Robolectric that is Conscrypt, which the app's okhttp uses
        // too (with the JVM's trust store); the JDK's own TLS fails there once Conscrypt comes first.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        String basic = "Basic " + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8));
        server.createContext(GATEWAY, ex -> data(ex, basic.equals(ex.getRequestHeaders().getFirst("Authorization"))));
        server.createContext(ENDPOINT + "/" + TENANT + "/data", ex -> data(ex, bearerValid(ex)));
        server.createContext(ISSUER + "/token", this::token);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A token set as the token endpoint answers it; its access token expires in the given seconds. */
    public String issue(long expiresIn) {
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        accessTokens.put(access, System.currentTimeMillis() + expiresIn * 1000);
        refreshTokens.add(refresh);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        token.addProperty("token_type", "Bearer");
        token.addProperty("expires_in", expiresIn);
        token.addProperty("refresh_token", refresh);
        return token.toString();
    }

    private boolean bearerValid(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Long expiry = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7)) : null;
        return expiry != null && expiry > System.currentTimeMillis();
    }

    /** The first record whose fields match all query_key/query_value pairs; 404 when none does. */
    private void data(HttpExchange ex, boolean authorized) throws IOException {
        if (!authorized) {
            send(ex, 401, "{\"error\":\"unauthorized\"}");
            return;
        }
        JsonObject query = new JsonObject();
        String[] keys = params(ex.getRequestURI().getRawQuery(), "query_key"), values = params(ex.getRequestURI().getRawQuery(), "query_value");
        for (int i = 0; i < keys.length; i++) query.addProperty(keys[i], i < values.length ? values[i] : "");
        for (JsonElement record : records) {
            JsonObject r = record.getAsJsonObject();
            if (keys.length > 0 && query.entrySet().stream().allMatch(e -> r.has(e.getKey()) && r.get(e.getKey()).isJsonPrimitive()
                    && r.get(e.getKey()).getAsString().equals(e.getValue().getAsString()))) {
                JsonObject body = new JsonObject();
                body.addProperty("status", 200);
                body.add("query", query);
                body.add("response", r);
                send(ex, 200, body.toString());
                return;
            }
        }
        send(ex, 404, "{\"status\":404}");
    }

    /** grant_type=refresh_token with a refresh token it issued (each is used once): a new token set. */
    private void token(HttpExchange ex) throws IOException {
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] grant = params(form, "grant_type"), refresh = params(form, "refresh_token");
        if (grant.length == 1 && grant[0].equals("refresh_token") && refresh.length == 1 && refreshTokens.remove(refresh[0])) {
            send(ex, 200, issue(3600));
        } else {
            send(ex, 400, "{\"error\":\"invalid_grant\"}");
        }
    }

    /** The decoded values of the name in an x-www-form-urlencoded text, in order. */
    private static String[] params(String text, String name) {
        return text == null ? new String[0] : Arrays.stream(text.split("&")).map(p -> p.split("=", 2))
                .filter(p -> p.length == 2 && p[0].equals(name)).map(p -> URLDecoder.decode(p[1], StandardCharsets.UTF_8))
                .toArray(String[]::new);
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in on the port given (default 8443) until the process ends. */
    public static void main(String[] args) throws Exception {
        SurveyDataServer stub = new SurveyDataServer(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Survey-data stand-in on https://localhost:" + stub.port());
    }
}
