/*
 * MacroServer: a stand-in for the robot's macro server, for trying the app on this machine.
 * The real device (the Raspberry Pi robot) is not rebuilt here; this program only answers the
 * requests the app sends, echoing back the macro and arguments it was asked for, and stands in
 * for the robot's camera stream.
 *
 * Usage (Java 17+, no dependencies): java stubs/macroserver/MacroServer.java PORT USER PASSWORD
 *
 * Listens on 127.0.0.1:PORT only. Every request needs HTTP basic auth with USER/PASSWORD
 * (else 401). GET /macros/<Macro>[/<args>], <Macro> being a MACROFUNCTION text other than
 * UNKNOWN (case-sensitive), answers 200 {"macro":"<Macro>","args":"<args>"}; other paths 404,
 * other methods 405. One line per request is printed to stdout.
 *
 * The camera listens on 127.0.0.1:8080, the port the app fixes, without auth: each GET, whatever
 * its path, answers one frame in the form MotionPictureLoader reads, a JPEG drawn here with a
 * frame counter, so successive frames differ. One line per request is printed to stdout.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public class MacroServer {
    private static final Set<String> MACROS = Set.of("Forward", "TurnRight", "TurnLeft", "Stop",
            "Reverse", "ArmUp", "ArmDown", "TiltUp", "TiltDown", "Lights", "FlashAll", "Move");
    private static final int CAMERA_PORT = 8080;
    private static final AtomicInteger frames = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: java MacroServer.java PORT USER PASSWORD");
            System.exit(2);
        }
        String expected = args[1] + ":" + args[2];
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.parseInt(args[0]));
        HttpServer server = HttpServer.create(address, 0);
        server.createContext("/", exchange -> handle(exchange, expected));
        server.start();
        System.out.println("MacroServer listening on http://127.0.0.1:" + args[0] + "/macros/");
        System.setProperty("java.awt.headless", "true");
        HttpServer camera = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), CAMERA_PORT), 0);
        camera.createContext("/", MacroServer::frame);
        camera.start();
        System.out.println("Camera listening on http://127.0.0.1:" + CAMERA_PORT + "/");
        System.out.flush();
    }

    /**
     * One frame: the boundary line "--fr" and the frame end marker \n\016, the headers, a blank
     * line, then the JPEG. The loader takes the JPEG to start 3 bytes after the first LF CR and to
     * end (4 - marker's index) bytes before the end, so the boundary is four bytes long; and it
     * reads one 8 KB block, which this small JPEG fits in.
     */
    private static void frame(HttpExchange exchange) throws IOException {
        int status = 405;
        byte[] bytes = new byte[0];
        String what = "";
        if ("GET".equals(exchange.getRequestMethod())) {
            int number = frames.incrementAndGet();
            BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.DARK_GRAY);
            g.fillRect(0, 0, 160, 120);
            g.setColor(Color.ORANGE);
            g.fillRect(number * 10 % 160, 90, 20, 20);
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
            g.drawString("frame " + number, 10, 50);
            g.dispose();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(("--fr\n\016Content-Type: image/jpeg\r\nContent-Length: " + jpeg.size() + "\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            jpeg.writeTo(out);
            bytes = out.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=fr");
            status = 200;
            what = " frame " + number;
        } else {
            exchange.getResponseHeaders().set("Allow", "GET");
        }
        reply(exchange, "camera " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + what, status, bytes);
    }

    private static void handle(HttpExchange exchange, String expected) throws IOException {
        String credentials = credentials(exchange.getRequestHeaders().getFirst("Authorization"));
        String user = credentials == null ? "-" : credentials.split(":", 2)[0];
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.startsWith("/macros/") ? path.substring(8).split("/", 2) : new String[] {""};
        String body = null;
        int status;
        if (!expected.equals(credentials)) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"MacroServer\"");
            status = 401;
        } else if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Allow", "GET");
            status = 405;
        } else if (MACROS.contains(parts[0])) {
            String macroArgs = parts.length > 1 ? parts[1] : "";
            body = "{\"macro\":\"" + parts[0] + "\",\"args\":\"" + jsonEscape(macroArgs) + "\"}";
            status = 200;
        } else {
            status = 404;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (body != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        reply(exchange, exchange.getRequestMethod() + " " + exchange.getRequestURI() + " user=" + user, status, bytes);
    }

    /** Prints the request's line with the status, then answers with the bytes (none: no body). */
    private static void reply(HttpExchange exchange, String line, int status, byte[] bytes) throws IOException {
        System.out.println(line + " -> " + status);
        System.out.flush();
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Decodes "Basic base64(user:password)"; null when missing or malformed. */
    private static String credentials(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String jsonEscape(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : c);
        }
        return out.toString();
    }
}
