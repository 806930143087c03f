/*
 * Stand-in for the captive-portal login page that the app posts its rules' forms to
 * (these machines have no captive portal). A small HTTP server on a loopback port:
 * it decodes each POSTed form, prints the fields and answers with a page built from them.
 * Start it with `java stubs/LoginPortal.java 8080`; tests start it in-process on a free port.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LoginPortal {
    private final HttpServer server;
    private final BlockingQueue<Map<String, String>> forms = new LinkedBlockingQueue<>();

    public LoginPortal(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new LinkedHashMap<>();
            StringBuilder page = new StringBuilder("<html><body><h1>Login received</h1><ul>");
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                String name = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                form.put(name, value);
                page.append("<li>").append(name).append(" = ").append(value).append("</li>");
            }
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + form);
            forms.add(form);
            byte[] reply = page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/login";
    }

    /** The next form received, or null when none comes within the given seconds. */
    public Map<String, String> nextForm(int seconds) throws InterruptedException {
        return forms.poll(seconds, TimeUnit.SECONDS);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LoginPortal portal = new LoginPortal(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Login portal at " + portal.url());
    }
}
