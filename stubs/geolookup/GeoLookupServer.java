// Stand-in for the country lookup service that SplashScreen asks (GET /json): a small HTTP server
// that answers the caller's country code as JSON ({"status":"success","countryCode":"US",...}),
// found by the caller's address in a table of address ranges ("first last code" per line).
// The default table is ranges.tsv beside this file.
package geolookup;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GeoLookupServer {
    private final List<long[]> ranges = new ArrayList<>();
    private final List<String> codes = new ArrayList<>();
    private final HttpServer server;

    /** Serves on 127.0.0.1:port (0 for any free port) with the table read from ranges. */
    public GeoLookupServer(int port, InputStream table) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(table, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length == 3 && !line.startsWith("#")) {
                    ranges.add(new long[]{address(InetAddress.getByName(fields[0])), address(InetAddress.getByName(fields[1]))});
                    codes.add(fields[2]);
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/json", exchange -> {
            InetAddress caller = exchange.getRemoteAddress().getAddress();
            String code = lookup(caller);
            String body = code == null
                    ? "{\"status\":\"fail\",\"message\":\"reserved range\",\"query\":\"" + caller.getHostAddress() + "\"}"
                    : "{\"status\":\"success\",\"countryCode\":\"" + code + "\",\"query\":\"" + caller.getHostAddress() + "\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** Serves with the default table, ranges.tsv. */
    public GeoLookupServer(int port) throws IOException {
        this(port, GeoLookupServer.class.getResourceAsStream("ranges.tsv"));
    }

    public GeoLookupServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to give the app's lookup setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    String lookup(InetAddress caller) {
        long value = address(caller);
        for (int i = 0; i < ranges.size(); i++) {
            if (ranges.get(i)[0] <= value && value <= ranges.get(i)[1]) {
                return codes.get(i);
            }
        }
        return null;
    }

    private static long address(InetAddress address) {
        long value = 0;
        for (byte b : address.getAddress()) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }
}
