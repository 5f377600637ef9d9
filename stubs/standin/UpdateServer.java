// Stand-in for the app update service (Baidu auto-update server): serves on 127.0.0.1 the update info
// (GET /update.json, one version newer than the installed app) and its apk (GET /csmart.apk).
package standin;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.quavidex.alicsmart.common.ShareSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {
    private static HttpServer server;
    private static String baseUrl;

    /** Starts the server once, points the update_url setting at it and returns its base URL. */
    public static synchronized String start(Context context) throws Exception {
        if (server == null) {
            PackageInfo installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            final byte[] apk = apk();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            // Whatever the request holds, the info always offers one version above the installed
            // app, so every check finds an update.
            final byte[] info = new JSONObject()
                    .put("versionCode", installed.versionCode + 1)
                    .put("versionName", installed.versionName + ".1")
                    .put("url", baseUrl + "/csmart.apk")
                    .put("size", apk.length)
                    .put("notes", "Newer build")
                    .toString().getBytes("UTF-8");
            server.createContext("/update.json", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    reply(exchange, "application/json", info);
                }
            });
            server.createContext("/csmart.apk", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    reply(exchange, "application/vnd.android.package-archive", apk);
                }
            });
            server.start();
        }
        ShareSettings.saveUpdateUrl(baseUrl + "/update.json");
        return baseUrl;
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A package-shaped zip of 256 KB, so a download reports many percent steps. */
    private static byte[] apk() throws IOException {
        // The result is a zip whose single entry is 256 KB of zero bytes, not a valid Android
        // package, so a download can complete but an install cannot.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[256 * 1024]);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
