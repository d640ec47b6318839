// Stand-in for the vendor's server (https://vendor.example/vidman/), which can't be had: an HTTPS
// server on 127.0.0.1:443 that serves the files it is given. The JVM maps vendor.example to this
// machine and trusts the keystore's certificate (-Djdk.net.hosts.file, javax.net.ssl.trustStore).
package host;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class VendorServer implements AutoCloseable {
    private final HttpsServer server;

    /**
     * files: "blackNew" (the config JSON) and "version" answer index.php?blackNew and ?version;
     * "icons/NAME" answers icons/NAME. Anything else is not found.
     */
    public VendorServer(final Map<String, byte[]> files) throws Exception {
        final char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        final KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        final SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/vidman/", exchange -> {
            final String path = exchange.getRequestURI().getPath().substring("/vidman/".length());
            final byte[] body = files.get(path.equals("index.php") ? exchange.getRequestURI().getQuery() : path);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            exchange.close();
        });
        server.start();
    }

    /**
     * Serves the files under folder, named by their paths in it.
     */
    public static VendorServer serving(final Path folder) throws Exception {
        final Map<String, byte[]> files = new HashMap<>();
        try (Stream<Path> paths = Files.walk(folder)) {
            for (final Path file : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                files.put(folder.relativize(file).toString(), Files.readAllBytes(file));
            }
        }
        return new VendorServer(files);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
