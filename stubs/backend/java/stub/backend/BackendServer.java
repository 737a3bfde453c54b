/*
 * Stand-in for the app's backend (the real server can't be had here): a small HTTP server on
 * loopback that answers CommonApi's four calls in the app's HttpEntity form. Ads and versions come
 * from a JSON data file; uploaded files are stored in a folder and served back at the URLs it
 * answers. Start it in-process (start(0) picks a free port) or from the command line:
 *   java stub.backend.BackendServer [port] [data.json]
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    /** The sample data that ships beside the server, used when no other file is given. */
    public static final Path SAMPLE_DATA = Paths.get("stubs/backend/data/backend.json");

    private static final String API = "/app-api/";

    private final Path mDataFile;
    private final Path mUploadDir;
    private final Gson mGson = new Gson();
    private HttpServer mServer;

    public BackendServer(Path dataFile, Path uploadDir) {
        mDataFile = dataFile.toAbsolutePath();
        mUploadDir = uploadDir;
    }

    public BackendServer start(int port) throws IOException {
        Files.createDirectories(mUploadDir);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext(API, this::handle);
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The base URL that the app's host setting points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + API;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(API.length());
        try {
            switch (path) {
                case "operate/splash-ads/selectOne":
                    answer(exchange, firstAd());
                    break;
                case "operate/app-version/getLastVersion":
                    answer(exchange, lastVersion());
                    break;
                case "upload-api/upload":
                    answer(exchange, mGson.toJsonTree(storeFiles(exchange).get(0)));
                    break;
                case "upload-api/multiUpload":
                    answer(exchange, mGson.toJsonTree(storeFiles(exchange)));
                    break;
                default:
                    if (path.startsWith("static/")) {
                        serveFile(exchange, mDataFile.getParent(), path.substring("static/".length()));
                    } else if (path.startsWith("files/")) {
                        serveFile(exchange, mUploadDir, path.substring("files/".length()));
                    } else {
                        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    }
            }
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject data() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(mDataFile), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The first ad, its image made absolute when the data names a file beside the data file. */
    private JsonElement firstAd() throws IOException {
        JsonArray ads = data().getAsJsonArray("ads");
        if (ads == null || ads.size() == 0) {
            return null;
        }
        JsonObject ad = ads.get(0).getAsJsonObject().deepCopy();
        String img = ad.get("imgUrl").getAsString();
        if (!img.startsWith("http")) {
            ad.addProperty("imgUrl", baseUrl() + "static/" + img);
        }
        return ad;
    }

    private JsonElement lastVersion() throws IOException {
        JsonArray versions = data().getAsJsonArray("versions");
        JsonObject last = null;
        if (versions != null) {
            for (JsonElement v : versions) {
                JsonObject o = v.getAsJsonObject();
                if (last == null || compareVersions(o.get("versionNum").getAsString(), last.get("versionNum").getAsString()) > 0) {
                    last = o;
                }
            }
        }
        return last;
    }

    /** Compares dotted version numbers part by part, as numbers. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length ? Long.parseLong(x[i]) : 0, i < y.length ? Long.parseLong(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** Stores each file part of the multipart body and returns the URLs it is served at, in order. */
    private List<String> storeFiles(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new IllegalArgumentException("not a multipart body");
        }
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "");
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, byte[]> file : fileParts(exchange.getRequestBody().readAllBytes(), boundary).entrySet()) {
            Files.write(mUploadDir.resolve(file.getKey()), file.getValue());
            urls.add(baseUrl() + "files/" + file.getKey());
        }
        if (urls.isEmpty()) {
            throw new IllegalArgumentException("no file in the body");
        }
        return urls;
    }

    /** The parts that carry a filename, by a stored name made unique, in body order. */
    private static Map<String, byte[]> fileParts(byte[] body, String boundary) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int name = headers.indexOf("filename=\"");
            if (name >= 0) {
                String fileName = headers.substring(name + 10, headers.indexOf('"', name + 10));
                fileName = Paths.get(fileName).getFileName().toString();
                byte[] content = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                files.put(UUID.randomUUID().toString().substring(0, 8) + "-" + fileName, content);
            }
            start = next;
        }
        return files;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void serveFile(HttpExchange exchange, Path dir, String name) throws IOException {
        Path file = dir.resolve(name).normalize();
        if (!file.startsWith(dir.normalize()) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file);
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    private void answer(HttpExchange exchange, JsonElement data) throws IOException {
        JsonObject entity = new JsonObject();
        entity.addProperty("code", "00000");
        entity.addProperty("message", "success");
        entity.add("data", data);
        entity.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        send(exchange, 200, "application/json; charset=utf-8", mGson.toJson(entity).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getRequestBody().readAllBytes();
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = args.length > 1 && !args[1].isEmpty() ? Paths.get(args[1]) : SAMPLE_DATA;
        BackendServer server = new BackendServer(data, Files.createTempDirectory("backend-uploads")).start(port);
        System.out.println("backend stand-in at " + server.baseUrl() + " (data " + data.toAbsolutePath() + ")");
    }
}
