// Stand-in for the app's radio API server, which can't be had here. Run from the project root:
// java stubs/server/RadioApiServer.java [port]   (default 8080, the app's api_base_url)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

/**
 * GET /appInit answers appInit.json; GET /items?category=X the stations of items.json (one JSON
 * object a line) whose genre is X, or all of them for "all".
 */
public class RadioApiServer {

    private static final Path DATA = Paths.get("stubs", "server");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/appInit", ex -> answer(ex, Files.readString(DATA.resolve("appInit.json"))));
        server.createContext("/items", ex -> {
            String query = ex.getRequestURI().getQuery();
            String category = query != null && query.startsWith("category=") ? query.substring(9) : "";
            List<String> lines = Files.readAllLines(DATA.resolve("items.json"), StandardCharsets.UTF_8).stream()
                    .map(String::trim)
                    .filter(l -> l.startsWith("{"))
                    .filter(l -> category.equals("all") || l.contains("\"genre\": \"" + category + "\""))
                    .map(l -> l.endsWith(",") ? l.substring(0, l.length() - 1) : l)
                    .collect(Collectors.toList());
            answer(ex, "[\n" + String.join(",\n", lines) + "\n]");
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("radio API stub on http://localhost:" + port + "/");
    }
}
