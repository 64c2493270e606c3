// Stand-in for the app's web servers: app.example (slider list /api4/data and banner images),
// app.vendor.example (recommended apps /short2/getrecomendation and their images),
// app.books.example (EPUB files /uploads/books/epub/<key>.epub) and media.example (the audio
// book's mp3 files /uploads/audio/cbacb71b/NNNN.mp3), plus www.vendor.example and store.example.
// JDK only (com.sun.net.httpserver). One process serves every host name, HTTP on one port and
// HTTPS on another; the host names are pointed at this machine by a setting (the JVM option
// -Djdk.net.hosts.file=stubs/server/hosts), and clients trust the server's self-signed certificate
// through a trust store (-Djavax.net.ssl.trustStore=stubs/server/truststore.p12). Paths are
// answered the same whatever the Host header names.
//
// Settings (Java system properties; paths are relative to the working directory):
//   server.httpPort         HTTP port, default 80
//   server.httpsPort        HTTPS port, default 443
//   server.dataDir          directory of sliders.json and recommended.json, default stubs/server/data
//   server.keystore         PKCS12 key store with the server certificate, default stubs/server/stub.p12
//   server.keystorePassword its password, default changeit
//   server.log              true: print one line per request to stderr (main() turns it on)
//
// Run by hand:  javac -d /tmp/ws -sourcepath src/main/java stubs/server/WebServerStub.java
//               java -cp /tmp/ws server.WebServerStub
package server;

