/*
 * Tests the flutter_plugin_print channel's wifiPrint call under Robolectric. A loopback HTTP
 * server from AppHost serves the document, and a ServerSocket on loopback port 9100 receives
 * whatever the plugin sends. Each test checks the reply text, and the first test also compares the
 * bytes received with the bytes served. Each test opens port 9100 itself and closes it through
 * try-with-resources. If one test left the port bound, the next ServerSocket constructor would
 * fail.
 */
package com.landeza.flutter_plugin_print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lk361.erp.AppHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class FlutterPluginPrintPluginTest {
    @Rule
    public final AppHost host = new AppHost();

    private String wifiPrint(HttpServer server, String path) {
        return host.call("flutter_plugin_print", "wifiPrint",
                "{\"host\":\"127.0.0.1\",\"path\":\"" + AppHost.url(server, path) + "\"}").toString();
    }

    @Test
    public void wifiPrintStreamsTheDocumentToPort9100() throws Exception {
        // Each byte is i cast to byte, so the values wrap through 0 to 255 about 11.7 times over
        // the 3000 bytes. Any dropped, repeated or reordered chunk then shows up in the array
        // comparison.
        byte[] document = new byte[3000];
        for (int i = 0; i < document.length; i++) {
            document[i] = (byte) i;
        }
        HttpServer server = AppHost.serve("/doc.prn", 200, document);
        // The socket is bound before the call is made, so the plugin's connection finds a
        // listener. Backlog 1 and the loopback address keep it local to this test.
        try (ServerSocket printer = new ServerSocket(9100, 1, InetAddress.getLoopbackAddress())) {
            // The socket is accepted on another thread because host.call blocks until the reply
            // arrives. transferTo reads until the plugin closes its end, so the future completes
            // only once the whole document has been sent and the socket closed.
            CompletableFuture<byte[]> received = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = printer.accept(); InputStream in = socket.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    return out.toByteArray();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            assertEquals("reply true", wifiPrint(server, "/doc.prn"));
            assertArrayEquals(document, received.get());
            // A path the server does not know gets 404 with an empty body, and the plugin must
            // then answer false.
            assertEquals("reply false", wifiPrint(server, "/missing.prn"));
        } finally {
            // The server is stopped in finally, so it is released even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void wifiPrintAnswersFalseWhenThePrinterDropsTheDocument() throws Exception {
        // Four million zero bytes keep the plugin writing long after the receiving side has read
        // its one byte.
        HttpServer server = AppHost.serve("/big.prn", 200, new byte[4_000_000]);
        try (ServerSocket printer = new ServerSocket(9100, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture.runAsync(() -> {
                try (Socket socket = printer.accept()) {
                    // The side reads one byte, so the plugin has started sending. It then sets
                    // linger 0, so closing the socket at the end of the try sends a reset rather
                    // than a normal close, and the plugin's further writes fail.
                    socket.getInputStream().read();
                    socket.setSoLinger(true, 0);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            assertEquals("reply false", wifiPrint(server, "/big.prn"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void wifiPrintAnswersFalseWhenThePrinterIsNotListening() throws Exception {
        // Nothing listens on port 9100 in this test, so the connection is refused and the answer
        // must be false.
        HttpServer server = AppHost.serve("/doc.prn", 200, new byte[]{1});
        assertEquals("reply false", wifiPrint(server, "/doc.prn"));
        server.stop(0);
    }
}
