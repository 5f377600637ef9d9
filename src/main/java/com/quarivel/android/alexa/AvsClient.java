/*
 * Talks to the voice service over one shared OkHttp client. A browser OAuth2 code grant stores an
 * access token in preferences, and every event is then posted to the events address with that
 * token as a bearer header: as plain JSON, or as multipart with streamed audio for Recognize.
 * Multipart replies are cut into parts by readParts; JSON parts become Directives, and toItem maps
 * those to AvsItems. Reply items reach the caller's ApiCallback and the EventBus through finish,
 * while the long-lived directive stream posts each item as it arrives. All callbacks and EventBus
 * posts go through one main-thread Handler, and templateTokens is shared by reply parsing and
 * toItem.
 */
package com.quarivel.android.alexa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarivel.android.alexa.alarm.AlarmController;
import com.quarivel.android.alexa.callbacks.ApiCallback;
import com.quarivel.android.alexa.callbacks.AuthStateListener;
import com.quarivel.android.alexa.connection.HttpClientProvider;
import com.quarivel.android.alexa.data.Directive;
import com.quarivel.android.alexa.data.Event;
import com.quarivel.android.alexa.interfaces.AvsEvent;
import com.quarivel.android.alexa.interfaces.AvsException;
import com.quarivel.android.alexa.interfaces.AvsItem;
import com.quarivel.android.alexa.interfaces.AvsResponse;
import com.quarivel.android.alexa.interfaces.GenericSendEvent;
import com.quarivel.android.alexa.interfaces.MultipartEvent;
import com.quarivel.android.alexa.interfaces.alerts.AlarmItem;
import com.quarivel.android.alexa.interfaces.alerts.SetAlertItem;
import com.quarivel.android.alexa.interfaces.audioplayer.PlayItem;
import com.quarivel.android.alexa.interfaces.audioplayer.PlayWithTokenItem;
import com.quarivel.android.alexa.interfaces.audioplayer.ReplaceAllPlayItem;
import com.quarivel.android.alexa.interfaces.audioplayer.TemplateItem;
import com.quarivel.android.alexa.interfaces.playback.InterruptItem;
import com.quarivel.android.alexa.interfaces.speaker.ClearItem;
import com.quarivel.android.alexa.interfaces.speaker.StateItem;
import com.quarivel.android.alexa.interfaces.speaker.StopItem;
import com.quarivel.android.alexa.interfaces.speechrecognizer.AuthorizationItem;
import com.quarivel.android.alexa.interfaces.speechrecognizer.ExpectSpeechItem;
import com.quarivel.android.alexa.interfaces.speechsynthesizer.SpeakItem;
import com.quarivel.android.alexa.utility.IdGenerator;
import com.quavidex.csmart.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;
import okio.ByteString;

/**
 * The client of the voice service: signs in, sends the events and reads the directives of the
 * replies. Replies that hold directives are posted on the EventBus as {@link AvsEvent}s, on the
 * main thread, where the callbacks run too.
 */
public class AvsClient {
    /**
     * The one shared client, created lazily under the class lock in getInstance(Context).
     */
    private static AvsClient instance;
    /**
     * Takes the boundary from a Content-Type value, quoted or not, stopping at a quote or
     * semicolon; e.g. multipart/related; boundary="abc"; type=x gives abc.
     */
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");

    private final Context context;
    /**
     * Listeners, callbacks and EventBus posts all go through this, so they run on the main thread
     * even though OkHttp replies and the token exchange finish on worker threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /** Stream tokens of the RenderPlayerInfo templates seen, so a Play of one shows its template. */
    private final Set<String> templateTokens = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Set only by the two-argument getInstance; authorize puts it into the scope data, so it has
     * to be set before signIn needs a browser sign-in.
     */
    private String productId;
    /**
     * The listener and state of the one pending sign-in; onSignInRedirect takes the listener and
     * clears it, so a second redirect for the same sign-in does nothing.
     */
    private AuthStateListener signInListener;
    private String signInState;
    /**
     * Written by newDirectivesCall and read by shutdown, which may run on different threads, hence
     * volatile.
     */
    private volatile Call directivesCall;

