// Stand-in for the app's API server and for the Milerix SDK server (the real backends are remote services): a small
// HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver, Gson for JSON) serving its own data file
// (stubserver/data.json) and computing each answer from the request. Run it with the port as first argument, or
// start it from a test with StubServer.start(port) (0 = a free port).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * A local HTTP server that loads a JSON data resource and answers each request by routing its
 * normalised path and method to a handler that computes the reply from that data, while recording
 * requests, pictures, uploads, statistics, devices and rating answers for tests to read through
 * synchronized getters. handle collapses repeated slashes, applies X-AP-Method, and decrypts the
 * body when the JWT in X-AP-Authorization checks against an app secret and asks for it. The same
 * JWT can ask for JSON answers to be encrypted with a random key sent back in X-AP-Secret. Media
 * and upload paths skip the down flag, the lock and the request log. Every JSON answer has {base}
 * replaced by the base URL.
 */
public class StubServer {

    /** A picture received on POST pictures; url is where the server serves it back. */
    public record Picture(int walkId, String username, String type, byte[] data, String url) {}

    /** A file received by a multipart upload, with the text parts of the same request. */
    public record Upload(String field, String filename, String contentType, byte[] data, Map<String, String> params, String url) {}

    /** A request as received: the method (X-AP-Method applied), the path, the body (decrypted when it was encrypted)
     * and the SDK's JWT payload when the request carried a valid one. Header names are case-insensitive. */
    public record Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body, JsonObject jwt) {}

    private record Reply(int status, String type, byte[] body, boolean json) {}

    /** The key and IV of a request signed with a known app secret, and what its JWT says about encryption. */
    private record Secure(String secret, String iv, JsonObject jwt, boolean parameter, boolean answer) {}

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final String baseUrl;
    private final JsonObject data;
    private boolean verbose;
    private volatile boolean down;

    private final List<Picture> pictures = new ArrayList<>();
    private final List<Upload> uploads = new ArrayList<>();
    private final List<JsonElement> statistics = new ArrayList<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final List<JsonObject> ratingAnswers = new ArrayList<>();
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(Integer.parseInt(args[0]));
        server.verbose = true;
        System.out.println("Stub server listening on " + server.getBaseUrl());
        Thread.currentThread().join();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(int port) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                StubServer.class.getResourceAsStream("/stubserver/data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stubserver");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + getPort() + "/";
    }

    // ---------------------------------------------------------------- API for tests

    public int getPort() { return http.getAddress().getPort(); }

    public String getBaseUrl() { return baseUrl; }

    public synchronized List<Picture> getPictures() { return new ArrayList<>(pictures); }

    public synchronized List<Upload> getUploads() { return new ArrayList<>(uploads); }

    public synchronized List<JsonElement> getStatistics() { return new ArrayList<>(statistics); }

    /** Device records by device uid (the body's device_uid, else the X-AP-Deviceuid header), with last_sync. */
    public synchronized Map<String, JsonObject> getDevices() { return new LinkedHashMap<>(devices); }

    public synchronized List<JsonObject> getRatingAnswers() { return new ArrayList<>(ratingAnswers); }

    public synchronized List<Request> getRequests() { return new ArrayList<>(requests); }

    /** The live data (walks, texts, configuration, version...): changes apply to the next answers. */
    public JsonObject getData() { return data; }

    /** Sets a walk's date ("yyyy-MM-dd HH:mm:ss"), as a new version of the walk on the server would. */
    public synchronized void setWalkDate(int id, String date) { findById("walks", id).addProperty("date", date); }

    /** While down, the API (not the SDK, media or uploads) answers 503, as a server under maintenance does. */
    public void setDown(boolean down) { this.down = down; }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] raw = exchange.getRequestBody().readAllBytes();
            URI uri = exchange.getRequestURI();
            // The SDK joins a base URL ending in "/" and "/action": "//sdk/texts" reads as authority "sdk".
            String path = (uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + uri.getRawPath();
            path = path.replaceAll("/{2,}", "/");
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, values.get(0)));
            // DELETE is sent by the SDK as POST with the real method in X-AP-Method.
            String method = headers.getOrDefault("X-AP-Method", exchange.getRequestMethod()).toUpperCase();
            Map<String, String> query = parseQuery(uri.getRawQuery());

            Secure secure = secure(headers);
            String body = new String(raw, StandardCharsets.UTF_8);
            if (secure != null && secure.parameter() && !body.isBlank()) {
                body = new String(aes(Cipher.DECRYPT_MODE, key(encryptKey(secure.secret())), secure.iv(),
                        Base64.getMimeDecoder().decode(body.trim())), StandardCharsets.UTF_8);
            }
            if (verbose) System.out.println(method + " " + uri);
            Reply reply;
            if (path.startsWith("/media/") || path.startsWith("/uploads/")) {
                reply = file(path, query);
            } else if (down && !path.startsWith("/sdk/")) {
                reply = status(503, "error", "down");
            } else {
                synchronized (this) {
                    requests.add(new Request(method, path, query, headers, body, secure == null ? null : secure.jwt()));
                    reply = route(method, path, query, headers, raw, body, secure == null ? null : secure.jwt());
                }
            }
            byte[] out = reply.body();
            if (secure != null && secure.answer() && reply.json()) {
                // Answer key in X-AP-Secret, IV from the app secret, as AESCrypt.decrypt reads it.
                String answerKey = randomLetters(32);
                out = Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, key(answerKey),
                        decryptKey(secure.secret()), out));
                exchange.getResponseHeaders().set("X-AP-Secret", answerKey);
            }
            send(exchange, reply.status(), reply.type(), out);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", error(e.toString()).body());
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) exchange.getResponseBody().write(body);
    }

    private Reply route(String method, String path, Map<String, String> query, Map<String, String> headers,
                        byte[] raw, String body, JsonObject jwt) {
        switch (path) {
            case "/walks":
                if (query.containsKey("id")) {
                    JsonObject walk = findById("walks", intParam(query, "id", -1));
                    return walk == null ? notFound("walk") : json(200, walk(walk, null, null, "1".equals(query.get("light"))));
                }
                return walks(doubleParam(query, "lat"), doubleParam(query, "lng"));
            case "/walks/check": {
                JsonObject walk = findById("walks", intParam(query, "id", -1));
                if (walk == null) return notFound("walk");
                JsonObject answer = new JsonObject();
                answer.add("date_last_update", walk.get("date"));
                return json(200, answer);
            }
            case "/partners":
                return json(200, data.getAsJsonArray("partners"));
            case "/news":
                return news(query);
            case "/html": {
                JsonObject page = data.getAsJsonObject("html").getAsJsonObject(query.getOrDefault("code", ""));
                if (page == null) return notFound("page");
                String language = query.getOrDefault("language", "fr");
                JsonObject answer = new JsonObject();
                answer.add("contents", page.has(language) ? page.get(language) : page.get("fr"));
                return json(200, answer);
            }
            case "/pictures":
                return "POST".equals(method) ? picture(body) : notAllowed();
            case "/sdk/texts":
                return texts(query.getOrDefault("locale", ""));
            case "/sdk/configuration":
                return json(200, data.getAsJsonObject("configuration"));
            case "/sdk/version": {
                JsonObject version = data.getAsJsonObject("version");
                String appVersion = headers.get("X-AP-AppVersion");
                boolean newer = appVersion != null && compareVersions(version.get("version").getAsString(), appVersion) > 0;
                return json(200, newer ? version : new JsonObject());
            }
            case "/sdk/statistics":
                if (!"POST".equals(method)) return notAllowed();
                statistics.add(parse(body));
                return success();
            case "/sdk/devices":
                return device(method, headers, body);
            case "/files/upload":
                return "POST".equals(method) ? upload(headers.getOrDefault("Content-Type", ""), raw) : notAllowed();
            case "/echo": {
                JsonObject answer = new JsonObject();
                answer.addProperty("method", method);
                answer.addProperty("path", path);
                answer.add("query", GSON.toJsonTree(query));
                answer.add("headers", GSON.toJsonTree(headers));
                answer.add("body", body.isEmpty() ? null : parse(body));
                answer.add("jwt", jwt);
                return json(200, answer);
            }
            default:
                if (path.equals("/sdk/rating") || path.startsWith("/sdk/rating/")) {
                    String id = path.length() > 12 ? path.substring(12) : query.get("id");
                    return rating(method, id, body);
                }
                return notFound("path " + path);
        }
    }

    // ---------------------------------------------------------------- API answers

    private Reply walks(Double lat, Double lng) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement walk : data.getAsJsonArray("walks")) list.add(walk(walk.getAsJsonObject(), lat, lng, false));
        if (lat != null && lng != null) list.sort(Comparator.comparingDouble(w -> w.get("distance_from_user").getAsDouble()));
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return json(200, array);
    }

    /** A walk with its distance from the given position (0 without one) and its step count; the light version
     * points its pictures to smaller images (the app leaves the sounds out of a light download). */
    private JsonObject walk(JsonObject source, Double lat, Double lng, boolean light) {
        JsonObject walk = source.deepCopy();
        double distance = lat == null || lng == null ? 0
                : haversine(lat, lng, walk.get("lat").getAsDouble(), walk.get("lng").getAsDouble());
        walk.addProperty("distance_from_user", Math.round(distance));
        walk.addProperty("steps_count", String.valueOf(walk.getAsJsonArray("steps").size()));
        if (light) {
            small(walk, "main_picture");
            walk.getAsJsonArray("pictures").forEach(p -> small(p.getAsJsonObject(), "picture_url"));
            walk.getAsJsonArray("steps").forEach(s -> small(s.getAsJsonObject(), "picture"));
        }
        return walk;
    }

    private static void small(JsonObject object, String key) {
        String url = object.has(key) ? object.get(key).getAsString() : "";
        if (url.startsWith("{base}media/") && url.endsWith(".png")) object.addProperty(key, url + "?size=small");
    }

    private static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** news?id= gives one article; news?page= (from 1) a page of the newest first, without content and url. */
    private Reply news(Map<String, String> query) {
        if (query.containsKey("id")) {
            JsonObject item = findById("news", intParam(query, "id", -1));
            return item == null ? notFound("news") : json(200, item);
        }
        List<JsonObject> all = new ArrayList<>();
        data.getAsJsonArray("news").forEach(n -> all.add(n.getAsJsonObject()));
        all.sort(Comparator.comparingLong((JsonObject n) -> n.get("date").getAsLong()).reversed());
        int size = data.get("news_page_size").getAsInt();
        int from = (Math.max(intParam(query, "page", 1), 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (JsonObject item : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "title", "date", "picture"}) row.add(key, item.get(key));
            page.add(row);
        }
        return json(200, page);
    }

    /** Stores the Base64 photo when it decodes to a PNG or JPEG image of a known walk. */
    private Reply picture(String body) {
        JsonObject request = parseObject(body);
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(request.has("photo") ? request.get("photo").getAsString() : "");
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        String type = imageType(image);
        if (type == null) return status(400, "error", "the photo is not a PNG or JPEG image");
        int walkId = request.has("walk_id") ? request.get("walk_id").getAsInt() : -1;
        if (findById("walks", walkId) == null) return notFound("walk");
        String url = storeFile(type.equals("image/png") ? "png" : "jpg", image);
        pictures.add(new Picture(walkId, request.has("username") ? request.get("username").getAsString() : null,
                type, image, url));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("picture_url", url);
        return json(200, answer);
    }

    private static String imageType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) return "image/jpeg";
        return null;
    }

    // ---------------------------------------------------------------- SDK answers

    /** The texts of the asked locale ("fr_FR"), else of its language, else the first (default) set. */
    private Reply texts(String locale) {
        JsonObject all = data.getAsJsonObject("texts");
        String found = all.has(locale) ? locale : null;
        for (String key : all.keySet()) {
            if (found == null && key.split("_")[0].equalsIgnoreCase(locale.split("_")[0])) found = key;
        }
        if (found == null) found = all.keySet().iterator().next();
        JsonObject answer = new JsonObject();
        answer.addProperty("asked", locale);
        answer.add("texts", all.get(found));
        return json(200, answer);
    }

    private Reply device(String method, Map<String, String> headers, String body) {
        JsonObject request = parseObject(body);
        String uid = request.has("device_uid") ? request.get("device_uid").getAsString() : headers.get("X-AP-Deviceuid");
        if (uid == null) return status(400, "error", "no device uid");
        if ("DELETE".equals(method)) {
            return devices.remove(uid) == null ? notFound("device") : success();
        }
        if (!List.of("POST", "PUT", "PATCH").contains(method)) return notAllowed();
        JsonObject record = devices.computeIfAbsent(uid, u -> new JsonObject());
        request.entrySet().forEach(e -> record.add(e.getKey(), e.getValue()));
        record.addProperty("device_uid", uid);
        record.addProperty("last_sync", Instant.now().getEpochSecond());
        return json(200, record);
    }

    private Reply rating(String method, String id, String body) {
        if ("GET".equals(method)) {
            JsonObject rating = id == null || !id.matches("\\d+") ? null : findById("ratings", Integer.parseInt(id));
            return rating == null ? notFound("rating") : json(200, rating);
        }
        if (!"POST".equals(method)) return notAllowed();
        JsonObject answer = parseObject(body);
        if (id != null && !answer.has("id")) answer.addProperty("id", id);
        ratingAnswers.add(answer);
        return success();
    }

    /** A multipart/form-data upload (VolleyMultipartRequest): files are stored, text parts kept with them. */
    private Reply upload(String contentType, byte[] raw) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!boundary.find()) return status(400, "error", "not a multipart body");
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        Map<String, String> params = new LinkedHashMap<>();
        List<String[]> parts = new ArrayList<>();
        for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || split < 0) continue;
            String head = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = group("name=\"([^\"]*)\"", head), filename = group("filename=\"([^\"]*)\"", head);
            if (filename == null) params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            else parts.add(new String[]{name, filename, group("Content-Type: *([^\r\n]+)", head), content});
        }
        JsonArray stored = new JsonArray();
        for (String[] p : parts) {
            byte[] bytes = p[3].getBytes(StandardCharsets.ISO_8859_1);
            String ext = p[1].contains(".") ? p[1].substring(p[1].lastIndexOf('.') + 1) : "bin";
            String url = storeFile(ext, bytes);
            uploads.add(new Upload(p[0], p[1], p[2], bytes, params, url));
            JsonObject file = new JsonObject();
            file.addProperty("name", p[0]);
            file.addProperty("filename", p[1]);
            file.addProperty("size", bytes.length);
            file.addProperty("url", url);
            stored.add(file);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("files", stored);
        return json(200, answer);
    }

    private static String group(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    // ---------------------------------------------------------------- files and generated media

    private String storeFile(String ext, byte[] bytes) {
        String name = (files.size() + 1) + "." + ext;
        files.put(name, bytes);
        return baseUrl + "uploads/" + name;
    }

    /** uploads/ serves the stored files; media/NAME.png a solid-colour image (the colour from the name, smaller with
     * size=small), media/NAME.wav a two-second tone. */
    private Reply file(String path, Map<String, String> query) throws IOException {
        String name = path.substring(path.indexOf('/', 1) + 1);
        if (path.startsWith("/uploads/")) {
            byte[] bytes = files.get(name);
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
            return bytes == null ? notFound("file") : new Reply(200, type, bytes, false);
        }
        boolean small = "small".equals(query.get("size"));
        if (name.endsWith(".png")) {
            return new Reply(200, "image/png", media.computeIfAbsent(name + small, k -> png(name, small)), false);
        }
        if (name.endsWith(".wav")) return new Reply(200, "audio/wav", media.computeIfAbsent(name, StubServer::wav), false);
        return notFound("media");
    }

    private static byte[] png(String name, boolean small) {
        int width = small ? 160 : 640, height = small ? 100 : 400;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A PCM WAV file: 2 s, 8 kHz, 16-bit mono, a sine whose pitch comes from the name. */
    private static byte[] wav(String name) {
        int rate = 8000, samples = rate * 2;
        double frequency = 330 + Math.floorMod(name.hashCode(), 5) * 55;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (Math.sin(2 * Math.PI * frequency * i / rate) * 8000));
        return b.array();
    }

    // ---------------------------------------------------------------- SDK encryption (AESCrypt's scheme)

    /** The request's JWT (X-AP-Authorization, AES with the app secret's key and the X-AP-Secret IV), when it
     * decrypts and its HS256 signature checks with one of the apps' secrets; null otherwise. */
    private Secure secure(Map<String, String> headers) {
        String authorization = headers.get("X-AP-Authorization"), iv = headers.get("X-AP-Secret");
        if (authorization == null || authorization.isEmpty() || iv == null) return null;
        for (JsonElement app : data.getAsJsonArray("apps")) {
            String secret = app.getAsJsonObject().get("secret").getAsString();
            try {
                String password = encryptKey(secret);
                String jwt = new String(aes(Cipher.DECRYPT_MODE, key(password), iv,
                        Base64.getMimeDecoder().decode(authorization.trim())), StandardCharsets.UTF_8);
                String[] parts = jwt.split("\\.");
                if (parts.length != 3) continue;
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                String signature = Base64.getUrlEncoder().withoutPadding()
                        .encodeToString(mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII)));
                if (!signature.equals(parts[2])) continue;
                JsonObject payload = JsonParser.parseString(
                        new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject sec = payload.has("sec") ? payload.getAsJsonObject("sec") : new JsonObject();
                return new Secure(secret, iv, payload, flag(sec, "secure_parameter"), flag(sec, "secure_answer"));
            } catch (Exception e) {
                // Not this app's secret.
            }
        }
        return null;
    }

    private static boolean flag(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsInt() == 1;
    }

    private static byte[] aes(int mode, byte[] key, String iv, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
        return cipher.doFinal(input);
    }

    /** The key bytes, zero-padded or cut to 32. */
    private static byte[] key(String secret) {
        return Arrays.copyOf(secret.getBytes(StandardCharsets.UTF_8), 32);
    }

    /** Short secrets doubled up to 16 characters or more, longer ones: their first 16 characters twice. */
    private static String encryptKey(String secret) {
        if (secret.length() >= 16) return secret.substring(0, 16).repeat(2);
        while (!secret.isEmpty() && secret.length() < 16) secret += secret;
        return secret;
    }

    /** Short secrets doubled up to 16 characters or more, longer ones: their last 16 characters twice. */
    private static String decryptKey(String secret) {
        if (secret.length() > 16) return secret.substring(secret.length() - 16).repeat(2);
        while (!secret.isEmpty() && secret.length() < 16) secret += secret;
        return secret;
    }

    private static String randomLetters(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) builder.append((char) ('a' + RANDOM.nextInt(26)));
        return builder.toString();
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject findById(String list, int id) {
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) return item.getAsJsonObject();
        }
        return null;
    }

    /** The answer's JSON with {base} replaced by this server's base URL. */
    private Reply json(int status, JsonElement element) {
        String text = GSON.toJson(element).replace("{base}", baseUrl);
        return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), true);
    }

    private Reply status(int code, String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (message != null) answer.addProperty("message", message);
        return json(code, answer);
    }

    private Reply success() { return status(200, "success", null); }

    private Reply notFound(String what) { return status(404, "error", "unknown " + what); }

    private Reply notAllowed() { return status(405, "error", "method not allowed"); }

    private static Reply error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "error");
        answer.addProperty("message", message);
        return new Reply(500, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), true);
    }

    private static JsonElement parse(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonNull() ? new JsonPrimitive(body) : element;
        } catch (RuntimeException e) {
            return new JsonPrimitive(body);
        }
    }

    /** The body's JSON object, or an empty one when the body is not a JSON object. */
    private static JsonObject parseObject(String body) {
        JsonElement element = parse(body);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static int intParam(Map<String, String> query, String name, int fallback) {
        try {
            return Integer.parseInt(query.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Double doubleParam(Map<String, String> query, String name) {
        try {
            return Double.valueOf(query.get(name));
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    /** Compares dotted versions number by number: "1.10" > "1.9", "2" > "1.9.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }
}
