/*
 * Stand-in for the plan server (no registry serves it): a small HTTP server on 127.0.0.1 that
 * answers each request path P with the file DATA/P.json (its text "{host}" replaced by the server's
 * own address) or, for media, the file DATA/P. JDK only, so it is kept out of the app's compile.
 *
 *     java stubs/server/PlanServer.java stubs/server/data 8090
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PlanServer {

    public static void main(String[] args) throws IOException {
        final File data = new File(args[0]);
        final int port = Integer.parseInt(args[1]);
        final String host = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            File json = new File(data, path + ".json");
            File media = new File(data, path);
            byte[] body;
            int code = 200;
            if (json.isFile()) {
                body = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8).replace("{host}", host).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else if (media.isFile()) {
                body = Files.readAllBytes(media.toPath());
            } else {
                code = 404;
                body = "{\"resultcode\":\"0\",\"message\":\"no such answer\"}".getBytes(StandardCharsets.UTF_8);
            }
            System.out.println(exchange.getRequestMethod() + " " + path + " -> " + code);
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("plan server on " + host + ", answers from " + data.getAbsolutePath());
    }
}
