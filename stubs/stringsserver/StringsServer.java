package stringsserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the strings server that NetworkRequest downloads from: serves one strings XML file
 * over HTTP on this machine at /api-v2/strings.xml. The app's JVM reaches it as an HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the URL in the code stays as it is.
 * Start by hand: java stubs/stringsserver/StringsServer.java [port] [file]
 */
public class StringsServer {

    public static HttpServer start(int port, String file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(Paths.get(file));
            int status = exchange.getRequestURI().getPath().endsWith("/api-v2/strings.xml") ? 200 : 404;
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            try (OutputStream os = exchange.getResponseBody()) {
                if (status == 200) {
                    os.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String file = args.length > 1 ? args[1] : "stubs/stringsserver/strings.xml";
        HttpServer server = start(port, file);
        System.out.println("Strings server on 127.0.0.1:" + server.getAddress().getPort() + " serving " + file);
    }
}
