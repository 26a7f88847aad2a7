package local;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.sdk.android.oss.common.utils.CRC64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the servers the plug-in talks to, on one port of this machine (127.0.0.1):
 * - the launch report: POST /report answers 200 and prints the body it got (PackCfg.json's ReportUrl);
 * - the OSS signing URL: POST /sign {"Content","Token","UID"} answers
 *   {"SignStr":"OSS standin:<base64 HMAC-SHA1 of Content>"}, keyed with -Doss.key or a key drawn at start;
 * - the OSS object store, path style: PUT /bucket/object keeps the bytes, GET serves them back with the
 *   headers the SDK reads (ETag, x-oss-hash-crc64ecma, x-oss-request-id); a missing object is a 404
 *   with an OSS XML error; a request whose Authorization is not this server's signature is a 403.
 * Start: mvn -q compile && java -cp target/classes local.StandInServer [port]  (default 8765, or -Dport=N);
 * the request JSON's endpoint is then http://127.0.0.1:8765 and its signUrl http://127.0.0.1:8765/sign.
 * In a test: int port = new StandInServer(0).start();
 */
public class StandInServer implements Runnable {
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> types = new ConcurrentHashMap<>();
    private final ServerSocket socket;
    private final Mac mac;

    public StandInServer(int port) throws Exception {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        byte[] key = System.getProperty("oss.key", "").getBytes(UTF_8);
        if (key.length == 0) {
            key = new byte[20];
            new SecureRandom().nextBytes(key);
        }
        mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8765));
        System.out.println("StandInServer on http://127.0.0.1:" + server.socket.getLocalPort());
        server.run();
    }

    /** Serves on a daemon thread; returns the port. */
    public int start() {
        Thread thread = new Thread(this, "StandInServer");
        thread.setDaemon(true);
        thread.start();
        return socket.getLocalPort();
    }

    @Override
    public void run() {
        try {
            while (true) {
                Socket client = socket.accept();
                new Thread(() -> serve(client)).start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    synchronized String sign(String content) {
        return "OSS standin:" + Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(UTF_8)));
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new TreeMap<>();
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(Locale.ROOT), h.substring(h.indexOf(':') + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            new DataInputStream(in).readFully(body);
            String method = line[0], path = new URI(line[1]).getPath(), id = UUID.randomUUID().toString();
            OutputStream out = c.getOutputStream();
            if (path.equals("/report")) {
                reports.add(new String(body, UTF_8));
                System.out.println("report: " + new String(body, UTF_8));
                reply(out, "200 OK", "application/json", "{}".getBytes(UTF_8), id, "");
                return;
            }
            if (path.equals("/sign")) {
                String json = "{\"SignStr\":\"" + sign(jsonString(new String(body, UTF_8), "Content")) + "\"}";
                reply(out, "200 OK", "application/json", json.getBytes(UTF_8), id, "");
                return;
            }
            // The string the SDK signs: verb, Content-MD5, Content-Type, Date, x-oss-* headers, resource.
            StringBuilder content = new StringBuilder(method + "\n" + headers.getOrDefault("content-md5", "") + "\n"
                    + headers.getOrDefault("content-type", "") + "\n" + headers.getOrDefault("date", "") + "\n");
            headers.forEach((k, v) -> content.append(k.startsWith("x-oss-") ? k + ":" + v + "\n" : ""));
            if (!sign(content.append(path).toString()).equals(headers.get("authorization"))) {
                error(out, "403 Forbidden", "SignatureDoesNotMatch", path, id);
            } else if (method.equals("PUT")) {
                objects.put(path, body);
                types.put(path, headers.getOrDefault("content-type", "application/octet-stream"));
                reply(out, "200 OK", "text/plain", new byte[0], id, objectHeaders(body));
            } else if (objects.containsKey(path)) {
                byte[] data = objects.get(path);
                reply(out, "200 OK", types.get(path), data, id, objectHeaders(data));
            } else {
                error(out, "404 Not Found", "NoSuchKey", path, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String objectHeaders(byte[] data) throws Exception {
        CRC64 crc = new CRC64();
        crc.update(data, data.length);
        return "ETag: " + String.format("\"%032X\"", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)))
                + "\r\nx-oss-hash-crc64ecma: " + Long.toUnsignedString(crc.getValue()) + "\r\n";
    }

    private static void error(OutputStream out, String status, String code, String key, String id) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + code
                + "</Message><RequestId>" + id + "</RequestId><HostId>127.0.0.1</HostId><Key>" + key + "</Key></Error>";
        reply(out, status, "application/xml", xml.getBytes(UTF_8), id, "");
    }

    private static void reply(OutputStream out, String status, String type, byte[] body, String id, String extra) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nx-oss-request-id: " + id + "\r\nConnection: close\r\n" + extra + "\r\n").getBytes(UTF_8));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) throw new IOException("connection closed");
            if (b != '\r') line.write(b);
        }
        return line.toString(ISO_8859_1);
    }

    /** The string value of a top-level key of a JSON object (no JSON library on the plain class path). */
    static String jsonString(String json, String key) {
        int i = json.indexOf('"', json.indexOf(':', json.indexOf("\"" + key + "\""))) + 1;
        StringBuilder value = new StringBuilder();
        for (char ch; (ch = json.charAt(i++)) != '"'; ) {
            if (ch == '\\') {
                ch = json.charAt(i++);
                if (ch == 'u') {
                    ch = (char) Integer.parseInt(json.substring(i, i + 4), 16);
                    i += 4;
                } else if ("bfnrt".indexOf(ch) >= 0) {
                    ch = "\b\f\n\r\t".charAt("bfnrt".indexOf(ch));
                }
            }
            value.append(ch);
        }
        return value.toString();
    }
}
