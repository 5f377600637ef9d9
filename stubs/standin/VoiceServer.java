/*
 * Stand-in for the voice service: its events endpoint, its directive stream and its ping, on
 * 127.0.0.1. It takes the tokens SignInServer granted and keeps every event it receives. A Recognize is answered with a Speak directive for
 * the same dialog and its audio, a short tone made at request time; other events get 204. The
 * directives pushed here (SetAlert, DeleteAlert, ...) go out on the open directive streams.
 */
package standin;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarivel.android.alexa.utility.IdGenerator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class VoiceServer {
    private static final String VERSION = "v20160207";
    private static final String BOUNDARY = "standin-boundary";
    private static HttpServer server;
    private static String base;
    private static final List<String> events = new CopyOnWriteArrayList<>();
    private static final List<BlockingQueue<String>> streams = new CopyOnWriteArrayList<>();

    /** Starts the server once, points the assistant's service setting at it and returns its base URL. */
    public static synchronized String start(Context context) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", VoiceServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        IdGenerator.getPreferences(context).edit().putString("alexa_api", base)
                .putString("alexa_api_version", VERSION).commit();
        return base;
    }

    /** The events received so far, each its JSON metadata. */
    public static List<String> events() {
        return new ArrayList<>(events);
    }

    /** Sends a directive on every open directive stream; returns how many there were. */
    public static int pushDirective(String json) {
        for (BlockingQueue<String> stream : streams) {
            stream.add(json);
        }
        return streams.size();
    }

    public static int pushSetAlert(String token, String type, long timeMillis) {
        JsonObject payload = new JsonObject();
        payload.addProperty("token", token);
        payload.addProperty("type", type);
        payload.addProperty("scheduledTime",
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(timeMillis)));
        return pushDirective(directive("Alerts", "SetAlert", null, payload));
    }

    public static int pushDeleteAlert(String token) {
        JsonObject payload = new JsonObject();
        payload.addProperty("token", token);
        return pushDirective(directive("Alerts", "DeleteAlert", null, payload));
    }

    private static String directive(String namespace, String name, String dialogRequestId, JsonObject payload) {
        JsonObject header = new JsonObject();
        header.addProperty("namespace", namespace);
        header.addProperty("name", name);
        header.addProperty("messageId", UUID.randomUUID().toString());
        if (dialogRequestId != null) {
            header.addProperty("dialogRequestId", dialogRequestId);
        }
        JsonObject directive = new JsonObject();
        directive.add("header", header);
        directive.add("payload", payload);
        JsonObject json = new JsonObject();
        json.add("directive", directive);
        return json.toString();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String auth = ex.getRequestHeaders().getFirst("authorization");
            if (path.equals("/ping")) {
                ex.sendResponseHeaders(204, -1);
            } else if (auth == null || !SignInServer.isGranted(auth.replaceFirst("^Bearer ", ""))) {
                ex.sendResponseHeaders(403, -1);
            } else if (path.equals("/" + VERSION + "/events") && "POST".equals(ex.getRequestMethod())) {
                event(ex);
            } else if (path.equals("/" + VERSION + "/directives")) {
                directives(ex);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    private static void event(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps every byte as one char, so the audio part passes unharmed
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String metadata = null;
        for (String part : body.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split > 0 && part.substring(0, split).contains("name=\"metadata\"")) {
                metadata = new String(part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1),
                        StandardCharsets.UTF_8);
            }
        }
        if (metadata == null) {
            ex.sendResponseHeaders(400, -1);
            return;
        }
        events.add(metadata);
        JsonObject header = new JsonParser().parse(metadata).getAsJsonObject()
                .getAsJsonObject("event").getAsJsonObject("header");
        if (!"Recognize".equals(header.get("name").getAsString())) {
            ex.sendResponseHeaders(204, -1);
            return;
        }
        // The audio part is never looked at: every Recognize, whatever was said, gets a Speak
        // directive whose audio is a generated tone, and only the metadata part is kept.
        String audioId = UUID.randomUUID().toString();
        JsonObject payload = new JsonObject();
        payload.addProperty("format", "AUDIO_MPEG");
        payload.addProperty("url", "cid:" + audioId);
        payload.addProperty("token", UUID.randomUUID().toString());
        String speak = directive("SpeechSynthesizer", "Speak", header.get("dialogRequestId").getAsString(), payload);
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(("--" + BOUNDARY + "\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n" + speak
                + "\r\n--" + BOUNDARY + "\r\nContent-Type: application/octet-stream\r\nContent-ID: <" + audioId
                + ">\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        reply.write(RadioServer.wav(440, 4000)); // half a second
        reply.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", "multipart/related; boundary=" + BOUNDARY + "; type=\"application/json\"");
        ex.sendResponseHeaders(200, reply.size());
        ex.getResponseBody().write(reply.toByteArray());
    }

    /** Keeps the stream open and writes each pushed directive as one part. */
    private static void directives(HttpExchange ex) throws IOException {
        BlockingQueue<String> queue = new LinkedBlockingQueue<>();
        ex.getResponseHeaders().set("Content-Type", "multipart/related; boundary=" + BOUNDARY + "; type=\"application/json\"");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        out.write(("--" + BOUNDARY).getBytes(StandardCharsets.UTF_8));
        out.flush();
        streams.add(queue);
        try {
            while (true) {
                String json = queue.take();
                out.write(("\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n" + json + "\r\n--" + BOUNDARY)
                        .getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (InterruptedException | IOException e) {
            // the client went away
        } finally {
            streams.remove(queue);
        }
    }
}
