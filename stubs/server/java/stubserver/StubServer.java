/*
 * Stand-in for the app's server, which can't be had: http://tour-guide.example/app/ (MainActivity's
 * ip_address) and http://landmarks-app.example/app/ (MyService). stubs/hosts points both names at
 * this machine, and the server listens on port 80, as the app's URLs name no port. Every answer is
 * computed from the posted form and from data.json beside this folder; images are the placeholder
 * files in images/. A wrong msKEY or an unknown id gets an empty array.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    /**
     * Resolved against the working directory, so the server must be started from the folder that
     * holds stubs/; data.json and images/ are both read from here.
     */
    private static final Path HOME = Paths.get("stubs", "server").toAbsolutePath();
    /**
     * The prefixes an image path may start with; whichever matches, the rest names a file directly
     * in images/, so "LANDMARKS/a.png" and "apps_2/a.png" give the same file.
     */
    private static final String[] IMAGE_FOLDERS = {"apps_2/", "BEACONS_IMAGES/", "LANDMARKS/", "BEACONS/ADS/"};

    /**
     * Non-null only while running; start and stop are synchronized on the class, so two callers
     * can't both create a server.
     */
    private static HttpServer server;

    /**
     * A call while running returns at once without rereading data.json. If parsing or binding
     * throws, server stays null, so start can be called again.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        final JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(HOME.resolve("data.json")), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(80), 0);
        // Only paths under /app/ reach handle. A JSONException, for example from a landmark
        // without landmark_name, becomes a 500 with no body, and the finally closes the exchange
        // on every path, including handle's early 404 return.
        server.createContext("/app/", exchange -> {
            try {
                handle(exchange, data);
            } catch (JSONException e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        // Daemon threads never keep the JVM alive on their own. Concurrent requests share the one
        // data object, which answer only reads.
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            // Closes at once without waiting for requests in flight; a later start binds again and
            // rereads data.json.
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange, JSONObject data) throws IOException, JSONException {
        // getPath is already URL-decoded; "/app/getAds.php" becomes "getAds.php", which answer
        // must match exactly.
        String path = exchange.getRequestURI().getPath().substring("/app/".length());
        byte[] body;
        // An unknown .php name is answered with "[]", not 404. The form is read from the body
        // whatever the method, so a GET gives an empty form and so an empty array.
        if (path.endsWith(".php")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = answer(path, parse(form), data).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            Path image = image(path);
            if (image == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            body = Files.readAllBytes(image);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        // An empty file gives length 0, which HttpServer treats as a chunked body of any length,
        // not as no body (that is -1).
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The placeholder file that an image path names, or null. */
    private static Path image(String path) {
        // The pattern admits no slash or extra dot, so only files directly inside images/ can
        // match.
        for (String folder : IMAGE_FOLDERS) {
            // A prefix that doesn't match leaves "", which fails the pattern, so the next folder
            // is tried; "BEACONS/ADS/ad_1.png" skips three and gives images/ad_1.png.
            String name = path.startsWith(folder) ? path.substring(folder.length()) : "";
            if (name.matches("[A-Za-z0-9_]+\\.png") && Files.isRegularFile(HOME.resolve("images").resolve(name))) {
                return HOME.resolve("images").resolve(name);
            }
        }
        return null;
    }

    /**
     * Pairs without "=" are dropped, a repeated key keeps its last value, and "a=b=c" maps a to
     * "b=c" because the split stops at two parts; an empty body gives an empty map.
     */
    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                // The Charset overload of decode needs Java 10 or later; it also turns "+" into a
                // space.
                fields.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static JSONArray answer(String endpoint, Map<String, String> form, JSONObject data) throws JSONException {
        JSONArray reply = new JSONArray();
        // Checked only by the three apps_2 endpoints; a missing msKEY never matches. Any failed
        // check leaves reply as the empty array.
        String msKey = form.getOrDefault("msKEY", "");
        JSONObject landmark;
        switch (endpoint) {
            case "apps_2/retrieveFrontImages.php":
                if (msKey.equals("maltaStoryMain")) {
                    reply = data.getJSONArray("regions");
                }
                break;
            case "apps_2/retrieveLocalities.php":
                if (msKey.equals("MaltaStoryRetrieveLocs")) {
                    reply = data.getJSONArray("localities");
                }
                break;
            case "apps_2/getLandMarks.php":
                if (msKey.equals("MaltaStoryRetrieveLands")) {
                    JSONArray landmarks = data.getJSONArray("landmarks");
                    for (int i = 0; i < landmarks.length(); i++) {
                        // Each row is copied through its JSON text so that removing images and ads
                        // doesn't change the shared data seen by later requests.
                        JSONObject row = new JSONObject(landmarks.getJSONObject(i).toString());
                        row.remove("images");
                        row.remove("ads");
                        reply.put(row);
                    }
                }
                break;
            case "retrieveImages.php":
                // The id is matched as text, so "07" does not find landmark 7.
                landmark = landmark(data, form.get("location_id"));
                if (landmark != null) {
                    JSONArray images = landmark.optJSONArray("images");
                    // Without an images list, the landmark's landmark_image is served as its only
                    // image.
                    if (images == null) {
                        images = new JSONArray().put(landmark.getString("landmark_image"));
                    }
                    for (int i = 0; i < images.length(); i++) {
                        JSONObject row = new JSONObject().put("image_url", images.getString(i));
                        // Only the first row carries the description: two images give [{image_url,
                        // landmark_description}, {image_url}].
                        if (i == 0) {
                            row.put("landmark_description", landmark.getString("landmark_description"));
                        }
                        reply.put(row);
                    }
                }
                break;
            case "getAds.php":
                landmark = landmark(data, form.get("location_id"));
                // No landmark and a landmark without ads both end in an empty array, since the
                // loop condition covers null.
                JSONArray ads = landmark == null ? null : landmark.optJSONArray("ads");
                for (int i = 0; ads != null && i < ads.length(); i++) {
                    reply.put(new JSONObject().put("ad_url", ads.getString(i)));
                }
                break;
            case "retrieveBeaconInfo.php":
                // A beacon's number is the id of the landmark that it stands at.
                landmark = landmark(data, form.get("key"));
                JSONArray beacons = data.getJSONArray("beacons");
                // One row per matching entry of beacons: a number listed twice gives two identical
                // rows, and a landmark whose id isn't listed gives none.
                for (int i = 0; landmark != null && i < beacons.length(); i++) {
                    if (beacons.getInt(i) == landmark.getInt("landmark_id")) {
                        reply.put(new JSONObject()
                                .put("title", landmark.getString("landmark_name"))
                                .put("landmark_image", landmark.getString("landmark_image"))
                                .put("id", landmark.getInt("landmark_id")));
                    }
                }
                break;
            default:
                break;
        }
        return reply;
    }

    /**
     * Linear scan for the first landmark whose id, in decimal, equals id; a null id or no match
     * gives null. A landmark with no integer landmark_id before the match throws JSONException,
     * ending the request with 500.
     */
    private static JSONObject landmark(JSONObject data, String id) throws JSONException {
        JSONArray landmarks = data.getJSONArray("landmarks");
        for (int i = 0; i < landmarks.length(); i++) {
            if (String.valueOf(landmarks.getJSONObject(i).getInt("landmark_id")).equals(id)) {
                return landmarks.getJSONObject(i);
            }
        }
        return null;
    }
}
