/*
 * Stand-in for the app's servlet backend (http://<host>:8080/Business), which can't be had here.
 * Own code, worked out from the app's calls: it reads data.json from its folder into memory
 * and answers the servlets the app posts to, filtering, updating, deleting and storing on that
 * data while it runs; other paths under /Business/ are files served from its files/ folder.
 * Run alone: java backend.BackendServer PORT [FOLDER] (FOLDER defaults to stubs/backend).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

public class BackendServer {

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Path files;
    private final JsonObject data;

    public BackendServer(int port, Path folder) throws IOException {
        try (Reader reader = Files.newBufferedReader(folder.resolve("data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        files = folder.resolve("files");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Business/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new BackendServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/backend"));
        System.out.println("Business stand-in on 127.0.0.1:" + args[0]);
    }

    // the app's proxy setting sends the absolute URI; its path is the same as on the real host
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        if (path.startsWith("/Business/servlet/")) {
            String answer = answer(path.substring("/Business/servlet/".length()), form(exchange));
            if (answer == null) {
                status = 404;
                answer = "no servlet " + path;
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        } else {
            Path file = files.resolve(path.substring("/Business/".length()));
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            } else {
                status = 404;
                body = ("no file " + path).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String servlet, Map<String, String> p) {
        switch (servlet) {
            case "FindOrderManServlet":
                return list("orders", "orderManList", o -> text(o, "house").equals(p.get("house"))
                        && text(o, "city").equals(p.get("city")) && text(o, "paystate").startsWith(p.get("state")));
            case "UpdateOrderById": {
                JsonObject order = order(p.get("id"));
                if (order != null) {
                    for (String key : new String[]{"paystate", "ordertime", "record", "protect"}) {
                        order.addProperty(key, p.get(key));
                    }
                }
                return gson.toJson(order);
            }
            case "DeleteOrderServlet":
                return data.getAsJsonArray("orders").remove(order(p.get("id"))) ? "1" : "0";
            case "AddContract2Servlet": {
                JsonObject order = order(p.get("order_id"));
                if (order == null) {
                    return "录入失败";
                }
                JsonObject contract = new JsonObject();
                p.forEach(contract::addProperty);
                contract.remove("json");
                contract.add("csList", JsonParser.parseString(p.get("json")).getAsJsonObject().get("csList"));
                data.getAsJsonObject("contracts").add(p.get("order_id"), contract);
                order.addProperty("paystate", p.get("paystate"));
                order.addProperty("record", p.get("record"));
                return "录入成功";
            }
            case "FindContractByOrderId":
                return gson.toJson(data.getAsJsonObject("contracts").get(p.get("order_id")));
            case "ByCityAndRoleServlet":
                return list("users", "userList", u -> text(u, "city").equals(p.get("city"))
                        && text(u, "role").equals(p.get("role")));
            case "FindProductByState":
                return list("reports", "bbList", r -> text(r, "state").equals(p.get("state"))
                        && text(r, "phone").equals(p.get("phone")));
            case "ByHouseNameServlet":
                return list("houses", "allHouseList", h -> text(h, "city").equals(p.get("city"))
                        && text(h, "name").contains(p.get("query")));
            default:
                return null;
        }
    }

    private String list(String table, String name, Predicate<JsonObject> keep) {
        JsonArray kept = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (keep.test(row.getAsJsonObject())) {
                kept.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add(name, kept);
        return gson.toJson(answer);
    }

    private JsonObject order(String id) {
        for (JsonElement row : data.getAsJsonArray("orders")) {
            if (text(row.getAsJsonObject(), "order_Id").equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject row, String key) {
        return row.get(key).getAsString();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
