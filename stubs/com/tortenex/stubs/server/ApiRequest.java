/*
 * Stand-in for the app's HTTP API server (see ApiServer): one API call as the endpoints see it.
 * Fields are the query's and the form body's (Retrofit sends @FieldMap in the body, @QueryMap in
 * the URL); every call also carries SignUtil's token, device_id, channel, version_code,
 * timestamp, nonceStr and sign.
 */
package com.tortenex.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiRequest {

    /** Items a page (the app sends no page size). */
    public static final int PAGE_SIZE = 20;

    /** The envelope's page: {"current":N,"last":M}. */
    public static class Page {
        public final int current;
        public final int last;

        public Page(int current, int last) {
            this.current = current;
            this.last = last;
        }
    }

    /** An endpoint's answer that is one page of a list. */
    public static class Paged {
        public final List<?> items;
        public final Page page;

        Paged(List<?> items, Page page) {
            this.items = items;
            this.page = page;
        }
    }

    public final ApiServer server;
    public final Map<String, String> fields = new LinkedHashMap<>();
    /** The raw body (JSON for the OSS callback). */
    public final String body;

    ApiRequest(ApiServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.body = new String(ApiServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body);
    }

    private void parse(String form) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** The field's value, "" when absent. */
    public String field(String name) {
        String value = fields.get(name);
        return value == null ? "" : value.trim();
    }

    public int intField(String name, int otherwise) {
        try {
            return Integer.parseInt(field(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The field's value; refuses the call when it is empty. */
    public String required(String name) {
        String value = field(name);
        if (value.isEmpty()) throw ApiException.refuse("缺少参数 " + name);
        return value;
    }

    /** The logged-in caller (by the token field); code 1001 when the token is unknown. */
    public User user() {
        User user = server.users.byToken(field("token"));
        if (user == null) throw new ApiException(ApiServer.TOKEN_INVALID, "登录已失效，请重新登录");
        return user;
    }

    /** The requested page (field page; the first when absent or below 1) of all, PAGE_SIZE a page. */
    public Paged page(List<?> all) {
        int size = PAGE_SIZE;
        int last = Math.max(1, (all.size() + size - 1) / size);
        int current = Math.max(1, intField("page", 1));
        int from = Math.min(all.size(), (current - 1) * size);
        return new Paged(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), new Page(current, last));
    }
}
