/*
 * Stand-in for the 233 channel's online-check server (a game's server that can't be had here).
 * It listens on loopback and answers every POST with {"isOnline": value}, the value it was
 * started with. GMSystem's request reaches it through the JVM's standard HTTP proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=its port), so the address GMSystem names is never
 * called.
 */
package gm233;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class OnlineCheckServer {

    private final HttpServer mServer;

    public OnlineCheckServer(int port, final boolean isOnline) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/gm/json/233online", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getRequestBody().readAllBytes();
                int status = "POST".equals(exchange.getRequestMethod()) ? 200 : 405;
                byte[] reply = ("{\"isOnline\":" + isOnline + "}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }
}
