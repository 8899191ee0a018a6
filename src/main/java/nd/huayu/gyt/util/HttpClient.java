/*
 * Blocking HTTP helper over HttpURLConnection: one static call opens a connection, writes the body
 * for non-GET methods, and returns the whole response as a string.
 */
package nd.huayu.gyt.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class HttpClient {

    /**
     * Sends data with the method ("get", "post", ...) and returns the response body.
     * An empty charset means UTF-8.
     */
    public static String request(String url, String data, String contentType, String charset, String method) throws IOException {
        Charset cs = charset.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charset);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Upper-casing lets callers pass get or post; HttpURLConnection rejects method names it
        // does not know with a ProtocolException.
        conn.setRequestMethod(method.toUpperCase());
        conn.setRequestProperty("Content-Type", contentType);
        // A GET sends no body, so data is ignored then; doOutput has to be set before
        // getOutputStream is called.
        if (!"GET".equals(conn.getRequestMethod())) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data.getBytes(cs));
            }
        }
        // The response is decoded with the request charset, whatever its Content-Type says; error
        // statuses make getInputStream throw an IOException.
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), cs);
        } finally {
            conn.disconnect();
        }
    }
}
