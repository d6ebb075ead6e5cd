// Stand-in for the app's remote APIs: the YouTube Data API v3 (search, channels), the
// subscriber-count service (keys, cachedSubscribers, featured) and the images they link to,
// served on loopback and answered from api-data.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ApiServer {
    private static final Pattern IMAGE = Pattern.compile("/images/([\\w-]+?)(-banner)?\\.png");
    private static final String CACHED = "/subscribercount/v1/cachedSubscribers/";
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, JsonObject> channels = new LinkedHashMap<>();

    private ApiServer() throws IOException {
        try (Reader in = new InputStreamReader(ApiServer.class.getResourceAsStream("api-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("channels")) {
            channels.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port. */
    public static ApiServer start() {
        try {
            ApiServer api = new ApiServer();
            api.server.start();
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Matcher image = IMAGE.matcher(path);
            JsonObject cached = path.startsWith(CACHED) ? channels.get(path.substring(CACHED.length())) : null;
            if (path.startsWith("/youtube/v3/") && q.getOrDefault("key", "").isEmpty()) {
                send(ex, 403, error(403, "The request is missing a valid API key."));
            } else if (path.equals("/youtube/v3/search")) {
                send(ex, 200, search(q));
            } else if (path.equals("/youtube/v3/channels")) {
                send(ex, 200, channelList(q));
            } else if (path.equals("/subscribercount/v1/keys")) {
                send(ex, 200, obj("results", obj("keys", data.get("keys"))));
            } else if (path.equals("/subscribercount/v1/featured")) {
                send(ex, 200, obj("results", obj("trending", featured("trending"), "promoted", featured("promoted"))));
            } else if (cached != null && cached.has("cached")) {
                send(ex, 200, obj("results", obj("subscriberCount", text(cached, "cached"))));
            } else if (image.matches() && channels.containsKey(image.group(1))) {
                int rgb = Integer.parseInt(text(channels.get(image.group(1)), "color").substring(1), 16);
                byte[] png = image.group(2) == null ? png(16, 16, rgb) : png(32, 18, rgb);
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
            } else {
                send(ex, 404, error(404, "Not found: " + path));
            }
        } finally {
            ex.close();
        }
    }

    /** Channels whose title contains q (any case), at most maxResults of them. */
    private JsonObject search(Map<String, String> q) {
        String words = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        boolean channelType = q.getOrDefault("type", "channel").contains("channel");
        String maxText = q.getOrDefault("maxResults", "");
        // The Data API also defaults to 5 and allows at most 50, but it rejects a larger value
        // with an error; here 120 is clipped to 50, and anything that is not one to three digits,
        // such as "" or "abc", falls back to 5.
        int max = maxText.matches("\\d{1,3}") ? Math.min(50, Integer.parseInt(maxText)) : 5;
        JsonArray items = new JsonArray();
        int total = 0;
        for (JsonObject c : channels.values()) {
            // This is only a case-free title substring match, unlike the API's relevance search,
            // and no nextPageToken is given: with max 5 and 8 matching titles, total still counts
            // all 8 while items holds 5, and the other 3 can never be fetched.
            if (channelType && text(c, "title").toLowerCase(Locale.ROOT).contains(words) && total++ < max) {
                JsonObject snippet = snippet(c);
                snippet.add("channelId", c.get("id"));
                items.add(obj("id", obj("kind", "youtube#channel", "channelId", c.get("id")), "snippet", snippet));
            }
        }
        return page(total, items);
    }

    /** The channel of the given id (or none), with only the asked parts. */
    private JsonObject channelList(Map<String, String> q) {
        List<String> parts = Arrays.asList(q.getOrDefault("part", "").split(","));
        JsonArray items = new JsonArray();
        // The Data API takes a comma-separated list of ids, but here the whole value is looked up
        // as one id, so "a,b" matches nothing.
        JsonObject c = channels.get(q.getOrDefault("id", "").trim());
        // The Data API answers a request with no part parameter with an error; here an empty part
        // still returns the channel with only its id.
        if (c != null) {
            boolean hidden = c.get("hidden").getAsBoolean();
            JsonObject item = obj("id", c.get("id"));
            if (parts.contains("snippet")) {
                item.add("snippet", snippet(c));
            }
            if (parts.contains("statistics")) {
                item.add("statistics", obj("viewCount", text(c, "views"), "subscriberCount", hidden ? null : text(c, "subscribers"),
                        "hiddenSubscriberCount", hidden, "videoCount", text(c, "videos")));
            }
            if (parts.contains("brandingSettings")) {
                item.add("brandingSettings", obj("channel", obj("description", c.get("description")),
                        "image", obj("bannerMobileHdImageUrl", imageUrl(c, true))));
            }
            items.add(item);
        }
        return page(items.size(), items);
    }

    private JsonArray featured(String section) {
        JsonArray list = new JsonArray();
        for (JsonElement id : data.getAsJsonObject("featured").getAsJsonArray(section)) {
            JsonObject c = channels.get(id.getAsString());
            list.add(obj("channelId", id, "channelTitle", c.get("title"), "channelBio", c.get("bio"),
                    "channelAvatarUrl", imageUrl(c, false)));
        }
        return list;
    }

    private JsonObject snippet(JsonObject c) {
        return obj("title", c.get("title"), "description", c.get("description"),
                "thumbnails", obj("default", obj("url", imageUrl(c, false))));
    }

    private String imageUrl(JsonObject c, boolean banner) {
        return baseUrl() + "/images/" + text(c, "id") + (banner ? "-banner" : "") + ".png";
    }

    private static String text(JsonObject c, String name) {
        return c.get(name).getAsString();
    }

    private static JsonObject page(int total, JsonArray items) {
        return obj("pageInfo", obj("totalResults", total, "resultsPerPage", items.size()), "items", items);
    }

    private static JsonObject error(int code, String message) {
        return obj("error", obj("code", code, "message", message));
    }

    /** An object of name/value pairs; null values are left out. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
            }
        }
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.putIfAbsent(eq < 0 ? pair : pair.substring(0, eq),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** A w x h PNG (8-bit RGB) filled with one colour. */
    private static byte[] png(int w, int h, int rgb) throws IOException {
        int row = 1 + 3 * w;
        byte[] raw = new byte[h * row];
        for (int i = 0; i < raw.length; i++) {
            int x = i % row;
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(o, "IDAT", idat.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        o.writeInt(data.length);
        o.write(name);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }
}
