// Stand-in for the game's order server and the pay API's servers, which can't be had here.
// It listens on 127.0.0.1; useAsProxy() points the JVM's HTTP proxy at it, so the URLs in the code stay as written.
// It prints and keeps each request (full URL and form); getOrderResultTcl answers "0", unpaid, as no money is
// ever taken here, the other known paths "ok", and any other path gets 404.
package org.cocos2dx.server;

import com.dalsaria.dangbeipaysdknew.base.util.ApiConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GameServer {
    private static final List<String> PATHS = Arrays.asList("/DC_GM_ADSDK/api/addOrderRecordV2",
            "/DC_GM_ADSDK/api/getOrderResultTcl", "/api/down/pay_comlogs.php", URI.create(ApiConfig.STATISTICS_URL).getPath());

    public final LinkedBlockingQueue<Received> received = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public static class Received {
        public final String url;
        public final Map<String, String> form = new HashMap<>();

        Received(String url, String body) throws IOException {
            this.url = url;
            for (String pair : body.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    form.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "utf-8"));
                }
            }
        }
    }

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    public Received next() throws InterruptedException {
        return received.poll(10, TimeUnit.SECONDS);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String url = uri.getHost() == null ? "http://" + exchange.getRequestHeaders().getFirst("Host") + uri : uri.toString();
        Received request = new Received(url, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = uri.getPath();
        if (PATHS.contains(path)) {
            byte[] answer = (path.endsWith("getOrderResultTcl") ? "0" : "ok").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
        System.out.println("GameServer got " + request.url + " " + request.form);
        received.add(request);
    }
}
