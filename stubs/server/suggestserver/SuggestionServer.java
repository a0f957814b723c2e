/*
 * Stand-in for the search-suggestion service that Constants.BASE_URL names, which these machines
 * can't reach: a small HTTP server on 127.0.0.1 that answers GET /complete/search?q=TEXT with
 * [TEXT, [entries]], the entries of its word list that start with TEXT, ignoring case.
 */
package suggestserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class SuggestionServer implements Closeable {

    private final HttpServer server;

    public SuggestionServer(Path wordList) throws IOException {
        final List<String> words = new ArrayList<>();

        for (String line : Files.readAllLines(wordList, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                words.add(line.trim());
            }
        }

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/complete/search", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = queryParameter(exchange.getRequestURI().getRawQuery(), "q");
                List<String> matches = new ArrayList<>();

                for (String word : words) {
                    if (word.toLowerCase(Locale.ROOT).startsWith(query.toLowerCase(Locale.ROOT))) {
                        matches.add(word);
                    }
                }

                byte[] body = new Gson().toJson(Arrays.asList(query, matches)).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);

                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    private static String queryParameter(String rawQuery, String name) throws IOException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }

        return "";
    }

    /**
     * The value for the app's "suggestions.base.url" setting.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/complete/";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