import com.garsarel.komarovskiy.Constants;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebServerStub {

    public static final String HTTP_PORT_PROPERTY = "server.httpPort";
    public static final String HTTPS_PORT_PROPERTY = "server.httpsPort";
    public static final String DATA_DIR_PROPERTY = "server.dataDir";
    public static final String KEYSTORE_PROPERTY = "server.keystore";
    public static final String KEYSTORE_PASSWORD_PROPERTY = "server.keystorePassword";
    public static final String LOG_PROPERTY = "server.log";

    private static final Pattern EPUB_PATH = Pattern.compile("/uploads/books/epub/([A-Za-z0-9_-]+)\\.epub");
    private static final Pattern MP3_PATH = Pattern.compile("/uploads/audio/cbacb71b/(\\d{4})\\.mp3");
    private static final Pattern IMAGE_PATH = Pattern.compile(".+\\.(png|jpe?g)", Pattern.CASE_INSENSITIVE);

    private static HttpServer httpServer;
    private static HttpsServer httpsServer;
    private static ExecutorService executor;

    private WebServerStub() {
    }

    // ---------------------------------------------------------------- start / stop

    /** Starts the HTTP and HTTPS servers (ports and files from the settings); no-op if running. */
    public static synchronized void start() throws IOException {
        if (httpServer != null) {
            return;
        }
        int httpPort = Integer.getInteger(HTTP_PORT_PROPERTY, 80);
        int httpsPort = Integer.getInteger(HTTPS_PORT_PROPERTY, 443);
        SSLContext sslContext = sslContext();
        InetAddress loopback = InetAddress.getLoopbackAddress();

        AtomicInteger threadCount = new AtomicInteger();
        ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "web-server-stub-" + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        HttpServer http = null;
        HttpsServer https = null;
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
            https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
            HttpHandler handler = WebServerStub::handle;
            http.createContext("/", handler);
            https.createContext("/", handler);
            http.setExecutor(pool);
            https.setExecutor(pool);
            http.start();
            https.start();
        } catch (IOException | RuntimeException e) {
            if (http != null) {
                http.stop(0);
            }
            if (https != null) {
                https.stop(0);
            }
            pool.shutdownNow();
            throw e;
        }
        httpServer = http;
        httpsServer = https;
        executor = pool;
    }

    /** Stops both servers; no-op if not running. */
    public static synchronized void stop() {
        if (httpServer == null) {
            return;
        }
        httpServer.stop(0);
        httpsServer.stop(0);
        executor.shutdownNow();
        httpServer = null;
        httpsServer = null;
        executor = null;
    }

    /** The bound HTTP port (useful when server.httpPort is 0); -1 when not running. */
    public static synchronized int getHttpPort() {
        return httpServer == null ? -1 : httpServer.getAddress().getPort();
    }

    /** The bound HTTPS port (useful when server.httpsPort is 0); -1 when not running. */
    public static synchronized int getHttpsPort() {
        return httpsServer == null ? -1 : httpsServer.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty(LOG_PROPERTY) == null) {
            System.setProperty(LOG_PROPERTY, "true");
        }
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(WebServerStub::stop));
        System.err.println("WebServerStub: HTTP on port " + getHttpPort() + ", HTTPS on port " + getHttpsPort()
                + ", data in " + dataDir().getAbsolutePath() + " (Ctrl-C stops)");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws IOException {
        File file = new File(System.getProperty(KEYSTORE_PROPERTY, "stubs/server/stub.p12"));
        char[] password = System.getProperty(KEYSTORE_PASSWORD_PROPERTY, "changeit").toCharArray();
        try (InputStream in = Files.newInputStream(file.toPath())) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, password);
            // The first TLS provider in the JVM's list: the JDK's own, or, inside a Robolectric test,
            // the Conscrypt provider that Robolectric puts first.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            // Creating one engine now sets up the provider's static TLS tables while the provider
            // list is as it is at start. (Under Robolectric the JDK's TLS code fails if it first
            // sets them up after Conscrypt has been put first, so start() in @BeforeClass is safe.)
            context.createSSLEngine();
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot use the key store " + file.getAbsolutePath() + ": " + e, e);
        }
    }

    private static File dataDir() {
        return new File(System.getProperty(DATA_DIR_PROPERTY, "stubs/server/data"));
    }

    // ---------------------------------------------------------------- routing

    private static void handle(HttpExchange exchange) throws IOException {
        int status;
        try {
            status = route(exchange);
        } catch (IOException | RuntimeException e) {
            status = -1;
            if (Boolean.getBoolean(LOG_PROPERTY)) {
                e.printStackTrace();
            }
        } finally {
            exchange.close();
        }
        if (Boolean.getBoolean(LOG_PROPERTY)) {
            System.err.println("WebServerStub: " + exchange.getRequestMethod() + " "
                    + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI() + " -> " + status);
        }
    }

    /** Answers the request and returns the status sent. */
    private static int route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        if (!method.equals("GET")) {
            exchange.getResponseHeaders().set("Allow", "GET");
            return send(exchange, 405, "text/plain; charset=utf-8", "Only GET\n".getBytes(StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        if (path == null) {
            path = "/";
        }
        Matcher matcher;
        if (path.equals("/api4/data")) {
            return sendDataFile(exchange, "sliders.json");
        }
        if (path.equals("/short2/getrecomendation")) {
            return sendDataFile(exchange, "recommended.json");
        }
        if ((matcher = EPUB_PATH.matcher(path)).matches()) {
            return send(exchange, 200, "application/epub+zip", epub(matcher.group(1)));
        }
        if ((matcher = MP3_PATH.matcher(path)).matches()) {
            int number = Integer.parseInt(matcher.group(1));
            if (number >= 1 && number <= Constants.audioSizes.length) {
                return sendMp3(exchange, Constants.audioSizes[number - 1]);
            }
        }
        if (IMAGE_PATH.matcher(path).matches()) {
            return send(exchange, 200, "image/png", png(path));
        }
        return send(exchange, 404, "text/plain; charset=utf-8", ("Not found: " + path + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a whole body. */
    private static int send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", contentType);
        headers.set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        return status;
    }

    /** Sends a file of the data directory, read afresh on every request. */
    private static int sendDataFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(dataDir(), name);
        if (!file.isFile()) {
            return send(exchange, 404, "text/plain; charset=utf-8",
                    ("Missing data file " + file.getPath() + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(file.toPath()));
    }

    // ---------------------------------------------------------------- mp3

    /**
     * One MPEG-1 Layer III frame, 128 kbit/s, 44.1 kHz, mono, no CRC: the 4-byte header and
     * zeros (empty side info, so a decoder plays silence). 144 * 128000 / 44100 = 417 bytes.
     */
    private static final int FRAME_LENGTH = 417;
    private static final byte[] FRAMES = repeatedFrames(157); // 157 frames, about 64 KB

    private static byte[] repeatedFrames(int count) {
        byte[] frames = new byte[FRAME_LENGTH * count];
        for (int i = 0; i < count; i++) {
            int at = i * FRAME_LENGTH;
            frames[at] = (byte) 0xFF;
            frames[at + 1] = (byte) 0xFB;
            frames[at + 2] = (byte) 0x90;
            frames[at + 3] = (byte) 0xC0;
        }
        return frames;
    }

    /**
     * Streams an mp3 of exactly {@code size} bytes (repeated silent frames, cut at the end) without
     * holding it in memory.
     */
    private static int sendMp3(HttpExchange exchange, long size) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.sendResponseHeaders(200, size);
        try (OutputStream out = exchange.getResponseBody()) {
            long remaining = size;
            while (remaining > 0) {
                int chunk = (int) Math.min(remaining, FRAMES.length);
                out.write(FRAMES, 0, chunk);
                remaining -= chunk;
            }
        }
        return 200;
    }

    // ---------------------------------------------------------------- png

    /** A small solid-colour PNG; the colour follows from the path, so different images differ. */
    static byte[] png(String path) throws IOException {
        int width = 64;
        int height = 64;
        int hash = path.hashCode();
        int red = 80 + ((hash >>> 16) & 0x7F);
        int green = 80 + ((hash >>> 8) & 0x7F);
        int blue = 80 + (hash & 0x7F);

        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < width; x++) {
                raw.write(red);
                raw.write(green);
                raw.write(blue);
            }
        }
        ByteArrayOutputStream zlib = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(zlib)) {
            raw.writeTo(deflater);
        }

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(8); // bit depth
        header.write(2); // colour type: RGB
        header.write(0); // compression
        header.write(0); // filter
        header.write(0); // no interlace
        writeChunk(png, "IHDR", header.toByteArray());
        writeChunk(png, "IDAT", zlib.toByteArray());
        writeChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    // ---------------------------------------------------------------- epub

    /**
     * A small EPUB 3 for the given book key: "mimetype" first and stored, META-INF/container.xml,
     * OEBPS/content.opf and one XHTML page that is both the navigation document and the text.
     */
    static byte[] epub(String key) throws IOException {
        String title = "Book " + key;
        String container = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">\n"
                + "  <rootfiles>\n"
                + "    <rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>\n"
                + "  </rootfiles>\n"
                + "</container>\n";
        String opf = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"book-id\">\n"
                + "  <metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n"
                + "    <dc:identifier id=\"book-id\">urn:app-books-example:" + key + "</dc:identifier>\n"
                + "    <dc:title>" + title + "</dc:title>\n"
                + "    <dc:language>ru</dc:language>\n"
                + "    <meta property=\"dcterms:modified\">2020-01-01T00:00:00Z</meta>\n"
                + "  </metadata>\n"
                + "  <manifest>\n"
                + "    <item id=\"text\" href=\"text.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>\n"
                + "  </manifest>\n"
                + "  <spine>\n"
                + "    <itemref idref=\"text\"/>\n"
                + "  </spine>\n"
                + "</package>\n";
        String xhtml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE html>\n"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\" xml:lang=\"ru\" lang=\"ru\">\n"
                + "<head><title>" + title + "</title></head>\n"
                + "<body>\n"
                + "  <nav epub:type=\"toc\" id=\"toc\"><ol><li><a href=\"#text\">" + title + "</a></li></ol></nav>\n"
                + "  <section id=\"text\"><h1>" + title + "</h1><p>Sample text of the book " + key + ".</p></section>\n"
                + "</body>\n"
                + "</html>\n";

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes, StandardCharsets.UTF_8)) {
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry entry = new ZipEntry("mimetype");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            entry.setCompressedSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            zip.closeEntry();
            putDeflated(zip, "META-INF/container.xml", container);
            putDeflated(zip, "OEBPS/content.opf", opf);
            putDeflated(zip, "OEBPS/text.xhtml", xhtml);
        }
        return bytes.toByteArray();
    }

    private static void putDeflated(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
