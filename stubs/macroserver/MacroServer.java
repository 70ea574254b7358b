/*
 * MacroServer: a stand-in for the robot's macro server, for trying the app on this machine.
 * The real device (the Raspberry Pi robot) is not rebuilt here; this program only answers the
 * requests the app sends, echoing back the macro and arguments it was asked for.
 *
 * Usage (Java 17+, no dependencies): java stubs/macroserver/MacroServer.java PORT USER PASSWORD
 *
 * Listens on 127.0.0.1:PORT only. Every request needs HTTP basic auth with USER/PASSWORD
 * (else 401). GET /macros/<Macro>[/<args>], <Macro> being a MACROFUNCTION text other than
 * UNKNOWN (case-sensitive), answers 200 {"macro":"<Macro>","args":"<args>"}; other paths 404,
 * other methods 405. One line per request is printed to stdout.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;

public class MacroServer {
    private static final Set<String> MACROS = Set.of("Forward", "TurnRight", "TurnLeft", "Stop",
            "Reverse", "ArmUp", "ArmDown", "TiltUp", "TiltDown", "Lights", "FlashAll", "Move");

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
        System.out.flush();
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
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " user=" + user + " -> " + status);
        System.out.flush();
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (body != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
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
