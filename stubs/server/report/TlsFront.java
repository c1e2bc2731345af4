/*
 * At first start, runs the JDK's keytool to make a self-signed RSA key in a temporary PKCS12 store
 * (CN the first host, every host a DNS name) and uses that store both as the listener's key and as
 * the only trust source of HttpsURLConnection's default socket factory. Each exchange on port 443
 * of the first host's address is replayed over http to the Host name without its port, copying
 * method, body, status, content type and body back.
 */
package report;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the TLS side of the SDK's https servers (GUID and OTT flag): listens on port 443
 * of the stand-in server's address with a certificate made for the given host names (by the
 * JDK's keytool, at start), and hands each request on, as plain HTTP, to the stand-in server on
 * port 80. The tests' HTTPS clients are set to trust that certificate, and only it.
 */
final class TlsFront {
    private static HttpsServer sServer;

    private TlsFront() {
    }

    static synchronized void start(String... hosts) throws Exception {
        if (sServer != null) {
            return;
        }
        char[] pass = "standin".toCharArray();
        File dir = Files.createTempDirectory("standin-tls").toFile();
        File store = new File(dir, "standin.p12");
        StringBuilder san = new StringBuilder("SAN=");
        for (String host : hosts) {
            san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "2", "-dname", "CN=" + hosts[0], "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "standin")
                .redirectErrorStream(true).start();
        p.getInputStream().transferTo(OutputStream.nullOutputStream());
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

        InetAddress address = InetAddress.getByName(hosts[0]);
        sServer = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        sServer.setHttpsConfigurator(new HttpsConfigurator(context));
        sServer.createContext("/", exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String query = exchange.getRequestURI().getRawQuery();
            HttpURLConnection http = (HttpURLConnection) new URL("http://" + host
                    + exchange.getRequestURI().getRawPath() + (query == null ? "" : "?" + query)).openConnection();
            http.setRequestMethod(exchange.getRequestMethod());
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (body.length > 0) {
                http.setDoOutput(true);
                http.getOutputStream().write(body);
            }
            int status = http.getResponseCode();
            InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(out);
            }
            String type = http.getContentType();
            if (type != null) {
                exchange.getResponseHeaders().set("Content-Type", type);
            }
            exchange.sendResponseHeaders(status, out.size() == 0 ? -1 : out.size());
            try (OutputStream os = exchange.getResponseBody()) {
                out.writeTo(os);
            }
        });
        sServer.setExecutor(Executors.newCachedThreadPool());
        sServer.start();
    }
}
