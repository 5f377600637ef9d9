/*
 * Tests that M3uResolver fetches a playlist over HTTP and returns its first stream line, using a
 * loopback HttpServer that sends back whatever body the request URL carries. startServer runs once
 * before all tests, resolve builds each request against the server's port, and stopServer shuts
 * the server down after the class. The cases cover M3U, blank lines, PLS File1= entries and https,
 * and null when there is no stream line or the server answers 404.
 */
package com.quavidex.alicsmart.tunein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class M3uResolverTest {
    private static HttpServer server;

    /** Answers /ok?b=BODY with BODY, anything else with 404. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which resolve later reads back from getAddress;
        // a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String q = ex.getRequestURI().getRawQuery();
            // substring(2) drops the "b=" prefix before decoding, so the URL-encoded newlines
            // become real line breaks again; a request without a query gets an empty body.
            byte[] body = q == null ? new byte[0] : URLDecoder.decode(q.substring(2), "UTF-8").getBytes(StandardCharsets.UTF_8);
            // Only the /ok path gets 200; /gone still sends the body, but with a 404 status.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static String resolve(String path, String body) throws Exception {
        // URLEncoder turns each newline into %0A, so a whole multi-line playlist fits in the
        // single b parameter.
        return new M3uResolver().resolveStreamUrl("http://127.0.0.1:" + server.getAddress().getPort() + path
                + "?b=" + URLEncoder.encode(body, "UTF-8"));
    }

    @Test
    public void firstStreamLineWins() throws Exception {
        assertEquals("http://s/1", resolve("/ok", "#EXTM3U\n#EXTINF:-1,http://no\nhttp://s/1\nhttp://s/2\n"));
        assertEquals("mms://s/m", resolve("/ok", "\nmms://s/m\n"));
        assertEquals("http://s/pls", resolve("/ok", "[playlist]\nFile1=http://s/pls\n"));
        assertEquals("https://s/secure", resolve("/ok", "#EXTM3U\nhttps://s/secure\n"));
        assertEquals("https://s/pls", resolve("/ok", "[playlist]\nFile1=https://s/pls\n"));
    }

    @Test
    public void noStreamLineOrErrorGivesNull() throws Exception {
        assertNull(resolve("/ok", "#EXTM3U\n#EXTINF:-1,Station\n"));
        // The body has a valid stream line, so the null here comes only from the 404.
        assertNull(resolve("/gone", "http://s/1\n"));
    }
}
