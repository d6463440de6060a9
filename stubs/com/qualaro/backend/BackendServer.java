/*
 * Answers HTTP requests from the JDK's built-in server, bound to the loopback address on a port
 * the system picks, with handlers run on daemon threads. Each request passes through handle, which
 * picks an answer by its path: store data by appid, the products of products.json filtered by
 * collection, words and vendor and cut into pages of ten, one product by id or handle, a list by
 * comma-separated ids that skips unknown ones, a raw file that is not JSON, or else the JSON file
 * the path names. Data files are read again on every request, so changes to the data folder show
 * without a restart. A store, product or path file that is not found is answered 404, and any
 * exception while handling is answered 500.
 */
package com.qualaro.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the platform backend at AppConfig.BASE_API_URL: the real one is the platform's hosted service, which
 * cannot be reached here, so the start example runs the app against this small server on 127.0.0.1. It serves the
 * sample store of a data folder (stores/APPID.json, products.json with its collections, any other file by its path);
 * a POST or PUT, as an unknown path, is answered 404. "${BACKEND_URL}" in a served JSON file stands for this server's url().
 */
public final class BackendServer {
    private static final int PAGE_SIZE = 10;

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor;

    private BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on an ephemeral port of 127.0.0.1 serving the store data of dataDir. */
    public static BackendServer start(File dataDir) throws IOException {
        BackendServer backend = new BackendServer(dataDir);
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            if (method.equals("POST") || method.equals("PUT")) {
                sendJson(exchange, null); // the app posts nothing on its way from the start to home
            } else if (path.equals("/v2/storedata")) {
                sendJson(exchange, text("stores/" + query.get("appid") + ".json"));
            } else if (path.equals("/v3/products")) {
                sendJson(exchange, new JSONObject().put("products", page(filter(query), query.get("page"))).toString());
            } else if (path.equals("/v2/product") || path.equals("/shopifyProduct")) {
                JSONObject product = find(query.get("productid"), query.get("handle"));
                sendJson(exchange, product == null ? null : new JSONObject().put("product", product).toString());
            } else if (path.equals("/v1/fetchProducts/withID")) {
                sendJson(exchange, byIds(query.get("ids")).toString());
            } else if (new File(dataDir, path).isFile() && !path.endsWith(".json")) {
                send(exchange, 200, Files.readAllBytes(new File(dataDir, path).toPath()), path.endsWith(".png") ? "image/png" : "application/octet-stream");
            } else {
                sendJson(exchange, text(path.substring(1) + ".json"));
            }
        } catch (Exception e) {
            send(exchange, 500, ("{\"status\":\"failure\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    /** The products of products.json that match the query's collectionid or collection handle, q (in title, vendor, type or tags) and vendor. */
    private List<JSONObject> filter(Map<String, String> query) throws Exception {
        JSONObject catalog = new JSONObject(text("products.json"));
        Set<String> inCollection = null;
        if (query.containsKey("collectionid") || query.containsKey("handle")) {
            inCollection = new HashSet<>();
            JSONArray collections = catalog.getJSONArray("collections");
            for (int i = 0; i < collections.length(); i++) {
                JSONObject collection = collections.getJSONObject(i);
                if (collection.getString("id").equals(query.get("collectionid")) || collection.getString("handle").equals(query.get("handle"))) {
                    JSONArray ids = collection.getJSONArray("product_ids");
                    for (int j = 0; j < ids.length(); j++) {
                        inCollection.add(ids.getString(j));
                    }
                }
            }
        }
        String words = query.getOrDefault("q", "").toLowerCase();
        List<JSONObject> matched = new ArrayList<>();
        JSONArray products = catalog.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            String text = (p.getString("title") + " " + p.optString("vendor") + " " + p.optString("product_type") + " " + p.optString("tags")).toLowerCase();
            if ((inCollection == null || inCollection.contains(p.getString("id"))) && text.contains(words)
                    && (!query.containsKey("vendor") || query.get("vendor").equalsIgnoreCase(p.optString("vendor")))) {
                matched.add(p);
            }
        }
        return matched;
    }

    /** Page n (from 1) of PAGE_SIZE products. */
    private static JSONArray page(List<JSONObject> products, String page) {
        int from = Math.max(0, (page == null ? 1 : Integer.parseInt(page)) - 1) * PAGE_SIZE;
        JSONArray result = new JSONArray();
        for (int i = from; i < Math.min(products.size(), from + PAGE_SIZE); i++) {
            result.put(products.get(i));
        }
        return result;
    }

    private JSONObject find(String productId, String handle) throws Exception {
        for (JSONObject p : filter(new HashMap<>())) {
            if (p.getString("id").equals(productId) || p.getString("handle").equals(handle)) {
                return p;
            }
        }
        return null;
    }

    /** The products of the comma-separated ids: as the backend's own list items ("products") and as Shopify products. */
    private JSONObject byIds(String ids) throws Exception {
        JSONArray items = new JSONArray(), shopify = new JSONArray();
        for (String id : Arrays.asList(ids.split(","))) {
            JSONObject p = find(id.trim(), null);
            if (p == null) {
                continue;
            }
            JSONObject variant = p.getJSONArray("variants").getJSONObject(0);
            JSONObject item = new JSONObject().put("productId", p.getString("id")).put("productName", p.getString("title"))
                    .put("imageUrl", p.has("image") ? p.getJSONObject("image").getString("src") : "")
                    .put("sellingPrice", variant.getDouble("price")).put("vendor", p.optString("vendor"))
                    .put("hasOptions", p.getJSONArray("variants").length() > 1).put("available_quantity", variant.optInt("inventory_quantity"));
            if (!variant.isNull("compare_at_price")) {
                item.put("retailPrice", variant.getDouble("compare_at_price"));
            }
            items.put(item);
            shopify.put(p);
        }
        return new JSONObject().put("products", items).put("shopify_products", shopify);
    }

    /** A data file's text with ${BACKEND_URL} put in, or null when there is no such file. */
    private String text(String relative) throws IOException {
        File file = new File(dataDir, relative);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${BACKEND_URL}", url()) : null;
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        if (json == null) {
            send(exchange, 404, "{\"status\":\"failure\",\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8), "application/json");
        } else {
            send(exchange, 200, json.getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
