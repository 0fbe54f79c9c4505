// Stand-in for the online content server that network.ApiClient calls (the code names a fixed
// address that cannot be reached here). It serves GET /fotos/<kind>[?limit&offset] as
// {"status":0,"items":[{"id","thumb","image"}],"total":N}, listing the files of <root>/<kind>
// (thumbnails in <root>/<kind>/thumbs under the same names), and serves those files under /files/.
// Run: java -cp target/classes contentserver.ContentServer [port] [root]; point the app at it with
// -Dphotopiclens.endpoint=http://127.0.0.1:<port>
package contentserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {

    private final File root;
    private final int port;
    private HttpServer server;

    public ContentServer(File root, int port) {
        this.root = root;
        this.port = port;
    }

    /** Starts listening on 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:8080. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/fotos/", this::list);
        server.createContext("/files/", this::file);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void list(HttpExchange exchange) throws IOException {
        File folder = inRoot(exchange.getRequestURI().getPath().substring("/fotos/".length()));
        File[] files = folder == null ? null : folder.listFiles(File::isFile);
        if (files == null) {
            send(exchange, 404, "text/plain", "no such list".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Arrays.sort(files);
        int offset = 0;
        int limit = files.length;
        Map<String, Object> body = new LinkedHashMap<>();
        try {
            String query = exchange.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals("offset")) offset = Integer.parseInt(kv[1]);
                if (kv[0].equals("limit")) limit = Integer.parseInt(kv[1]);
            }
            if (offset < 0 || limit < 0) throw new NumberFormatException();
        } catch (RuntimeException e) {
            body.put("status", 400);
            send(exchange, 200, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/"
                + root.getCanonicalFile().toPath().relativize(folder.toPath()).toString().replace(File.separatorChar, '/') + "/";
        List<Map<String, String>> items = new ArrayList<>();
        for (int i = offset; i < files.length && i - offset < limit; i++) {
            String name = files[i].getName();
            Map<String, String> item = new LinkedHashMap<>();
            item.put("id", name);
            item.put("thumb", base + (new File(folder, "thumbs/" + name).isFile() ? "thumbs/" : "") + name);
            item.put("image", base + name);
            items.add(item);
        }
        body.put("status", 0);
        body.put("items", items);
        body.put("total", files.length);
        send(exchange, 200, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = inRoot(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file.toPath());
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    /** The file that path names under the root, or null when it would lie outside it. */
    private File inRoot(String path) throws IOException {
        File file = new File(root, path).getCanonicalFile();
        String base = root.getCanonicalPath() + File.separator;
        return file.getPath().startsWith(base) ? file : null;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File root = new File(args.length > 1 ? args[1] : "stubs/contentserver/files");
        System.out.println(new ContentServer(root, port).start());
    }
}
