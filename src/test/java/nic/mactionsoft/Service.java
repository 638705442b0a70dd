package nic.mactionsoft;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.rules.ExternalResource;

import nic.mactionsoft.stubs.WebService;

/** Starts the web service stand-in for a test and points the app's server setting at it. */
public class Service extends ExternalResource {

    public WebService stub;
    private HttpServer troubled;

    @Override
    protected void before() throws IOException {
        stub = WebService.start();
        System.setProperty("mactionsoft.server", stub.address());
    }

    /** Points the app at a server that answers every request with the same body, as a server in trouble may. */
    public void answerEverythingWith(String body) throws IOException {
        troubled = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        troubled.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        troubled.start();
        System.setProperty("mactionsoft.server", "http://127.0.0.1:" + troubled.getAddress().getPort());
    }

    @Override
    protected void after() {
        System.clearProperty("mactionsoft.server");
        stub.stop();
        if (troubled != null) {
            troubled.stop(0);
        }
    }
}
