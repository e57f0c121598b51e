// Stands in for the remote API, which can't be had here: an HTTP server on a loopback port that issues
// tokens at api/Token/GetToken for Basic credentials and answers every other call under api/ with what
// it received, once it carries a Bearer token that it issued (a multipart upload needs none).
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    private static final Pattern NAME = Pattern.compile("; name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("; filename=\"([^\"]*)\"");
    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Gson gson = new Gson();

    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL for the app's smartarz.baseUrl setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, Object> reply = new LinkedHashMap<>();
        int status = 200;
        if (!path.startsWith("/api/")) {
            status = 404;
        } else if (path.equals("/api/Token/GetToken")) {
            // Refused with 403, not 401, so that the client does not ask for a token again.
            if (auth.startsWith("Basic ")) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                reply.put("result", token);
            } else {
                status = 403;
            }
        } else if (type.startsWith("multipart/form-data")) {
            readMultipart(type.substring(type.indexOf("boundary=") + 9), body, reply);
        } else if (!auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            status = 401;
        } else {
            reply.put("method", exchange.getRequestMethod());
            reply.put("path", path);
            reply.put("query", exchange.getRequestURI().getRawQuery());
            if (body.length > 0) {
                reply.put("body", gson.fromJson(new String(body, StandardCharsets.UTF_8), Object.class));
            }
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static void readMultipart(String boundary, byte[] body, Map<String, Object> reply) {
        Map<String, Object> fields = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            Matcher name = NAME.matcher(head);
            Matcher filename = FILENAME.matcher(head);
            name.find();
            if (filename.find()) {
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("part", name.group(1));
                file.put("name", filename.group(1));
                file.put("size", content.length());
                reply.put("file", file);
            } else {
                fields.put(name.group(1), content);
            }
        }
        reply.put("fields", fields);
    }
}
