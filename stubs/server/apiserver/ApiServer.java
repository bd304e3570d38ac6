/*
 * Stand-in for the app's API server (and for the SMS gateway it sends login codes through): a
 * small HTTP/1.1 server on 127.0.0.1 that answers every endpoint of NetConfig the app calls from a
 * JSON data file (default stubs/server/data.json), keeps users and their state in memory, prints
 * each SMS code it "sends", and serves the media files under files/ next to the data file.
 * It reads requests off a plain socket because the JDK's HttpServer refuses the raw "|" that the
 * app's unencoded "&fav=a|b" query strings carry. One request per connection, answered in turn.
 * Run: java apiserver.ApiServer [--port N] [--data FILE]; tests call ApiServer.start(0, file).
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ApiServer {
    private final ServerSocket socket;
    private final Path files;
    private final Api api;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private ApiServer(ServerSocket socket, Path dataFile) throws IOException {
        this.socket = socket;
        files = dataFile.toAbsolutePath().getParent().resolve("files");
        api = new Api(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), "http://127.0.0.1:" + port());
    }

    /** Binds 127.0.0.1:port (0 = any free port), loads dataFile and starts answering. */
    public static ApiServer start(int port, Path dataFile) {
        try {
            final ApiServer server = new ApiServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")), dataFile);
            Thread accept = new Thread(new Runnable() {
                @Override
                public void run() {
                    server.serve();
                }
            }, "api-server-" + server.port());
            accept.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** The last SMS code sent to phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return api.lastCodes.get(phone);
    }

    /** Copies of the stored AD_PUTCLICKLOG records. */
    public synchronized List<Map<String, Object>> clickLogs() {
        return new ArrayList<>(api.clickLogs);
    }

    /** Copies of the stored AD_PLAYLOG records. */
    public synchronized List<Map<String, Object>> playLogs() {
        return new ArrayList<>(api.playLogs);
    }

    /** While true, AD_PUTCLICKLOG and AD_PLAYLOG answer code 500 and store nothing. */
    public synchronized void setFailLogs(boolean fail) {
        api.failLogs = fail;
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                client.setSoTimeout(10000);
                exchange(client.getInputStream(), client.getOutputStream());
            } catch (IOException ignored) {
                // a closed server socket ends the loop; a broken client is dropped
            }
        }
    }

    /** Reads one request (request line, headers, Content-Length body) and writes its answer. */
    private void exchange(InputStream in, OutputStream out) throws IOException {
        String[] line = readLine(in).split(" ");
        if (line.length < 2) return;
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String h; !(h = readLine(in)).isEmpty(); ) {
            int colon = h.indexOf(':');
            if (colon > 0) headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
        }
        byte[] body = new byte[headers.containsKey("Content-Length") ? Integer.parseInt(headers.get("Content-Length")) : 0];
        new DataInputStream(in).readFully(body);
        int q = line[1].indexOf('?');
        Api.Req r = new Api.Req();
        r.method = line[0];
        r.path = (q < 0 ? line[1] : line[1].substring(0, q)).replaceAll("/{2,}", "/");
        r.token = headers.get("Authorization");
        synchronized (this) {
            try {
                parseForm(q < 0 ? "" : line[1].substring(q + 1), r.p);
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    r.json = gson.fromJson(text, JsonObject.class);
                    for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) r.p.put(e.getKey(), e.getValue().getAsString());
                    }
                } else {
                    parseForm(text, r.p);
                }
                if (r.path.startsWith("/files/") || r.path.startsWith("/article/")) {
                    serveFile(out, r.path);
                    return;
                }
                Object answer = api.answer(r);
                send(out, answer == null ? 404 : r.status, "application/json; charset=utf-8",
                        gson.toJson(answer == null ? Api.res(404, "not found") : answer).getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                send(out, 200, "application/json; charset=utf-8", gson.toJson(Api.res(400, "bad request: " + e)).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** /files/NAME from the files folder; /article/ID as an HTML page of the article's content. */
    private void serveFile(OutputStream out, String path) throws IOException {
        String name = path.substring(path.indexOf('/', 1) + 1);
        if (path.startsWith("/article/")) {
            JsonObject a = api.article(name);
            String html = a == null ? "<html><body>404</body></html>" : "<html><head><meta charset=\"utf-8\"><title>"
                    + a.get("title").getAsString() + "</title></head><body><h1>" + a.get("title").getAsString()
                    + "</h1>" + a.get("content").getAsString() + "</body></html>";
            send(out, a == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = files.resolve(name).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(out, 200, type, Files.readAllBytes(file));
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) break;
            if (b != '\r') line.write(b);
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(OutputStream out, int status, String type, byte[] bytes) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 401 ? " Unauthorized" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    public static void main(String[] args) {
        int port = 8080;
        String data = "stubs/server/data.json";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) port = Integer.parseInt(args[i + 1]);
            if ("--data".equals(args[i])) data = args[i + 1];
        }
        ApiServer server = start(port, Paths.get(data));
        System.out.println("API server: http://127.0.0.1:" + server.port() + " (data " + data + ")");
    }
}
