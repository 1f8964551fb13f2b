// Stand-in for the game's order server and the pay API's servers, which can't be had here.
// It listens on 127.0.0.1; useAsProxy() points the JVM's proxies at it, so the URLs in the code stay as written.
// HTTPS tunnels to a second server that holds the build's test key.
// It prints and keeps each request (full URL and form); getOrderResultTcl answers "0", unpaid, as no money is
// ever taken here, the other known paths "ok", and any other path gets 404.
package org.cocos2dx.server;

import com.dalsaria.dangbeipaysdknew.base.util.ApiConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

public class GameServer {
    private static final List<String> PATHS = Arrays.asList("/DC_GM_ADSDK/api/addOrderRecordV2",
            "/DC_GM_ADSDK/api/getOrderResultTcl", "/api/down/pay_comlogs.php", URI.create(ApiConfig.STATISTICS_URL).getPath());

    public final LinkedBlockingQueue<Received> received = new LinkedBlockingQueue<>();
    private final HttpServer server;
    private final HttpsServer secure;
    private final ServerSocket tunnel;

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

    public GameServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        for (HttpServer each : new HttpServer[] {server, secure}) {
            each.createContext("/", this::handle);
            each.start();
        }
        tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        new Thread(this::tunnel).start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    public void stop() {
        server.stop(0);
        secure.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
        }
    }

    public Received next() throws InterruptedException {
        return received.poll(10, TimeUnit.SECONDS);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String url = uri.getHost() != null ? uri.toString()
                : (exchange instanceof HttpsExchange ? "https://" : "http://") + exchange.getRequestHeaders().getFirst("Host") + uri;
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

    // Answers each CONNECT and carries its bytes to and from the HTTPS server.
    private void tunnel() {
        try {
            while (true) {
                Socket client = tunnel.accept();
                Socket target = new Socket("127.0.0.1", secure.getAddress().getPort());
                InputStream in = client.getInputStream();
                for (int c, newlines = 0; newlines < 2 && (c = in.read()) >= 0; ) {
                    newlines = c == '\n' ? newlines + 1 : c == '\r' ? newlines : 0;
                }
                client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
                pipe(in, target);
                pipe(target.getInputStream(), client);
            }
        } catch (IOException stopped) {
        }
    }

    private static void pipe(InputStream from, Socket to) {
        new Thread(() -> {
            try (to) {
                from.transferTo(to.getOutputStream());
            } catch (IOException closed) {
            }
        }).start();
    }
}
