/*
 * Stand-in for the outside rates services and the currency list, which can't be had here; see
 * stubs/README.md. It serves what the data file holds, read again on every request:
 *   {"currencies": {"USD": "United States Dollar", ...},
 *    "rates": {"2026-12-16": {"usd": 1.0, "eur": 0.95, ...}, ...}}   (per US dollar)
 * Paths, under /currency/api/:
 *   latest        the rates of the newest date in the file
 *   dd-MM-yyyy    the rates of that date, or of the nearest earlier one; 404 when there is none
 *   currencies    {"success": true, "currencies": {...}}
 * A rates answer holds the map under both keys the app reads, "usd" and "rates", with "date".
 * Start: java with this class and Gson on the class path, arguments DATA_FILE [PORT] (default 8089).
 */
package ratesserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class RatesServer {
    private static final String BASE = "/currency/api/";
    private static final DateTimeFormatter REQUEST_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private final HttpServer server;
    private final Path dataFile;

    /**
     * Listens on 127.0.0.1 at port (0: any free port).
     */
    public RatesServer(Path dataFile, int port) throws IOException {
        // Without it each small answer waits for the client's delayed ACK (about 40 ms).
        System.setProperty("sun.net.httpserver.nodelay", "true");
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    /**
     * The value for the system property rates.server that points the app here.
     */
    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(BASE.length());
        JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        JsonObject answer = new JsonObject();
        if (name.equals("currencies")) {
            answer.addProperty("success", true);
            answer.add("currencies", data.getAsJsonObject("currencies"));
        } else {
            LocalDate asked;
            try {
                asked = name.equals("latest") ? LocalDate.MAX : LocalDate.parse(name, REQUEST_DATE);
            } catch (DateTimeParseException e) {
                send(exchange, 404, "{\"error\":\"unknown path\"}");
                return;
            }
            LocalDate found = null;
            for (String date : data.getAsJsonObject("rates").keySet()) {
                LocalDate day = LocalDate.parse(date);
                if (!day.isAfter(asked) && (found == null || day.isAfter(found))) {
                    found = day;
                }
            }
            if (found == null) {
                send(exchange, 404, "{\"error\":\"no rates on or before " + name + "\"}");
                return;
            }
            JsonObject rates = data.getAsJsonObject("rates").getAsJsonObject(found.toString());
            answer.addProperty("date", found.toString());
            answer.add("usd", rates);
            answer.add("rates", rates);
        }
        send(exchange, 200, answer.toString());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        RatesServer server = new RatesServer(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("Rates stand-in serving " + args[0] + " at " + server.origin() + BASE);
    }
}
