// Stand-in for the app's backend on this machine: a small local HTTP server with in-memory stores.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local replacement for the remote API. Every answer is a Model_BaseResponse envelope
 * {data, errorMessage, responseTime, success}. Users, auth tokens, push-token registrations and
 * feedback live in memory; games, announcements and settings are loaded from
 * {@code /server/data/*.json} on the classpath, with date tokens such as {@code {today-1}} replaced
 * by real dates at load time.
 */
public final class BackendServer {

    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter GAME_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ROOT);
    private static final DateTimeFormatter ANNOUNCEMENT_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ROOT);
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
    private static final Pattern DATE_TOKEN = Pattern.compile("\\{today(?:([+-])(\\d+))?}");

    private static final class User {
        final int id;
        final String loginType;
        final String email;
        final String hashId;
        final String createdAt;

        User(int id, String loginType, String email, String hashId, String createdAt) {
            this.id = id;
            this.loginType = loginType;
            this.email = email;
            this.hashId = hashId;
            this.createdAt = createdAt;
        }
    }

    /** An error answered as an envelope with success false. */
    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();

    private final JsonArray games;
    private final JsonArray announcements;
    private final JsonObject settings;
    private final byte[] placeholderPng = readData("placeholder.png");

    private final Map<String, User> usersByKey = new HashMap<>();
    private final Map<Integer, User> usersById = new HashMap<>();
    private final Map<String, Integer> authTokens = new HashMap<>();
    private final Map<String, JsonObject> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Integer> failNext = new ConcurrentHashMap<>();
    private int nextUserId = 1;

    private HttpServer http;
    private ExecutorService executor;

    private BackendServer() {
        LocalDate today = LocalDate.now();
        // Each data file is an object whose "_about" line says what it is; the lists sit under one key.
        games = JsonParser.parseString(loadResource("games.json", today, GAME_DATE))
                .getAsJsonObject().getAsJsonArray("games");
        announcements = newestFirst(JsonParser.parseString(loadResource("announcements.json", today, ANNOUNCEMENT_DATE))
                .getAsJsonObject().getAsJsonArray("announcements"));
        settings = JsonParser.parseString(loadResource("settings.json", today, GAME_DATE)).getAsJsonObject();
    }

    // ---------------------------------------------------------------- public API

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static BackendServer start(int port) {
        BackendServer server = new BackendServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not bind 127.0.0.1:" + port, e);
        }
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    /** {@code http://127.0.0.1:<port>/api/} */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Push-token registrations keyed by push token; each value carries the owning userId. */
    public Map<String, JsonObject> devices() {
        return devices;
    }

    /** Feedback entries in arrival order; each carries the sending userId. */
    public List<JsonObject> feedback() {
        return feedback;
    }

    /** The live settings object ({versionInfo, utils}); changes show in the next user/token answer. */
    public JsonObject settings() {
        return settings;
    }

    /** The live games array; changes show in the next games answer. */
    public JsonArray games() {
        return games;
    }

    /** The next call of this route (e.g. "games/future") answers this HTTP status with an errorMessage. */
    public void failNext(int status, String route) {
        if (status < 400 || status > 599) {
            throw new IllegalArgumentException("Status must be 4xx or 5xx: " + status);
        }
        failNext.put(route, status);
    }

    /** Revokes every auth token, so the next authenticated call answers 401. */
    public void revokeAll() {
        synchronized (lock) {
            authTokens.clear();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println(server.baseUrl());
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        long started = System.nanoTime();
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/api/")) {
                throw new ApiError(404, "Not found: " + path);
            }
            String route = path.substring("/api/".length());
            while (route.endsWith("/")) {
                route = route.substring(0, route.length() - 1);
            }
            if (route.startsWith("img/") && route.endsWith(".png") && route.length() > "img/.png".length()) {
                requireMethod(ex, "GET");
                sendBytes(ex, 200, "image/png", placeholderPng);
                return;
            }
            Integer failStatus = failNext.remove(route);
            if (failStatus != null) {
                throw new ApiError(failStatus, failStatus >= 500
                        ? "Internal server error, please try again later"
                        : "Request failed with status " + failStatus);
            }
            JsonElement data;
            synchronized (lock) {
                data = route(ex, route);
            }
            sendEnvelope(ex, 200, data, null, started);
        } catch (ApiError e) {
            sendEnvelope(ex, e.status, JsonNull.INSTANCE, e.getMessage(), started);
        } catch (RuntimeException e) {
            sendEnvelope(ex, 500, JsonNull.INSTANCE, "Internal server error: " + e, started);
        } finally {
            ex.close();
        }
    }

    private JsonElement route(HttpExchange ex, String route) throws ApiError, IOException {
        switch (route) {
            case "user/login":
                requireMethod(ex, "POST");
                return login(readBody(ex));
            case "user/detail":
                requireMethod(ex, "GET");
                return userDetail(ex, authenticate(ex));
            case "user/token":
                requireMethod(ex, "POST");
                return saveToken(authenticate(ex), readBody(ex));
            case "user/feedback":
                requireMethod(ex, "POST");
                return saveFeedback(authenticate(ex), readBody(ex));
            case "user/logout":
                requireMethod(ex, "POST");
                authenticate(ex);
                authTokens.remove(bearer(ex));
                return new JsonPrimitive("You have been logged out");
            case "games/future":
                requireMethod(ex, "GET");
                authenticate(ex);
                return absolute(games.deepCopy());
            case "games/won": {
                requireMethod(ex, "GET");
                authenticate(ex);
                JsonArray won = new JsonArray();
                for (JsonElement g : games) {
                    JsonElement flag = g.getAsJsonObject().get("won");
                    if (flag != null && flag.isJsonPrimitive() && flag.getAsBoolean()) {
                        won.add(g);
                    }
                }
                return absolute(page(won, pageParam(ex)));
            }
            case "announcements":
                requireMethod(ex, "GET");
                authenticate(ex);
                return absolute(page(announcements, pageParam(ex)));
            case "payment/subscription":
                requireMethod(ex, "POST");
                authenticate(ex);
                readBody(ex);
                throw new ApiError(402, "Purchase could not be verified");
            default:
                throw new ApiError(404, "Not found: " + route);
        }
    }

    // ---------------------------------------------------------------- endpoints

    private JsonElement login(JsonObject body) throws ApiError {
        String socialToken = string(body, "token");
        String loginType = string(body, "loginType");
        if (socialToken == null || socialToken.trim().isEmpty()) {
            throw new ApiError(400, "Login token is required");
        }
        if (loginType == null || !(loginType.equals("FACEBOOK") || loginType.equals("GOOGLE"))) {
            throw new ApiError(400, "loginType must be FACEBOOK or GOOGLE");
        }
        String email = string(body, "email");
        email = email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
        // Without an e-mail the social token is the only identity there is.
        String key = loginType + "|" + (email.isEmpty() ? "token:" + socialToken : email);
        User user = usersByKey.get(key);
        if (user == null) {
            user = new User(nextUserId++, loginType, email, randomHex(8), LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(TIMESTAMP));
            usersByKey.put(key, user);
            usersById.put(user.id, user);
        }
        String authToken = randomHex(24);
        authTokens.put(authToken, user.id);

        JsonObject data = new JsonObject();
        data.addProperty("id", user.id);
        data.addProperty("token", authToken);
        data.addProperty("status", "ACTIVE");
        data.addProperty("createdAt", user.createdAt);
        return data;
    }

    private JsonElement userDetail(HttpExchange ex, User caller) throws ApiError {
        Map<String, String> query = query(ex);
        String idText = query.getOrDefault("id", "0");
        int id;
        try {
            id = Integer.parseInt(idText.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Invalid user id: " + idText);
        }
        User user = id == 0 ? caller : usersById.get(id);
        if (user == null) {
            throw new ApiError(404, "User not found: " + id);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", user.id);
        data.addProperty("nameSurname", nameFromEmail(user.email, user.id));
        if (!user.email.isEmpty()) {
            data.addProperty("email", user.email);
        }
        data.addProperty("avatar", "img/avatar_" + user.id + ".png");
        data.addProperty("registeredVia", user.loginType);
        data.addProperty("type", "FREE");
        data.addProperty("status", "ACTIVE");
        data.addProperty("hashId", user.hashId);
        data.addProperty("createdAt", user.createdAt);
        return absolute(data);
    }

    private JsonElement saveToken(User user, JsonObject body) throws ApiError {
        String pushToken = string(body, "token");
        if (pushToken == null || pushToken.trim().isEmpty()) {
            throw new ApiError(400, "Push token is required");
        }
        boolean nightSilence = true;
        JsonElement ns = body.get("hasNightSilence");
        if (ns != null && !ns.isJsonNull()) {
            if (!ns.isJsonPrimitive() || !ns.getAsJsonPrimitive().isBoolean()) {
                throw new ApiError(400, "hasNightSilence must be a boolean");
            }
            nightSilence = ns.getAsBoolean();
        }
        JsonObject device = new JsonObject();
        device.addProperty("userId", user.id);
        device.addProperty("token", pushToken);
        device.addProperty("brand", string(body, "brand"));
        device.addProperty("model", string(body, "model"));
        device.addProperty("version", string(body, "version"));
        String platform = string(body, "platform");
        device.addProperty("platform", platform == null ? "ANDROID" : platform);
        device.addProperty("hasNightSilence", nightSilence);
        device.addProperty("createdAt", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(TIMESTAMP));
        devices.put(pushToken, device);

        JsonObject appSettings = new JsonObject();
        appSettings.addProperty("hasNightSilence", nightSilence);
        JsonObject data = new JsonObject();
        data.add("appSettingsData", appSettings);
        data.add("versionInfo", copyOrNull(settings.get("versionInfo")));
        data.add("utils", copyOrNull(settings.get("utils")));
        return data;
    }

    private JsonElement saveFeedback(User user, JsonObject body) throws ApiError {
        String text = string(body, "feedback");
        if (text == null || text.trim().isEmpty()) {
            throw new ApiError(400, "Feedback text is required");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", user.id);
        entry.addProperty("feedback", text);
        JsonElement rating = body.get("rating");
        if (rating != null && !rating.isJsonNull()) {
            if (!rating.isJsonPrimitive() || !rating.getAsJsonPrimitive().isNumber()) {
                throw new ApiError(400, "rating must be a number");
            }
            entry.addProperty("rating", rating.getAsInt());
        }
        entry.addProperty("version", string(body, "version"));
        entry.addProperty("platform", string(body, "platform"));
        entry.addProperty("createdAt", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(TIMESTAMP));
        feedback.add(entry);
        return new JsonPrimitive("Thank you for your feedback!");
    }

    // ---------------------------------------------------------------- helpers

    private User authenticate(HttpExchange ex) throws ApiError {
        String token = bearer(ex);
        Integer userId = token == null ? null : authTokens.get(token);
        User user = userId == null ? null : usersById.get(userId);
        if (user == null) {
            throw new ApiError(401, token == null ? "Authorization required" : "Session expired, please log in again");
        }
        return user;
    }

    private static String bearer(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null) {
            return null;
        }
        header = header.trim();
        if (header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            String token = header.substring(7).trim();
            return token.isEmpty() ? null : token;
        }
        return null;
    }

    private static void requireMethod(HttpExchange ex, String method) throws ApiError {
        if (!ex.getRequestMethod().equalsIgnoreCase(method)) {
            throw new ApiError(405, "Method " + ex.getRequestMethod() + " not allowed, use " + method);
        }
    }

    private static JsonObject readBody(HttpExchange ex) throws ApiError, IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        if (text.trim().isEmpty()) {
            throw new ApiError(400, "Request body is required");
        }
        try {
            JsonElement parsed = JsonParser.parseString(text);
            if (!parsed.isJsonObject()) {
                throw new ApiError(400, "Request body must be a JSON object");
            }
            return parsed.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new ApiError(400, "Malformed JSON body");
        }
    }

    private static String string(JsonObject body, String key) throws ApiError {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive()) {
            throw new ApiError(400, key + " must be a string");
        }
        return e.getAsString();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> out = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static int pageParam(HttpExchange ex) throws ApiError {
        String text = query(ex).getOrDefault("page", "0");
        try {
            int page = Integer.parseInt(text.trim());
            if (page < 0) {
                throw new NumberFormatException();
            }
            return page;
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Invalid page: " + text);
        }
    }

    private static JsonArray page(JsonArray all, int page) {
        JsonArray out = new JsonArray();
        long from = (long) page * PAGE_SIZE;
        for (long i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
            out.add(all.get((int) i).deepCopy());
        }
        return out;
    }

    private static JsonElement copyOrNull(JsonElement e) {
        return e == null ? JsonNull.INSTANCE : e.deepCopy();
    }

    /** Rewrites every string value starting with "img/" into an absolute URL on this server. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("img/")) {
            return new JsonPrimitive(baseUrl() + e.getAsString());
        }
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                m.setValue(absolute(m.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, absolute(a.get(i)));
            }
        }
        return e;
    }

    private static String nameFromEmail(String email, int id) {
        String local = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        StringBuilder name = new StringBuilder();
        for (String part : local.split("[^\\p{L}]+")) {
            if (part.isEmpty()) {
                continue;
            }
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1).toLowerCase(Locale.ROOT));
        }
        return name.length() > 0 ? name.toString() : "User " + id;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private void sendEnvelope(HttpExchange ex, int status, JsonElement data, String error, long started) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.add("data", data == null ? JsonNull.INSTANCE : data);
        envelope.addProperty("errorMessage", error);
        envelope.addProperty("responseTime", (int) ((System.nanoTime() - started) / 1_000_000L));
        envelope.addProperty("success", error == null);
        sendBytes(ex, status, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- data loading

    /** Reads /server/data/<name> and replaces {today}, {today+N}, {today-N} with formatted dates. */
    private static String loadResource(String name, LocalDate today, DateTimeFormatter format) {
        String text = new String(readData(name), StandardCharsets.UTF_8);
        Matcher m = DATE_TOKEN.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            long days = m.group(1) == null ? 0 : Long.parseLong(m.group(2)) * ("-".equals(m.group(1)) ? -1 : 1);
            m.appendReplacement(out, Matcher.quoteReplacement(today.plusDays(days).format(format)));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The bytes of /server/data/<name> on the classpath. */
    private static byte[] readData(String name) {
        String path = "/server/data/" + name;
        try (InputStream in = BackendServer.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("Missing classpath resource " + path);
            }
            return readAll(in);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + path, e);
        }
    }

    /** Stable sort by createdAt (dd/MM/yyyy), newest first. */
    private static JsonArray newestFirst(JsonArray items) {
        List<JsonElement> list = new ArrayList<>();
        items.forEach(list::add);
        list.sort((a, b) -> dateOf(b).compareTo(dateOf(a)));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static LocalDate dateOf(JsonElement announcement) {
        JsonElement c = announcement.getAsJsonObject().get("createdAt");
        try {
            return LocalDate.parse(c.getAsString().trim(), ANNOUNCEMENT_DATE);
        } catch (RuntimeException e) {
            return LocalDate.MIN;
        }
    }
}
