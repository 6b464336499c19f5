/*
 * Runs GetJsonData.getPostData against a real HTTP server on the loopback address. The handler
 * records each request's method, raw query and body in request and answers a fixed JSON. The tests
 * use this to check how the pairs are encoded for GET and for POST, and what comes back when the
 * server is gone.
 */
package brireria.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetJsonDataTest {
    HttpServer server;
    String url;
    /**
     * Written by the server's handler thread and read by the test thread, hence volatile.
     */
    volatile String request;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when the url is built; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // Records method, raw query and body separated by spaces; a request without a
                // query records null in the middle, and one without a body ends with the space.
                request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                byte[] body = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static List<NameValuePair> pairs(String... namesAndValues) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Takes the arguments as name, value, name, value; an odd count throws
        // ArrayIndexOutOfBoundsException at the last name.
        for (int i = 0; i < namesAndValues.length; i += 2)
            pairs.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
        return pairs;
    }

    @Test
    public void getPutsThePairsEncodedInTheQuery() {
        assertEquals("{\"success\":true}", new GetJsonData().getPostData(url, "GET", pairs("token=", "a b", "page", "1")));
        // The name token= becomes token%3D and the value a b becomes a+b, both form-encoded into
        // the query; the body is empty.
        assertEquals("GET token%3D=a+b&page=1 ", request);
    }

    @Test
    public void postSendsThePairsAsAFormBody() {
        assertEquals("{\"success\":true}", new GetJsonData().getPostData(url, "POST", pairs("e", "a@b.c", "p", "x y")));
        // POST leaves the query null and sends a form body, with @ encoded as %40 and the space as
        // +.
        assertEquals("POST null e=a%40b.c&p=x+y", request);
    }

    @Test
    public void aFailedRequestAnswersEmpty() {
        // Stopping the server first makes the connection fail, which must give an empty string
        // rather than an exception.
        server.stop(0);
        assertEquals("", new GetJsonData().getPostData(url, "POST", pairs("e", "x")));
    }
}
