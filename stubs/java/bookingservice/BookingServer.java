// Stand-in replacement for the booking service the app calls (https://api.travel.example/holidays/...)
// and for the image hosts it loads pictures from (http, any host in stubs/hosts): an HTTPS and an HTTP
// listener on 127.0.0.1 answering from the data in stubs/data. The JVM reaches them through
// -Djdk.net.hosts.file=stubs/hosts; the key store comes from -Dstubs.keystore (default target/stubs.p12).
package bookingservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BookingServer {
    private static final String JSON = "application/vnd.travel.v1+json; charset=utf-8";
    private static boolean started;
    private static HttpServer[] listeners;

    private final Catalogue data;
    private final Holidays holidays;
    private final byte[] placeholder;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** Starts both listeners, once per JVM, on daemon threads. */
    public static synchronized void startOnce() {
        if (started)
            return;
        Exception[] failure = new Exception[1];
        // The listeners' own threads take their daemon flag from the thread that starts them.
        Thread starter = new Thread(() -> {
            try {
                new BookingServer().listen();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null)
            throw new IllegalStateException("The replacement booking service could not start", failure[0]);
        started = true;
    }

    /** Stops both listeners, so the service is unreachable as when it is down; startOnce starts it again. */
    public static synchronized void stop() {
        for (HttpServer listener : listeners)
            listener.stop(0);
        started = false;
    }

    public static void main(String[] args) throws InterruptedException {
        startOnce();
        Thread.currentThread().join();
    }

    private BookingServer() throws IOException {
        data = new Catalogue(Paths.get(System.getProperty("stubs.data", "stubs/data")));
        holidays = new Holidays(data);
        placeholder = Files.readAllBytes(data.dir.resolve("placeholder.png"));
    }

    private void listen() throws Exception {
        char[] password = System.getProperty("stubs.storepass", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "booking-service");
            t.setDaemon(true);
            return t;
        });
        HttpsServer api = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        api.setHttpsConfigurator(new HttpsConfigurator(tls));
        api.createContext("/", this::api);
        api.setExecutor(pool);
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        images.createContext("/", this::image);
        images.setExecutor(pool);
        api.start();
        images.start();
        listeners = new HttpServer[] { api, images };
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().toLowerCase().replaceAll("/+$", "");
        int status = 200;
        String answer;
        try {
            answer = answer(ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()),
                    new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
        } catch (Holidays.Failure f) {
            status = f.status;
            answer = error(f.getMessage());
        } catch (JsonParseException | IllegalStateException | ClassCastException | NullPointerException | UnsupportedOperationException e) {
            status = 400;
            answer = error("The request is not in the expected form.");
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = error("The service failed: " + e);
        }
        // The app only shows flight calendar errors that are not JSON.
        if (status >= 300 && path.endsWith("/flightcalendar"))
            send(ex, status, "text/plain; charset=utf-8", gson.fromJson(answer, JsonObject.class).get("message").getAsString().getBytes(StandardCharsets.UTF_8), true);
        else
            send(ex, status, JSON, answer.getBytes(StandardCharsets.UTF_8), true);
    }

    private String answer(String method, String path, Map<String, String> query, String body) throws IOException {
        switch (path) {
        case "/holidays":
            return get(method, data.text("initial.json"));
        case "/holidays/start/boardtypes":
            return get(method, data.text("boardtypes.json"));
        case "/holidays/start/countries":
            return get(method, data.text("countries.json"));
        case "/holidays/start/suitablefor":
            return get(method, data.text("suitablefor.json"));
        case "/holidays/start/cardtypes":
            return get(method, data.text("cardtypes.json"));
        case "/holidays/start/getpromos":
            JsonArray promos = new JsonArray();
            for (JsonElement p : data.promos) {
                JsonObject entry = new JsonObject();
                entry.add(p.getAsJsonObject().get("code").getAsString(), p.getAsJsonObject().get("description"));
                promos.add(entry);
            }
            return get(method, gson.toJson(promos));
        case "/holidays/start/cardcharges":
            need(method, "POST");
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            if (!request.has("amount") || request.get("amount").getAsDouble() < 0)
                throw new Holidays.Failure(400, "A payment amount is required.");
            return gson.toJson(holidays.cardCharges(request.get("amount").getAsDouble()));
        case "/holidays/start/postcodelookup":
            need(method, "POST");
            String postcode = query.getOrDefault("postcode", "").replace(" ", "").toUpperCase();
            if (postcode.isEmpty())
                throw new Holidays.Failure(400, "Please enter a postcode.");
            if (!data.postcodes.has(postcode))
                throw new Holidays.Failure(404, "No addresses were found for the postcode " + postcode + ".");
            return gson.toJson(data.postcodes.get(postcode));
        case "/holidays/start/flightcalendar":
            need(method, "GET");
            if (query.getOrDefault("departure", "").isEmpty() || query.getOrDefault("arrival", "").isEmpty())
                throw new Holidays.Failure(400, "Both departure and arrival airports are required.");
            return gson.toJson(holidays.flightCalendar(query.get("departure").toUpperCase(), query.get("arrival").toUpperCase()));
        case "/holidays/search":
            need(method, "POST");
            return gson.toJson(holidays.search(JsonParser.parseString(body).getAsJsonObject()));
        case "/holidays/holiday/quote":
            need(method, "POST");
            return gson.toJson(holidays.quote(JsonParser.parseString(body).getAsJsonObject()));
        case "/holidays/holiday/book":
            need(method, "POST");
            return gson.toJson(holidays.book(JsonParser.parseString(body).getAsJsonObject()));
        }
        if (path.startsWith("/holidays/hotel/")) {
            need(method, "GET");
            try {
                return gson.toJson(holidays.hotelDetails(Integer.parseInt(path.substring("/holidays/hotel/".length()))));
            } catch (NumberFormatException e) {
                throw new Holidays.Failure(404, "Hotel " + path.substring("/holidays/hotel/".length()) + " was not found.");
            }
        }
        throw new Holidays.Failure(404, "There is no service at " + path + ".");
    }

    private static String get(String method, String answer) {
        need(method, "GET");
        return answer;
    }

    private static void need(String method, String expected) {
        if (!method.equals(expected))
            throw new Holidays.Failure(405, "Use " + expected + " for this service.");
    }

    private String error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.add("additional", new JsonArray());
        return gson.toJson(error);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return query;
    }

    /** Any picture under /images/ on any image host is the one placeholder PNG. */
    private void image(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        if (ex.getRequestMethod().equals("GET") && ex.getRequestURI().getPath().startsWith("/images/"))
            send(ex, 200, "image/png", placeholder, false);
        else
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8), false);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, boolean mayZip) throws IOException {
        List<String> encodings = ex.getRequestHeaders().get("Accept-Encoding");
        if (mayZip && encodings != null && String.join(",", encodings).contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(zipped)) {
                zip.write(body);
            }
            body = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
