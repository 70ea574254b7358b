package com.torberio.rocket;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A robot for the tests on 127.0.0.1: records each request's path and Authorization header, and
 * answers with the status and body set.
 */
public final class RobotServer implements AutoCloseable {

    public final List<String> paths = new CopyOnWriteArrayList<String>();
    public final List<String> auths = new CopyOnWriteArrayList<String>();
    public volatile int status = 200;
    public volatile byte[] body = "{\"ok\":true}".getBytes();
    private final HttpServer server;

    public RobotServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            auths.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public RobotServer() throws IOException {
        this(0);
    }

    /** The address as the app stores it: host and port. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Waits up to 5 s for a request with this path. */
    public boolean awaitPath(String path) throws InterruptedException {
        for (int i = 0; i < 500 && !paths.contains(path); i++) {
            TimeUnit.MILLISECONDS.sleep(10);
        }
        return paths.contains(path);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