    private AvsClient(Context context) {
        // The application context is kept so the long-lived singleton does not keep the caller's
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized AvsClient getInstance(Context context) {
        if (instance == null) {
            instance = new AvsClient(context);
        }
        return instance;
    }

    /**
     * Each call overwrites the product id of the single shared instance.
     */
    public static AvsClient getInstance(Context context, String productId) {
        AvsClient client = getInstance(context);
        client.productId = productId;
        return client;
    }

    private SharedPreferences preferences() {
        return IdGenerator.getPreferences(context);
    }

    /**
     * A service address: the preference of that name, else the string resource with the real one.
     */
    private String setting(String key, int resId) {
        // A saved preference under the key wins; only when it is absent is the resource text used.
        return preferences().getString(key, context.getString(resId));
    }

    /**
     * Joins base, "/", version and path; e.g. base B, version V and path /events give B/V/events.
     */
    private String apiUrl(String path) {
        return setting("alexa_api", Resources.Strings.alexa_api) + "/"
                + setting("alexa_api_version", Resources.Strings.alexa_api_version) + path;
    }

    public String getAccessToken() {
        return preferences().getString("access_token", null);
    }

    public boolean isAuthorized() {
        // Only checks that some token is stored; whether the service still accepts it shows only
        // when a request fails.
        return getAccessToken() != null;
    }

    /**
     * Signs in when there is no token yet; the listener hears the end of it.
     */
    public void signIn(AuthStateListener listener) {
        // With no listener nothing happens, not even the browser launch, since the outcome could
        // not be reported.
        if (listener == null) {
            return;
        }
        if (isAuthorized()) {
            // Called at once on the caller's thread, unlike the redirect path, which posts to the
            // main thread.
            listener.onSuccess();
        } else {
            authorize(listener);
        }
    }

    /**
     * OAuth2 code grant: the authorize address opens in the phone's browser, where the user signs
     * in; its redirect comes back into the app to {@link #onSignInRedirect}.
     */
    private void authorize(AuthStateListener listener) {
        // A fresh random state for each sign-in; onSignInRedirect refuses a redirect that does not
        // carry it back.
        signInState = IdGenerator.generateId();
        signInListener = listener;
        JsonObject attributes = new JsonObject();
        // serialNumber creates the id once and stores it, so every sign-in of this install sends
        // the same one.
        attributes.addProperty("deviceSerialNumber", serialNumber());
        JsonObject scope = new JsonObject();
        scope.addProperty("productID", productId);
        scope.add("productInstanceAttributes", attributes);
        JsonObject scopeData = new JsonObject();
        scopeData.add("alexa:all", scope);
        // The scope_data value is the JSON text
        // {"alexa:all":{"productID":…,"productInstanceAttributes":{"deviceSerialNumber":…}}},
        // encoded into the query by the Uri builder.
        Uri url = Uri.parse(setting("alexa_authorize_url", R.string.alexa_authorize_url)).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("scope", "alexa:all")
                .appendQueryParameter("scope_data", scopeData.toString())
                .appendQueryParameter("redirect_uri", redirectUri())
                .appendQueryParameter("state", signInState).build();
        // NEW_TASK is required because the browser is started from the application context, not
        // from an activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW, url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private String redirectUri() {
        // The same text is sent again in the token request, where it has to match the redirect_uri
        // of the authorize request.
        return context.getPackageName() + "://signin";
    }

    /**
     * The sign-in page's redirect: the code it carries for this sign-in is exchanged at the token
     * address for the tokens; the user's refusal (access_denied) is a cancel.
     */
    public void onSignInRedirect(final Uri redirect) {
        // Listener and state are copied before the field is cleared, so the worker thread keeps
        // them even if another sign-in starts meanwhile.
        final AuthStateListener listener = signInListener;
        final String state = signInState;
        signInListener = null;
        if (listener == null) {
            return;
        }
        // Only the user's refusal counts as a cancel; every other error parameter falls through to
        // the code check below and ends in onError.
        if ("access_denied".equals(redirect.getQueryParameter("error"))) {
            listener.onCancel();
            return;
        }
        // The token request blocks, so it runs on its own thread and its outcome is posted back to
        // the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    String code = redirect.getQueryParameter("code");
                    // A missing code, or a state other than this sign-in's, becomes an error
                    // carrying the redirect's error parameter, which may be null.
                    if (code == null || !state.equals(redirect.getQueryParameter("state"))) {
                        throw new AvsException("sign-in refused: " + redirect.getQueryParameter("error"));
                    }
                    RequestBody form = new FormBody.Builder().add("grant_type", "authorization_code")
                            .add("code", code).add("redirect_uri", redirectUri()).build();
                    Response answer = HttpClientProvider.getClient().newCall(new Request.Builder()
                            .url(setting("alexa_token_url", R.string.alexa_token_url)).post(form).build()).execute();
                    // The body is read before the status check; for a refused request it is
                    // dropped and only the HTTP code is reported.
                    String body = answer.body().string();
                    if (!answer.isSuccessful()) {
                        throw new AvsException("token refused: " + answer.code());
                    }
                    JsonObject tokens = new JsonParser().parse(body).getAsJsonObject();
                    // commit writes synchronously, so isAuthorized is already true when onSuccess
                    // runs on the main thread.
                    preferences().edit().putString("access_token", tokens.get("access_token").getAsString()).commit();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    // Any failure here, such as a body that is not JSON or has no access_token,
                    // reaches onError on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }.start();
    }

    private String serialNumber() {
        // Generated and stored on first use; later calls return the stored id.
        String serial = preferences().getString("serial_number", null);
        if (serial == null) {
            serial = IdGenerator.generateId();
            preferences().edit().putString("serial_number", serial).commit();
        }
        return serial;
    }

    /**
     * Signs out: the token is dropped and the open calls, the directive stream too, cancelled.
     */
    public void shutdown() {
        preferences().edit().remove("access_token").commit();
        // Cancels every queued and running call of the shared client; each of their callbacks then
        // sees a failure through finish.
        HttpClientProvider.getClient().dispatcher().cancelAll();
        // once its headers are read, the stream is no longer among the dispatcher's calls
        Call stream = directivesCall;
        if (stream != null) {
            stream.cancel();
        }
    }

    /**
     * A JSON-only event; recognize is false, so a reply with no directives still counts as
     * success.
     */
    public void sendEvent(String event, ApiCallback<AvsResponse, Exception> callback) {
        send(event, null, callback, false);
    }

    /**
     * Recognize: the speech is streamed in the audio part while it is recorded. A reply with no
     * directives ends as onFailure(null).
     */
    public void sendRecording(AuthorizationItem initiator, RequestBody audio, String dialogRequestId,
                              ApiCallback<AvsResponse, Exception> callback, boolean wakeword) {
        JsonObject payload = new JsonObject();
        // held key: the user ends the speech; a tap: the end of speech is heard
        payload.addProperty("profile", wakeword ? "CLOSE_TALK" : "NEAR_FIELD");
        // Tells the service how to read the audio part: 16-bit linear PCM at 16 kHz, one channel.
        payload.addProperty("format", "AUDIO_L16_RATE_16000_CHANNELS_1");
        // The initiator is added only when the item carries one; otherwise the payload has just
        // profile and format.
        if (initiator != null && initiator.getInitiator() != null) {
            payload.add("initiator", initiator.getInitiator());
        }
        // recognize=true makes finish turn a reply without items into onFailure(null).
        send(Event.build("SpeechRecognizer", "Recognize", dialogRequestId, payload), audio, callback, true);
    }

    private void sendPlayerEvent(String name, AvsItem item, long position, ApiCallback<AvsResponse, Exception> callback) {
        // The item's token plus its offset, e.g. {"token":"t","offsetInMilliseconds":12000} for a
        // stream 12 seconds in.
        JsonObject payload = Event.tokenPayload(item.getToken());
        payload.addProperty("offsetInMilliseconds", position);
        sendEvent(Event.build("AudioPlayer", name, null, payload), callback);
    }

    /**
     * SpeechStarted for a spoken reply, PlaybackStarted for a stream.
     */
    public void sendPlaybackStartedEvent(AvsItem item, long position, ApiCallback<AvsResponse, Exception> callback) {
        // A SpeakItem gets the SpeechSynthesizer event without an offset; every other item gets
        // the AudioPlayer event with it.
        if (item instanceof SpeakItem) {
            sendEvent(Event.build("SpeechSynthesizer", "SpeechStarted", null, Event.tokenPayload(item.getToken())), callback);
        } else {
            sendPlayerEvent("PlaybackStarted", item, position, callback);
        }
    }

    /**
     * SpeechFinished for a spoken reply, PlaybackFinished for a stream.
     */
    public void sendPlaybackFinishedEvent(AvsItem item, long position, ApiCallback<AvsResponse, Exception> callback) {
        if (item instanceof SpeakItem) {
            sendEvent(Event.build("SpeechSynthesizer", "SpeechFinished", null, Event.tokenPayload(item.getToken())), callback);
        } else {
            sendPlayerEvent("PlaybackFinished", item, position, callback);
        }
    }

    public void sendPlaybackStoppedEvent(AvsItem item, long position, ApiCallback<AvsResponse, Exception> callback) {
        sendPlayerEvent("PlaybackStopped", item, position, callback);
    }

    /**
     * No callback is given, but items in the reply are still posted to the EventBus by finish.
     */
    public void sendPlaybackPausedEvent(AvsItem item, long position) {
        sendPlayerEvent("PlaybackPaused", item, position, null);
    }

    public void sendPlaybackResumedEvent(AvsItem item, long position) {
        sendPlayerEvent("PlaybackResumed", item, position, null);
    }

    /**
     * PlaybackNearlyFinished: the service may answer with the next stream.
     */
    public void sendPlaybackReportEvent(AvsItem item, long position, ApiCallback<AvsResponse, Exception> callback) {
        sendPlayerEvent("PlaybackNearlyFinished", item, position, callback);
    }

    /**
     * The event that reports a handled item: PlaybackQueueCleared for a ClearQueue.
     */
    public void sendItem(AvsItem item, ApiCallback<AvsResponse, Exception> callback) {
        // For any other item nothing is sent and the callback is not called at all.
        if (item instanceof ReplaceAllPlayItem) {
            sendEvent(Event.build("AudioPlayer", "PlaybackQueueCleared", null, null), callback);
        }
    }

    /**
     * Builds a Speaker event whose payload carries the volume and the mute flag, e.g.
     * {"volume":40,"muted":false}.
     */
    private String speakerEvent(String name, long volume, boolean muted) {
        JsonObject payload = new JsonObject();
        payload.addProperty("volume", volume);
        payload.addProperty("muted", muted);
        return Event.build("Speaker", name, null, payload);
    }

    public void sendVolume(long volume, boolean muted, ApiCallback<AvsResponse, Exception> callback) {
        sendEvent(speakerEvent("VolumeChanged", volume, muted), callback);
    }

    public void sendMute(boolean muted, ApiCallback<AvsResponse, Exception> callback) {
        // The volume goes out as 0 here; only the mute flag changes.
        sendEvent(speakerEvent("MuteChanged", 0, muted), callback);
    }

    private void sendButton(String name, ApiCallback<AvsResponse, Exception> callback) {
        sendEvent(Event.build("PlaybackController", name, null, null), callback);
    }

    public void sendPlayCommand(ApiCallback<AvsResponse, Exception> callback) {
        sendButton("PlayCommandIssued", callback);
    }

    public void sendPauseCommand(ApiCallback<AvsResponse, Exception> callback) {
        sendButton("PauseCommandIssued", callback);
    }

    public void sendNextCommand(ApiCallback<AvsResponse, Exception> callback) {
        sendButton("NextCommandIssued", callback);
    }

    public void sendPreviousCommand(ApiCallback<AvsResponse, Exception> callback) {
        sendButton("PreviousCommandIssued", callback);
    }

    /**
     * Tells the service the locale to hear and answer in; the code is kept once it is sent.
     */
    public void setLanguage(final String locale, final ApiCallback<AvsResponse, Exception> callback) {
        // The locale goes out as a one-entry settings list, e.g.
        // {"settings":[{"key":"locale","value":"de-DE"}]}. The callback is required, since each
        // wrapper method calls it.
        JsonObject setting = new JsonObject();
        setting.addProperty("key", "locale");
        setting.addProperty("value", locale);
        JsonArray settings = new JsonArray();
        settings.add(setting);
        JsonObject payload = new JsonObject();
        payload.add("settings", settings);
        sendEvent(Event.build("Settings", "SettingsUpdated", null, payload), new ApiCallback<AvsResponse, Exception>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(AvsResponse result) {
                // Stored only on success, so after a failed send getLanguage still returns the
                // earlier locale.
                preferences().edit().putString("language", locale).commit();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Exception error) {
                callback.onFailure(error);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    public String getLanguage() {
        // en-US until a setLanguage has succeeded.
        return preferences().getString("language", "en-US");
    }

    public void synchronizeState() {
        // No callback, but any directives in the reply still reach the EventBus.
        sendEvent(Event.build("System", "SynchronizeState", null, null), null);
    }

    public void ping() {
        // Uses the base address without the API version; the answer is ignored and only closed so
        // its connection is released.
        HttpClientProvider.getClient().newCall(authorized(setting("alexa_api", Resources.Strings.alexa_api) + "/ping").build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        response.close();
                    }
                });
    }

    /**
     * The long-lived GET of the directive stream, or null before sign-in.
     */
    public Call newDirectivesCall() {
        if (!isAuthorized()) {
            return null;
        }
        // The derived client shares the connection pool and dispatcher of the shared one, but its
        // read timeout of 0 means no limit, so the open stream is not dropped while idle.
        directivesCall = HttpClientProvider.getClient().newBuilder().readTimeout(0, java.util.concurrent.TimeUnit.SECONDS).build()
                .newCall(authorized(apiUrl("/directives")).build());
        // The caller runs the call and hands its Response to readDirectives.
        return directivesCall;
    }

    private Request.Builder authorized(String url) {
        return new Request.Builder().url(url).addHeader("authorization", "Bearer " + getAccessToken());
    }

    /**
     * Posts each directive of the stream as it comes, until the stream ends.
     */
    public void readDirectives(Response response) throws IOException {
        // Blocks the calling thread until the stream ends or is cancelled. Attachments are passed
        // as null, so a Speak from the stream carries only its URL.
        readParts(response, new PartListener() {
            @Override
            public void onPart(Map<String, String> headers, byte[] data) {
                if (isJson(headers)) {
                    AvsItem item = toItem(parseDirective(data), null);
                    if (item != null) {
                        // Code 0 marks a single item from the stream, against 1 for a whole reply
                        // in finish.
                        post(new AvsEvent(0, item));
                    }
                }
            }
        });
    }

    private void post(final Object event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * JSON-only events go through GenericSendEvent, which reports onStart and hands back a
     * prepared Call; a Recognize builds its multipart call here. Both paths enqueue the same reply
     * handler.
     */
    private void send(String event, final RequestBody audio, final ApiCallback<AvsResponse, Exception> callback,
                      final boolean recognize) {
        final Callback reply = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(callback, null, e, recognize);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is turned into an exception so it reaches finish as an
                    // error.
                    if (!response.isSuccessful()) {
                        throw new AvsException("HTTP " + response.code());
                    }
                    // 204 means accepted with no directives, so an empty AvsResponse stands in
                    // without reading the body; for a Recognize that empty reply still ends in
                    // onFailure(null).
                    finish(callback, response.code() == 204 ? new AvsResponse() : parseResponse(response), null, recognize);
                } catch (Exception e) {
                    finish(callback, null, e, recognize);
                } finally {
                    // Closed in every case, so the connection goes back to the pool.
                    response.close();
                }
            }
        };
        if (audio == null) {
            new GenericSendEvent(apiUrl("/events"), getAccessToken(), event, new ApiCallback<Call, Exception>() {
                @Override
                public void onStart() {
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onSuccess(Call call) {
                    // Once GenericSendEvent has built the call, the reply handler takes over the
                    // rest of the callback sequence.
                    call.enqueue(reply);
                }

                @Override
                public void onFailure(Exception error) {
                    // recognize is passed as false: with no response, onFailure follows either
                    // way.
                    finish(callback, null, error, false);
                }

                // Left empty because the caller's onComplete is sent by finish, after onSuccess or
                // onFailure.
                @Override
                public void onComplete() {
                }
            });
        } else {
            // onStart runs on the calling thread before the call is enqueued, unlike the later
            // callbacks, which run on the main thread.
            if (callback != null) {
                callback.onStart();
            }
            new RecognizeEvent(event, audio).send(apiUrl("/events"), getAccessToken()).enqueue(reply);
        }
    }

    /**
     * On the main thread, a non-empty response goes to the EventBus first, even without a
     * callback. Then the callback gets onFailure when there is no response, or when a Recognize
     * reply is empty (error null); otherwise it gets onSuccess, and always onComplete last. E.g. a
     * Recognize answered with 204 gives onFailure(null), then onComplete.
     */
    private void finish(final ApiCallback<AvsResponse, Exception> callback, final AvsResponse response,
                        final Exception error, final boolean recognize) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response != null && response.size() > 0) {
                    EventBus.getDefault().post(new AvsEvent(1, response));
                }
                if (callback == null) {
                    return;
                }
                if (response == null || (recognize && response.isEmpty())) {
                    callback.onFailure(error);
                } else {
                    callback.onSuccess(response);
                }
                callback.onComplete();
            }
        });
    }

    /**
     * The Recognize event: the metadata part and the streamed audio part.
     */
    private static class RecognizeEvent extends MultipartEvent {
        private final String json;
        private final RequestBody audio;

        RecognizeEvent(String json, RequestBody audio) {
            this.json = json;
            this.audio = audio;
        }

        @Override
        protected String getPayload() {
            return json;
        }

        @Override
        protected void addParts(MultipartBody.Builder builder) {
            // The audio body is added as the form part named "audio" with an empty file name.
            builder.addFormDataPart("audio", "", audio);
        }

        Call send(String url, String token) {
            prepare(url, token);
            return send();
        }
    }

    /**
     * Collects JSON parts as directives and other parts with a content-id as attachments, then
     * maps the directives to items.
     */
    private AvsResponse parseResponse(Response response) throws IOException {
        final List<Directive> directives = new ArrayList<>();
        final Map<String, byte[]> attachments = new HashMap<>();
        readParts(response, new PartListener() {
            @Override
            public void onPart(Map<String, String> headers, byte[] data) {
                if (isJson(headers)) {
                    directives.add(parseDirective(data));
                } else if (headers.containsKey("content-id")) {
                    // Angle brackets are stripped, so a Content-ID of <abc> is stored as abc and
                    // matches a Speak URL of cid:abc.
                    attachments.put(headers.get("content-id").replaceAll("[<>]", ""), data);
                }
            }
        });
        AvsResponse items = new AvsResponse();
        // Every RenderPlayerInfo token is recorded before any directive is mapped, so a Play that
        // comes before its template in the same reply still becomes a PlayWithTokenItem.
        for (Directive directive : directives) {
            if ("RenderPlayerInfo".equals(directive.getHeader().name)) {
                templateTokens.add(directive.getPayload().audioItemId);
            }
        }
        for (Directive directive : directives) {
            AvsItem item = toItem(directive, attachments);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    private Directive parseDirective(byte[] data) {
        // Only the "directive" member of the part's JSON is read; any other top-level member is
        // ignored.
        JsonObject json = new JsonParser().parse(new String(data)).getAsJsonObject();
        return gson.fromJson(json.get("directive"), Directive.class);
    }

    private static boolean isJson(Map<String, String> headers) {
        String type = headers.get("content-type");
        // A substring test, so application/json; charset=UTF-8 counts as JSON.
        return type != null && type.contains("json");
    }

    /**
     * The item a directive is handled as, or null for one handled here (SetAlert) or not at all.
     */
    AvsItem toItem(Directive directive, Map<String, byte[]> attachments) {
        // The header has to be present; the payload is never null, because getPayload supplies an
        // empty one.
        Directive.Header header = directive.getHeader();
        final Directive.Payload payload = directive.getPayload();
        AvsItem item = null;
        // Directives are matched on namespace and name together, e.g. AudioPlayer.Play.
        String name = header.namespace + "." + header.name;
        if ("SpeechSynthesizer.Speak".equals(name)) {
            // cid:abc123 gives abc123, looked up among the reply's attachments; from the stream,
            // or for a non-cid URL, the audio bytes are null.
            String cid = payload.url != null && payload.url.startsWith("cid:") ? payload.url.substring(4) : null;
            item = new SpeakItem(payload.url, attachments == null || cid == null ? null : attachments.get(cid));
        } else if ("SpeechRecognizer.StopCapture".equals(name)) {
            item = new ExpectSpeechItem();
        } else if ("SpeechRecognizer.ExpectSpeech".equals(name)) {
            item = new AuthorizationItem(payload.initiator);
        } else if ("AudioPlayer.Play".equals(name) && payload.audioItem != null && payload.audioItem.stream != null) {
            Directive.Stream stream = payload.audioItem.stream;
            item = templateTokens.contains(stream.token)
                    ? new PlayWithTokenItem(stream.token, stream.url, stream.offsetInMilliseconds)
                    : new PlayItem(stream.token, stream.url, stream.offsetInMilliseconds);
            item.setPlayBehavior(payload.playBehavior);
        } else if ("AudioPlayer.Stop".equals(name)) {
            item = new InterruptItem();
        } else if ("AudioPlayer.ClearQueue".equals(name)) {
            item = new ReplaceAllPlayItem(payload.clearBehavior);
        } else if ("TemplateRuntime.RenderPlayerInfo".equals(name)) {
            // Records the token here too, for templates that arrive on the directive stream
            // instead of in a reply.
            templateTokens.add(payload.audioItemId);
            item = new TemplateItem(payload.audioItemId, payload.content, payload.controls);
        } else if ("Speaker.SetVolume".equals(name)) {
            item = new ClearItem(payload.volume);
        } else if ("Speaker.AdjustVolume".equals(name)) {
            item = new StateItem(payload.volume);
        } else if ("Speaker.SetMute".equals(name)) {
            item = new StopItem(payload.mute);
        } else if ("Alerts.DeleteAlert".equals(name)) {
            item = new SetAlertItem(payload.token);
        } else if ("Alerts.SetAlert".equals(name)) {
            // Scheduled through AlarmController on the main thread; item stays null, so nothing is
            // returned or reported.
            final AlarmItem alarm = new AlarmItem(payload);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AlarmController.getInstance(context).setAlarm(alarm);
                }
            });
        }
        if (item != null) {
            // Items that did not take a token from their own data get the payload's token.
            if (item.getToken() == null) {
                item.setToken(payload.token);
            }
            // Lets handlers tie the item to its directive and to the dialog that caused it.
            item.setMessageId(header.messageId).setDialogRequestId(header.dialogRequestId);
        }
        return item;
    }

    interface PartListener {
        void onPart(Map<String, String> headers, byte[] data);
    }

    /**
     * Reads a multipart body part by part, each as soon as the delimiter after it has come.
     * Header names are given in lower case.
     */
    static void readParts(Response response, PartListener listener) throws IOException {
        // A missing header becomes the text "null", which has no boundary, so nothing is read.
        Matcher matcher = BOUNDARY.matcher(String.valueOf(response.header("Content-Type")));
        if (!matcher.find()) {
            return;
        }
        BufferedSource source = response.body().source();
        // The first boundary has no leading line break, because it may open the body; every later
        // one follows the CRLF that ends a part.
        ByteString first = ByteString.encodeUtf8("--" + matcher.group(1));
        ByteString delimiter = ByteString.encodeUtf8("\r\n--" + matcher.group(1));
        // indexOf waits on the network until the text appears or the body ends; -1 means no parts
        // at all.
        long start = source.indexOf(first);
        if (start < 0) {
            return;
        }
        // Leaves the source just after the first boundary, where the rest of its line is read by
        // the loop test.
        source.skip(start + first.size());
        // after each delimiter: a line break and the next part, or "--" at the end
        while (!source.readUtf8LineStrict().startsWith("--")) {
            // A fresh header map for each part.
            Map<String, String> headers = new HashMap<>();
            String line;
            while (!(line = source.readUtf8LineStrict()).isEmpty()) {
                int colon = line.indexOf(':');
                // Names are lower-cased with Locale.US so lookups such as content-type match
                // whatever case the server uses; values are trimmed.
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
            }
            // Waits until the following delimiter has arrived, which is why each part is handed
            // over only then. If the body ends without one, the part in progress is dropped.
            long end = source.indexOf(delimiter);
            if (end < 0) {
                return;
            }
            // The part's bytes stop before the CRLF of the delimiter, so they hold exactly the
            // part body.
            byte[] data = source.readByteArray(end);
            source.skip(delimiter.size());
            // The listener runs on the reading thread; readDirectives and parseResponse move
            // results to the main thread themselves.
            listener.onPart(headers, data);
        }
    }
}
