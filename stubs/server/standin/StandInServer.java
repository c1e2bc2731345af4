package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's servers: one local HTTP server on port 80 of the address that the hosts
 * file (-Djdk.net.hosts.file) gives the SDK's server names. It hands each request to the stand-in
 * service registered for the request's Host, and keeps every request it received.
 */
public final class StandInServer {

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, String> params;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String host, String path, String query,
                Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query == null ? "" : query;
            this.headers = headers;
            this.body = body;
            this.params = parseQuery(this.query);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The form fields of a urlencoded POST body. */
        public Map<String, String> form() {
            return parseQuery(bodyText());
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " http://" + host + path + (query.isEmpty() ? "" : "?" + query);
        }
    }

    /** What a service answers. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(String text) {
            return new Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status) {
            return new Response(status, "text/plain", new byte[0]);
        }
    }

    /**
     * A stand-in service: answers the requests sent to the hosts it is registered for. Several
     * services may share a host: each answers 404 for the paths it does not serve.
     */
    public interface Service {
        Response handle(Request request) throws IOException;
    }

    private static HttpServer sServer;
    private static final Map<String, List<Service>> SERVICES = new HashMap<>();
    private static final List<Request> RECEIVED = new ArrayList<>();

    private StandInServer() {
    }

    /** Registers the service for these hosts and starts the server if it is not running. */
    public static synchronized void register(Service service, String... hosts) throws IOException {
        for (String host : hosts) {
            List<Service> list = SERVICES.computeIfAbsent(host.toLowerCase(), h -> new ArrayList<>());
            if (!list.contains(service)) {
                list.add(service);
            }
        }
        if (sServer == null) {
            InetAddress address = InetAddress.getByName("stream-e.example");
            sServer = HttpServer.create(new InetSocketAddress(address, 80), 50);
            sServer.createContext("/", StandInServer::serve);
            sServer.setExecutor(Executors.newCachedThreadPool());
            sServer.start();
        }
    }

    /** The requests received so far for this host, oldest first. */
    public static synchronized List<Request> received(String host) {
        List<Request> list = new ArrayList<>();
        for (Request r : RECEIVED) {
            if (r.host.equalsIgnoreCase(host)) {
                list.add(r);
            }
        }
        return list;
    }

    public static synchronized void clearReceived() {
        RECEIVED.clear();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        Request request = new Request(exchange.getRequestMethod(), host,
                exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
                new LinkedHashMap<>(exchange.getRequestHeaders()), readAll(exchange.getRequestBody()));
        List<Service> services;
        synchronized (StandInServer.class) {
            RECEIVED.add(request);
            services = new ArrayList<>(SERVICES.getOrDefault(host, new ArrayList<>()));
        }
        Response response = Response.status(404);
        try {
            for (int i = 0; i < services.size() && response.status == 404; i++) {
                response = services.get(i).handle(request);
            }
        } catch (RuntimeException | IOException e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (response.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
        }
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                map.put(key, value);
            }
        }
        return map;
    }
}
