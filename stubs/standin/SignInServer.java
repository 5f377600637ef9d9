/*
 * Stand-in for the sign-in service of the voice assistant (OAuth2 authorization code grant), on
 * 127.0.0.1: the authorize address redirects back with a code, the token address exchanges a
 * code it issued, once, for an access token, which VoiceServer then accepts.
 */
package standin;

import android.content.Context;

import com.quarivel.android.alexa.utility.IdGenerator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class SignInServer {
    private static HttpServer server;
    private static String base;
    private static final Set<String> codes = ConcurrentHashMap.newKeySet();
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    /** Starts the server once, points the assistant's sign-in settings at it and returns its base URL. */
    public static synchronized String start(Context context) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", SignInServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        IdGenerator.getPreferences(context).edit().putString("alexa_authorize_url", base + "/ap/oa")
                .putString("alexa_token_url", base + "/auth/o2/token").commit();
        return base;
    }

    static boolean isGranted(String token) {
        return tokens.contains(token);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/ap/oa")) {
                Map<String, String> query = RadioServer.params(ex.getRequestURI().getRawQuery());
                String redirect = query.get("redirect_uri");
                // Unlike an OAuth2 authorization server, this endpoint shows no sign-in or consent
                // step and checks no client_id; any request with response_type=code and a
                // redirect_uri gets a fresh code at once.
                if (!"code".equals(query.get("response_type")) || redirect == null) {
                    ex.sendResponseHeaders(400, -1);
                    return;
                }
                String code = UUID.randomUUID().toString();
                codes.add(code);
                ex.getResponseHeaders().set("Location", redirect + "?code=" + code + "&state=" + query.get("state"));
                ex.sendResponseHeaders(302, -1);
            } else if (path.equals("/auth/o2/token") && "POST".equals(ex.getRequestMethod())) {
                Map<String, String> body = RadioServer.params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // Only the authorization_code grant is taken, so the refresh token handed out
                // below is never accepted, and the code is not matched against the client or
                // redirect_uri it was issued to.
                if (!"authorization_code".equals(body.get("grant_type")) || !codes.remove(body.get("code"))) {
                    byte[] error = "{\"error\":\"invalid_grant\"}".getBytes(StandardCharsets.UTF_8);
                    ex.sendResponseHeaders(400, error.length);
                    ex.getResponseBody().write(error);
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                byte[] answer = ("{\"access_token\":\"" + token + "\",\"refresh_token\":\"" + UUID.randomUUID()
                        + "\",\"token_type\":\"bearer\",\"expires_in\":3600}").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json");
                ex.sendResponseHeaders(200, answer.length);
                ex.getResponseBody().write(answer);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }
}
