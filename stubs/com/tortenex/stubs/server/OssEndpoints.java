/*
 * Stand-in for the OSS servers that com.tortenex.common.util.OSSPutFileUtil uses (the sign
 * endpoints, the Aliyun OSS bucket and its download host): see ApiServer.
 *
 * - GET /api/oss/getAppSign?content=&token= and /api/info/get_app_sign?content=&token=: for a
 *   logged-in caller, the Authorization value for the SDK's string to sign,
 *   {"code":0,"msg":"ok","data":"OSS <key id>:<HMAC-SHA1>"}.
 * - PUT /<key>: the object upload of bucket BUCKET, which this host serves at its root as
 *   im-file-oss.example does. oss-android-sdk 2.9.5 sends it to an IP endpoint (the setting's)
 *   as "PUT //<key>" with the configured Host header, signing "/<bucket>/<key>". The signature
 *   is checked (403 SignatureDoesNotMatch), the bytes are kept, and an x-oss-callback header
 *   (base64 JSON: callbackUrl, callbackBody, callbackBodyType) makes the server POST
 *   callbackBody to callbackUrl and answer with that reply (203 CallbackFailed when the
 *   callback fails, as OSS does).
 * - GET /<key>: the stored bytes (404 NoSuchKey).
 * - POST /api/oss/ossCallback: the app server's side of the callback: records the upload
 *   (uploads()).
 */
package com.tortenex.stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OssEndpoints implements ApiServer.Endpoints {

    public static final String ACCESS_KEY_ID = "stand-in";
    /** OSSPutFileUtil's bucket. */
    public static final String BUCKET = "ntmu";

    /** One stored object. */
    public static class StoredObject {
        public final byte[] bytes;
        public final String contentType;

        StoredObject(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** One upload confirmed at oss/ossCallback: OSSPutFileUtil's callback body. */
    public static class Upload {
        public String bucket;
        public String object;
        public String mimeType;
        public long size;
        public String uid;
    }

    private final String secret = Users.random();
    private ApiServer server;
    /** key -> object; uploads run outside the API lock. */
    private final Map<String, StoredObject> objects = new ConcurrentHashMap<>();
    private final List<Upload> uploads = new ArrayList<>();

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.api("oss/getAppSign", this::sign);
        server.api("info/get_app_sign", this::sign);
        server.api("oss/ossCallback", this::callback);
        server.route("/", this::object);
    }

    private Object sign(ApiRequest request) {
        request.user();
        return sign(request.required("content"));
    }

    private String sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] hmac = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return "OSS " + ACCESS_KEY_ID + ":" + Base64.getEncoder().encodeToString(hmac);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app server's side of the upload callback: records the upload if the object is there. */
    private Object callback(ApiRequest request) {
        Upload upload;
        try {
            upload = server.gson.fromJson(request.body, Upload.class);
        } catch (RuntimeException e) {
            throw ApiException.refuse("回调内容无效");
        }
        if (upload == null || !BUCKET.equals(upload.bucket) || !objects.containsKey(upload.object)) {
            throw ApiException.refuse("文件不存在");
        }
        uploads.add(upload);
        return upload;
    }

    private void object(HttpExchange exchange) throws IOException {
        // The raw target, as "//key" must not be read as a host: everything up to the query.
        String target = exchange.getRequestURI().toString().split("\\?")[0];
        String key = URI.create("http://host" + target).getPath().replaceFirst("^/+", "");
        String method = exchange.getRequestMethod();
        if (method.equals("PUT") && !key.isEmpty()) {
            put(exchange, key);
        } else if (method.equals("GET")) {
            StoredObject stored = objects.get(key);
            if (stored == null) {
                error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
            } else {
                ApiServer.send(exchange, 200, stored.contentType, stored.bytes);
            }
        } else {
            // Only PUT and GET are served here, so HEAD and DELETE on an object get 405, whereas
            // OSS answers both.
            error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed.");
        }
    }

    private void put(HttpExchange exchange, String key) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        byte[] bytes = ApiServer.readAll(exchange.getRequestBody());
        // Only the Authorization value is compared. OSS also refuses a Date more than 15 minutes
        // from its clock (RequestTimeTooSkewed) and a Content-MD5 that does not match the body
        // (InvalidDigest). Here the Date is never compared with the clock, and Content-MD5 only
        // enters the string to sign.
        if (!sign(stringToSign(exchange, key)).equals(headers.getFirst("Authorization"))) {
            error(exchange, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
            return;
        }
        String contentType = headers.getFirst("Content-Type");
        objects.put(key, new StoredObject(bytes, contentType == null ? "application/octet-stream" : contentType));
        System.out.println("[ApiServer] stored " + key + " (" + bytes.length + " bytes)");
        exchange.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
        exchange.getResponseHeaders().set("x-oss-request-id", Users.random());
        String callback = headers.getFirst("x-oss-callback");
        if (callback == null) {
            ApiServer.send(exchange, 200, null, new byte[0]);
            return;
        }
        JsonObject param = JsonParser.parseString(new String(Base64.getDecoder().decode(callback), StandardCharsets.UTF_8)).getAsJsonObject();
        String bodyType = param.has("callbackBodyType") ? param.get("callbackBodyType").getAsString() : "application/x-www-form-urlencoded";
        try {
            // The callback POST goes out with no Authorization or x-oss-pub-key-url header, unlike
            // OSS, which signs its callback requests so that the app server can verify them.
            HttpURLConnection connection = (HttpURLConnection) new URL(param.get("callbackUrl").getAsString()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", bodyType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(param.get("callbackBody").getAsString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) throw new IOException("callback answered " + connection.getResponseCode());
            // Any 200 reply is passed on as it is, while OSS answers CallbackFailed when the
            // callback's reply body is not JSON.
            ApiServer.send(exchange, 200, connection.getContentType(), ApiServer.readAll(connection.getInputStream()));
        } catch (IOException | RuntimeException e) {
            error(exchange, 203, "CallbackFailed", "Error status : " + e.getMessage());
        }
    }

    /** What the SDK signs: method, Content-MD5, Content-Type, Date, x-oss- headers, /bucket/key. */
    private static String stringToSign(HttpExchange exchange, String key) {
        Headers headers = exchange.getRequestHeaders();
        StringBuilder content = new StringBuilder(exchange.getRequestMethod()).append('\n');
        for (String name : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            String value = headers.getFirst(name);
            content.append(value == null ? "" : value.trim()).append('\n');
        }
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            String name = header.getKey().toLowerCase();
            if (name.startsWith("x-oss-")) ossHeaders.put(name, header.getValue().get(0).trim());
        }
        for (Map.Entry<String, String> header : ossHeaders.entrySet()) {
            content.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        return content.append('/').append(BUCKET).append('/').append(key).toString();
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + Users.random() + "</RequestId>\n  <HostId>"
                + exchange.getRequestHeaders().getFirst("Host") + "</HostId>\n</Error>\n";
        ApiServer.send(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test hook: the uploads confirmed by callback, oldest first. */
    public List<Upload> uploads() {
        synchronized (server) {
            return new ArrayList<>(uploads);
        }
    }
}
