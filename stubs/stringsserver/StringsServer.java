package stringsserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the strings server that NetworkRequest downloads from: serves one strings XML file
 * over HTTPS on this machine at /api-v2/strings.xml. The app's JVM reaches it as an HTTPS proxy
 * (-Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT): the proxy's CONNECT tunnel ends here, in a
 * TLS server whose certificate, made once with keytool in target/strings-server.p12, names
 * app.strings-host.example. So the URL in the code stays as it is, and the app's JVM must trust
 * that certificate (-Djavax.net.ssl.trustStore=target/strings-server.p12, password changeit).
 * Start by hand: java stubs/stringsserver/StringsServer.java [port] [file]
 */
public class StringsServer {

    static final String HOST = "app.strings-host.example";
    static final String KEY_STORE = "target/strings-server.p12";
    static final char[] PASSWORD = "changeit".toCharArray();

    public static ServerSocket start(int port, String file) throws IOException, GeneralSecurityException {
        SSLContext tls = SSLContext.getInstance("TLS");
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(), PASSWORD);
        tls.init(keys.getKeyManagers(), null, null);
        ServerSocket server = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket tunnel = server.accept()) {
                    serve(tunnel, tls, file);
                } catch (IOException e) {
                    // a closed server or a dropped connection; the loop ends once the server is closed
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    /** Answers the proxy's CONNECT, then serves one HTTPS request through the tunnel. */
    private static void serve(Socket tunnel, SSLContext tls, String file) throws IOException {
        if (!readHead(tunnel.getInputStream()).startsWith("CONNECT ")) {
            tunnel.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            return;
        }
        tunnel.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        tunnel.getOutputStream().flush();
        try (SSLSocket socket = (SSLSocket) tls.getSocketFactory().createSocket(tunnel, HOST, tunnel.getPort(), false)) {
            socket.setUseClientMode(false);
            String[] request = readHead(socket.getInputStream()).split(" ");
            boolean found = request.length > 1 && request[0].equals("GET") && request[1].endsWith("/api-v2/strings.xml");
            byte[] body = found ? Files.readAllBytes(Paths.get(file)) : new byte[0];
            OutputStream os = socket.getOutputStream();
            os.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Type: text/xml; charset=utf-8"
                    + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(body);
            os.flush();
        }
    }

    /** Reads a request's head up to its empty line and returns its first line. */
    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            head.append((char) c);
            if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        int end = head.indexOf("\r\n");
        return end < 0 ? head.toString() : head.substring(0, end);
    }

    /** The server's key and certificate, made with the JDK's keytool the first time. */
    static KeyStore keyStore() throws IOException, GeneralSecurityException {
        File file = new File(KEY_STORE);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "strings", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
                    "-keystore", KEY_STORE, "-storepass", new String(PASSWORD)).inheritIO().start();
            try {
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, PASSWORD);
        }
        return store;
    }

    /** A TLS context that trusts this server's certificate alone, for a JVM that is to reach it. */
    public static SSLContext trustingContext() throws IOException, GeneralSecurityException {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        return tls;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String file = args.length > 1 ? args[1] : "stubs/stringsserver/strings.xml";
        ServerSocket server = start(port, file);
        System.out.println("Strings server (HTTPS proxy) on 127.0.0.1:" + server.getLocalPort() + " serving " + file);
        Thread.currentThread().join();
    }
}
