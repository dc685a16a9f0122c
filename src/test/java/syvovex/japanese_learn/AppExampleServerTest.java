package syvovex.japanese_learn;

import static org.junit.Assert.assertEquals;

import appexample.AppExampleServer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AppExampleServerTest {
    private AppExampleServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppExampleServer(new File("stubs"), 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HttpURLConnection get(String url) throws Exception {
        // With an HTTP proxy the full URL is sent to the local server, so the app.example host
        // never has to resolve.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getPort()));
        return (HttpURLConnection) new URL(url).openConnection(proxy);
    }

    @Test
    public void pagePastTheLastIsEmptyAndUnknownMediaIs404() throws Exception {
        String api = "http://app.example/json-data/api/get_jp_listening.php?type=N5&page=";
        try (InputStream in = get(api + "2").getInputStream()) {
            String page2 = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Counts records by splitting on the quoted "ID" key, which yields one more piece than
            // there are occurrences: two records give three pieces, and 3 - 1 = 2.
            assertEquals(2, page2.split("\"ID\"").length - 1);
        }
        try (InputStream in = get(api + "3").getInputStream()) {
            assertEquals("[]", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals(200, get("http://app.example/audio/word/1.mp3").getResponseCode());
        assertEquals(404, get("http://app.example/audio/word/99.mp3").getResponseCode());
    }
}
