// Stand-in for the Tuling robot server, which cannot be reached here: serves /openapi/api on
// localhost and answers every question with its own text, as {"code":100000,"text":"<info>"}.
// Run: java stubs/TulingStub.java PORT
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class TulingStub {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/openapi/api", exchange -> {
            String info = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                // Only info is read; key and userid are ignored, so unlike the Tuling service,
                // which rejects a wrong key, any key gets an answer.
                if (pair.startsWith("info=")) {
                    info = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
                }
            }
            String text = info.replace("\\", "\\\\").replace("\"", "\\\"");
            byte[] body = ("{\"code\":100000,\"text\":\"" + text + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
