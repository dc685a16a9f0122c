// Replacement for the app's web server http://app.example/, which cannot be had here.
// Serves the listening API json-data/api/get_jp_listening.php?type=..&page=.. from stubs/listening.json
// and every other path from the files under stubs/media/ (404 when there is none).
// It binds 127.0.0.1; the app keeps its app.example URLs and reaches it through http.proxyHost/http.proxyPort.
package appexample;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class AppExampleServer implements HttpHandler {
    static final int PAGE_SIZE = 3;
    private final File root;
    private final HttpServer server;

    /** Starts serving the files under root (the stubs/ folder) on 127.0.0.1:port; port 0 takes a free one. */
    public AppExampleServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        File file = new File(root, "media" + path);
        if (path.endsWith("/get_jp_listening.php")) {
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            body = listening(query.get("type"), Integer.parseInt(query.get("page"))).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else {
            status = 404;
            body = "Not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The items of that type, page by page (PAGE_SIZE a page, pages from 1); an empty array past the last page. */
    String listening(String type, int page) throws IOException {
        try {
            String data = new String(Files.readAllBytes(new File(root, "listening.json").toPath()), StandardCharsets.UTF_8);
            JSONArray all = new JSONArray(data);
            JSONArray result = new JSONArray();
            int skip = (page - 1) * PAGE_SIZE;
            for (int i = 0; i < all.length() && result.length() < PAGE_SIZE; i++) {
                JSONObject item = all.getJSONObject(i);
                if (item.getString("TYPE").equals(type) && skip-- <= 0) {
                    result.put(item);
                }
            }
            return result.toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
