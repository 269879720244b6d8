/*
 * Stub news server, standing in for the app's news server, which cannot be had here. A plain
 * HTTP server on the JDK's own, on 127.0.0.1 at the port of the "galvitia.server_url" setting
 * (the one ServerLinks reads). It reads its news from stubs/news.json, serves stubs/news.png as
 * every news image, and keeps what the app sends in memory: view counts, comments, MOJO users and
 * their posts. Every answer is computed from that data and the posted form fields.
 */
package com.galvitia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class NewsServer {
    static final int PAGE_SIZE = 10;
    private static NewsServer running;

    final String baseUrl;
    final JSONObject categories;
    final List<JSONObject> news = new ArrayList<>();
    public final Map<String, Integer> views = new HashMap<>();
    public final Map<String, List<JSONObject>> comments = new HashMap<>();
    public final List<JSONObject> users = new ArrayList<>();
    public final List<JSONObject> posts = new ArrayList<>();
    /** The page numbers asked of home_news, in the order asked. */
    public final List<Integer> pagesAsked = new ArrayList<>();
    final byte[] image;
    final HttpServer server;

    /** Starts the server once; later calls return the running one. */
    public static synchronized NewsServer start() throws Exception {
        if (running == null) {
            running = new NewsServer(System.getProperty("galvitia.server_url", "http://localhost:18080/"), Paths.get("stubs"));
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    NewsServer(String baseUrl, Path dir) throws Exception {
        this.baseUrl = baseUrl;
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dir.resolve("news.json")), UTF_8));
        categories = data.getJSONObject("categories");
        JSONArray items = data.getJSONArray("news");
        for (int i = 0; i < items.length(); i++) {
            news.add(items.getJSONObject(i));
        }
        image = Files.readAllBytes(dir.resolve("news.png"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(baseUrl).getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = null;
        String type = "application/json";
        try {
            if (path.equals("image/news.png")) {
                body = image;
                type = "image/png";
            } else {
                JSONObject answer = answer(path, form(exchange));
                body = answer == null ? null : answer.toString().getBytes(UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return form;
    }

    public synchronized JSONObject answer(String path, Map<String, String> form) throws JSONException {
        String newsId = form.get("news_id");
        switch (path) {
            case "category": {
                JSONArray list = categories.optJSONArray(String.valueOf(form.get("lang_name")));
                return list == null ? status(0) : status(1).put("data", list);
            }
            case "home_news":
            case "home_news_custom": {
                String catId = form.get("category_id");
                String lang = languageOf(catId);
                if (lang == null) {
                    return status(0);
                }
                int page = Integer.parseInt(form.get("page_num"));
                if (path.equals("home_news")) {
                    pagesAsked.add(page);
                }
                List<JSONObject> inCategory = new ArrayList<>();
                List<JSONObject> related = new ArrayList<>();
                for (JSONObject n : news) {
                    if (n.getString("cat_id").equals(catId)) {
                        inCategory.add(n);
                    } else if (lang.equals(languageOf(n.getString("cat_id")))) {
                        related.add(n);
                    }
                }
                // home_news answers that one page; home_news_custom pages 1 to page_num, and as
                // related news the items of the language's other categories.
                int from = path.equals("home_news") ? (page - 1) * PAGE_SIZE : 0;
                JSONObject answer = status(1).put("imgPath", "")
                        .put("pages", items(inCategory.subList(Math.min(Math.max(from, 0), inCategory.size()), Math.min(page * PAGE_SIZE, inCategory.size()))));
                return path.equals("home_news") ? answer : answer.put("related_news", items(related));
            }
            case "notification_news": {
                List<JSONObject> notified = new ArrayList<>();
                for (JSONObject n : news) {
                    if (n.getBoolean("notify") && String.valueOf(form.get("lang_name")).equals(languageOf(n.getString("cat_id")))) {
                        notified.add(n);
                    }
                }
                return status(1).put("imgPath", "").put("data", items(notified));
            }
            case "notification_news_details": {
                JSONObject n = find(newsId);
                return new JSONObject().put("data", n == null ? new JSONObject() : item(n));
            }
            case "view_counter":
                if (find(newsId) == null) {
                    return status(0);
                }
                views.merge(newsId, 1, Integer::sum);
                return status(1);
            case "comment":
                return comment(form, newsId);
            case "mojo_user": {
                JSONObject user = new JSONObject().put("reg_id", String.valueOf(users.size() + 1));
                for (String field : new String[]{"name", "email", "mobile", "address"}) {
                    if (form.getOrDefault(field, "").isEmpty()) {
                        return status(0);
                    }
                    user.put(field, form.get(field));
                }
                users.add(user);
                return status(1).put("reg_id", user.getString("reg_id"));
            }
            case "news_list": {
                JSONArray mine = new JSONArray();
                for (JSONObject post : posts) {
                    if (post.getString("reg_id").equals(form.get("mojo_id"))) {
                        mine.put(post);
                    }
                }
                return mine.length() == 0 ? status(0) : status(1).put("news", mine);
            }
            case "news_upload": {
                String regId = form.getOrDefault("mojo_id", "");
                boolean known = !regId.isEmpty() && Integer.parseInt(regId) <= users.size();
                if (!known || form.getOrDefault("heading", "").isEmpty() || form.getOrDefault("content", "").isEmpty()) {
                    return status(0);
                }
                for (JSONObject post : posts) {
                    if (post.getString("id").equals(newsId)) {
                        if (!post.getString("reg_id").equals(regId)) {
                            return status(0);
                        }
                        post.put("heading", form.get("heading")).put("content", form.get("content")).put("date", now());
                        return status(1);
                    }
                }
                posts.add(new JSONObject().put("id", String.valueOf(posts.size() + 1)).put("reg_id", regId)
                        .put("heading", form.get("heading")).put("content", form.get("content"))
                        .put("date", now()).put("image", baseUrl + "image/news.png"));
                return status(1);
            }
            default:
                return null;
        }
    }

    JSONObject comment(Map<String, String> form, String newsId) throws JSONException {
        if (find(newsId) == null) {
            return status(0);
        }
        List<JSONObject> list = comments.computeIfAbsent(newsId, id -> new ArrayList<>());
        if ("in".equals(form.get("type"))) {
            String name = form.getOrDefault("name", "");
            if (name.isEmpty() || form.getOrDefault("comment", "").isEmpty()) {
                return status(0);
            }
            list.add(new JSONObject().put("id", String.valueOf(list.size() + 1)).put("name_icon", name.substring(0, 1).toUpperCase())
                    .put("news_id", newsId).put("comment", form.get("comment")).put("name", name).put("entry_time", now()));
            return status(1).put("comment_counter", list.size());
        }
        return list.isEmpty() ? status(0) : status(1).put("data", new JSONArray(list));
    }

    JSONObject find(String newsId) throws JSONException {
        for (JSONObject n : news) {
            if (n.getString("id").equals(newsId)) {
                return n;
            }
        }
        return null;
    }

    String languageOf(String catId) throws JSONException {
        for (String lang : new String[]{"od", "hi", "bn", "en"}) {
            JSONArray list = categories.getJSONArray(lang);
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("cat_id").equals(catId)) {
                    return lang;
                }
            }
        }
        return null;
    }

    String categoryName(String catId) throws JSONException {
        JSONArray list = categories.getJSONArray(languageOf(catId));
        for (int i = 0; ; i++) {
            if (list.getJSONObject(i).getString("cat_id").equals(catId)) {
                return list.getJSONObject(i).getString("category_name");
            }
        }
    }

    /** A news item with the fields the app reads, its counts as the server holds them now. */
    JSONObject item(JSONObject n) throws JSONException {
        String id = n.getString("id");
        String video = n.getString("video");
        String creditUrl = n.getString("credit_url");
        return new JSONObject().put("id", id).put("cat_id", n.getString("cat_id")).put("title", n.getString("title"))
                .put("content", n.getString("content")).put("date", n.getString("date")).put("image", baseUrl + "image/news.png")
                .put("category_name", categoryName(n.getString("cat_id"))).put("view_counter", String.valueOf(views.getOrDefault(id, 0)))
                .put("comment_counter", String.valueOf(comments.getOrDefault(id, new ArrayList<>()).size())).put("share_counter", "0")
                .put("credit_url", creditUrl).put("credit_status", creditUrl.isEmpty() ? "0" : "1")
                .put("video_status", video.isEmpty() ? 0 : 1).put("video", video).put("short_url", baseUrl + "news/" + id);
    }

    JSONArray items(List<JSONObject> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject n : list) {
            array.put(item(n));
        }
        return array;
    }

    static JSONObject status(int status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
