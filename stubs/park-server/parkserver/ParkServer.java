/*
 * Stand-in for the park's server, which can't be had here (see README): a small HTTP server on the
 * JDK's com.sun.net.httpserver that keeps its state in memory, seeded from a JSON file
 * (stubs/park-server/seed.json). It serves the calls of the app's NetworkUtils and answers with the
 * keys the app's JSONUtils reads.
 */
package parkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Every answer is HTTP 200 with an "errorlog" of "OK", or "Err::40 ..." for wrong admin
 * credentials and "Err::30 ..." for a device with no park; any other request the server cannot
 * serve (unknown park, user or weather, a malformed body) gets 400 or 404. A day's records (done tasks and obstacles, band counts,
 * reports, invoices, weather, photos) are kept per report type, band or device as they come.
 */
public class ParkServer {

    private static final String[] TASK_TYPES = {"open", "during", "close"};
    private static final String[] REPORT_CODES = {"o", "d", "c"};

    private final HttpServer httpServer;
    private final JSONObject state;
    private final Map<String, byte[]> photos = new HashMap<>();

    public ParkServer(Path seed, int port) throws IOException, JSONException {
        state = new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        for (String key : new String[]{"devices", "done_tasks", "done_obstacles"})
            state.put(key, new JSONObject());
        for (String key : new String[]{"weather_log", "sale_reports", "cash_reports", "invoices"})
            state.put(key, new JSONArray());
        for (String code : REPORT_CODES) {
            state.getJSONObject("done_tasks").put(code, new JSONObject());
            state.getJSONObject("done_obstacles").put(code, new JSONObject());
        }
        httpServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        httpServer.createContext("/", this::handle);
        httpServer.start();
    }

    public String url() {
        return "http://localhost:" + httpServer.getAddress().getPort() + "/";
    }

    // the live state, for a look at what the requests changed
    public JSONObject state() {
        return state;
    }

    public void stop() {
        httpServer.stop(0);
    }

    // requests are served one at a time, on the server's one thread
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("photos/") && photos.containsKey(path.substring(7))) {
            respond(exchange, 200, "image/jpeg", photos.get(path.substring(7)));
            return;
        }
        int status = 200;
        String answer;
        try {
            answer = route(path, exchange, readAll(exchange.getRequestBody())).toString();
        } catch (Refused refused) {
            status = refused.status;
            answer = "{\"errorlog\":\"" + refused.getMessage() + "\"}";
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = "{\"errorlog\":\"Err::20 Bad request: " + String.valueOf(e).replace("\"", "'") + "\"}";
        }
        respond(exchange, status, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream outputStream = exchange.getResponseBody()) {
            outputStream.write(bytes);
        }
    }

    private JSONObject route(String path, HttpExchange exchange, byte[] body) throws JSONException {
        if (path.equals("upload_photo")) {
            return uploadPhoto(exchange, body);
        }
        if (path.equals("parks")) {
            return new JSONObject().put("parks", state.getJSONArray("parks"));
        }
        if (path.equals("companies")) {
            return new JSONObject().put("companies", state.getJSONArray("companies"));
        }
        JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
        switch (path) {
            case "device_status": return deviceStatus(request);
            case "assign_device": return assignDevice(request);
            case "park_config": return parkConfig(request);
            case "register_employee": return registerEmployee(request);
            case "register_user_token": return registerUserToken(request);
            case "login": return setWorking(request, 1);
            case "logout": return setWorking(request, 0);
            case "assign_zones": return assignZones(request);
            case "tasks": return tasks(request);
            case "set_tasks": return setTasks(request);
            case "obstacles": return obstacles(request);
            case "set_obstacles": return setObstacles(request);
            case "weather": return weather(request);
            case "invoice": return record(request, "invoices");
            case "delivery_orders": return deliveryOrders(request);
            case "bands": return bands(request);
            case "set_bands": return setBands(request);
            case "sale_report": return record(request, "sale_reports");
            case "sale_report_status": return reportStatus(request, "sale_reports");
            case "cash_report": return record(request, "cash_reports");
            case "cash_report_status": return reportStatus(request, "cash_reports");
            default: throw new Refused(404, "Err::10 Unknown call " + path);
        }
    }

    /**     PARKS AND DEVICES      **/

    private JSONObject deviceStatus(JSONObject request) throws JSONException {
        return ok().put("park_id", deviceParkId(request));
    }

    private JSONObject assignDevice(JSONObject request) throws JSONException {
        String parkId = request.getString("park_id");
        find(state.getJSONArray("parks"), "park_id", parkId, "Err::31 Unknown park");
        state.getJSONObject("devices").put(request.getString("device_no"), parkId);
        return ok();
    }

    // the park a device is assigned to; an unassigned device is refused in the error log
    private String deviceParkId(JSONObject request) throws JSONException {
        JSONObject devices = state.getJSONObject("devices");
        String device = request.getString("device_no");
        if (!devices.has(device))
            throw new Refused(200, "Err::30 Device not assigned");
        return devices.getString(device);
    }

    private JSONObject parkConfig(JSONObject request) throws JSONException {
        deviceParkId(request);
        JSONArray users = new JSONArray();
        JSONArray stateUsers = state.getJSONArray("users");
        for (int i = 0; i < stateUsers.length(); i++) {
            JSONObject user = stateUsers.getJSONObject(i);
            users.put(new JSONObject().put("user_id", user.getInt("user_id")).put("name", user.getString("name"))
                    .put("user_token", user.getString("user_token")).put("is_working", user.getInt("is_working")));
        }
        return new JSONObject().put("update_flag", "none").put("update_date", System.currentTimeMillis() / 1000)
                .put("tasks", state.getJSONObject("tasks")).put("obstacle", state.getJSONObject("obstacle"))
                .put("zones", state.getJSONArray("zones")).put("weathers", state.getJSONArray("weathers"))
                .put("users", users).put("products", state.getJSONObject("products"));
    }

    /**     EMPLOYEES      **/

    private boolean isAdmin(JSONObject request) throws JSONException {
        JSONObject auth = request.getJSONObject("auth");
        JSONArray admins = state.getJSONArray("admins");
        for (int i = 0; i < admins.length(); i++) {
            JSONObject admin = admins.getJSONObject(i);
            if (admin.getString("email").equals(auth.getString("email"))
                    && admin.getString("password").equals(auth.getString("password")))
                return true;
        }
        return false;
    }

    private JSONObject registerEmployee(JSONObject request) throws JSONException {
        deviceParkId(request);
        if (!isAdmin(request))
            return wrongCredentials();
        JSONArray users = state.getJSONArray("users");
        int userId = 0;
        for (int i = 0; i < users.length(); i++)
            userId = Math.max(userId, users.getJSONObject(i).getInt("user_id"));
        JSONObject user = new JSONObject().put("user_id", userId + 1).put("is_working", 0);
        for (String key : new String[]{"user_token", "name", "email", "address", "phone", "description"})
            user.put(key, request.getString(key));
        users.put(user);
        return ok();
    }

    private JSONObject registerUserToken(JSONObject request) throws JSONException {
        if (!isAdmin(request))
            return wrongCredentials();
        user(request).put("user_token", request.getString("user_token"));
        return ok();
    }

    private JSONObject user(JSONObject request) throws JSONException {
        return find(state.getJSONArray("users"), "user_id", request.getString("user_id"), "Err::11 Unknown user");
    }

    private JSONObject setWorking(JSONObject request, int isWorking) throws JSONException {
        user(request).put("is_working", isWorking);
        return ok();
    }

    // the user ends up in exactly the zones sent
    private JSONObject assignZones(JSONObject request) throws JSONException {
        int userId = user(request).getInt("user_id");
        JSONArray zones = state.getJSONArray("zones");
        JSONArray picked = request.getJSONArray("zones");
        for (int i = 0; i < picked.length(); i++)
            find(zones, "zone_id", picked.getJSONObject(i).getString("zone_id"), "Err::12 Unknown zone");
        for (int i = 0; i < zones.length(); i++) {
            JSONObject zone = zones.getJSONObject(i);
            JSONArray users = new JSONArray();
            JSONArray oldUsers = zone.getJSONArray("users");
            for (int j = 0; j < oldUsers.length(); j++)
                if (oldUsers.getJSONObject(j).getInt("user_id") != userId)
                    users.put(oldUsers.getJSONObject(j));
            for (int j = 0; j < picked.length(); j++)
                if (picked.getJSONObject(j).getInt("zone_id") == zone.getInt("zone_id"))
                    users.put(new JSONObject().put("user_id", userId));
            zone.put("users", users);
        }
        return ok();
    }

    /**     TASKS AND OBSTACLES      **/

    private String reportCode(JSONObject request) throws JSONException {
        String code = request.getString("rapport_type");
        for (String reportCode : REPORT_CODES)
            if (reportCode.equals(code))
                return code;
        throw new Refused(400, "Err::21 Unknown report type " + code);
    }

    private JSONObject tasks(JSONObject request) throws JSONException {
        deviceParkId(request);
        String code = reportCode(request);
        JSONObject done = state.getJSONObject("done_tasks").getJSONObject(code);
        JSONArray tasks = state.getJSONObject("tasks").getJSONArray(taskType(code));
        JSONArray answer = new JSONArray();
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.getJSONObject(i);
            String taskId = task.getString("task_id");
            answer.put(new JSONObject().put("task_id", task.getInt("task_id")).put("name", task.getString("name"))
                    .put("user_id", done.has(taskId) ? done.get(taskId) : JSONObject.NULL)
                    .put("is_done", done.has(taskId) ? 1 : 0));
        }
        return new JSONObject().put("tasks", answer);
    }

    private static String taskType(String code) {
        for (int i = 0; i < REPORT_CODES.length; i++)
            if (REPORT_CODES[i].equals(code))
                return TASK_TYPES[i];
        return null;
    }

    private JSONObject setTasks(JSONObject request) throws JSONException {
        deviceParkId(request);
        String code = reportCode(request);
        int userId = user(request).getInt("user_id");
        JSONArray tasks = state.getJSONObject("tasks").getJSONArray(taskType(code));
        JSONObject done = state.getJSONObject("done_tasks").getJSONObject(code);
        JSONArray sent = request.getJSONArray("tasks");
        for (int i = 0; i < sent.length(); i++) {
            String taskId = sent.getJSONObject(i).getString("procedure_id");
            find(tasks, "task_id", taskId, "Err::13 Unknown task");
            done.put(taskId, userId);
        }
        return ok();
    }

    private JSONObject obstacles(JSONObject request) throws JSONException {
        deviceParkId(request);
        JSONObject done = state.getJSONObject("done_obstacles").getJSONObject(reportCode(request));
        JSONObject routes = state.getJSONObject("obstacle");
        JSONObject answer = new JSONObject();
        for (Iterator<String> keys = routes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject route = routes.getJSONObject(key);
            JSONArray items = new JSONArray();
            JSONArray obstacles = route.getJSONArray("items");
            for (int i = 0; i < obstacles.length(); i++) {
                JSONObject obstacle = obstacles.getJSONObject(i);
                JSONObject record = done.optJSONObject(obstacle.getString("obstacle_id"));
                items.put(new JSONObject().put("obstacle_id", obstacle.getInt("obstacle_id")).put("name", obstacle.getString("name"))
                        .put("status", record == null ? "bd" : record.getString("status"))
                        .put("description", record == null ? "" : record.optString("description"))
                        .put("user_id", record == null ? JSONObject.NULL : record.get("user_id"))
                        .put("is_done", record == null ? 0 : 1));
            }
            answer.put(key, new JSONObject().put("name", route.getString("route_name")).put("items", items));
        }
        return new JSONObject().put("obstacle", answer);
    }

    private JSONObject setObstacles(JSONObject request) throws JSONException {
        deviceParkId(request);
        JSONObject done = state.getJSONObject("done_obstacles").getJSONObject(reportCode(request));
        int userId = user(request).getInt("user_id");
        JSONArray sent = request.getJSONArray("obstacles");
        for (int i = 0; i < sent.length(); i++) {
            JSONObject obstacle = sent.getJSONObject(i);
            String obstacleId = obstacle.getString("obstacle_id");
            if (!hasObstacle(obstacleId))
                throw new Refused(404, "Err::14 Unknown obstacle");
            done.put(obstacleId, new JSONObject().put("status", obstacle.getString("status"))
                    .put("description", obstacle.optString("description")).put("image", obstacle.opt("image"))
                    .put("user_id", userId));
        }
        return ok();
    }

    private boolean hasObstacle(String obstacleId) throws JSONException {
        JSONObject routes = state.getJSONObject("obstacle");
        for (Iterator<String> keys = routes.keys(); keys.hasNext(); ) {
            JSONArray items = routes.getJSONObject(keys.next()).getJSONArray("items");
            for (int i = 0; i < items.length(); i++)
                if (items.getJSONObject(i).getString("obstacle_id").equals(obstacleId))
                    return true;
        }
        return false;
    }

    // the photo is kept under its name; the answer gives the url it is kept at
    private JSONObject uploadPhoto(HttpExchange exchange, byte[] body) throws JSONException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null || !query.startsWith("name=") || body.length == 0)
            throw new Refused(400, "Err::22 No photo");
        String name = URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8);
        photos.put(name, body);
        return new JSONObject().put("image_url", url() + "photos/" + name);
    }

    /**     DAY DATA      **/

    private JSONObject weather(JSONObject request) throws JSONException {
        deviceParkId(request);
        user(request);
        find(state.getJSONArray("weathers"), "weather_id", request.getString("weather_id"), "Err::15 Unknown weather");
        state.getJSONArray("weather_log").put(request);
        return ok();
    }

    // reports and invoices are kept as sent, with the park of the device that sent them
    private JSONObject record(JSONObject request, String list) throws JSONException {
        request.put("park_id", deviceParkId(request));
        user(request);
        state.getJSONArray(list).put(request);
        return ok();
    }

    private JSONObject reportStatus(JSONObject request, String list) throws JSONException {
        String parkId = deviceParkId(request);
        JSONArray reports = state.getJSONArray(list);
        boolean sent = false;
        for (int i = 0; i < reports.length(); i++)
            sent |= reports.getJSONObject(i).getString("park_id").equals(parkId);
        return new JSONObject().put("rapport_set", sent ? "true" : "false");
    }

    private JSONObject deliveryOrders(JSONObject request) throws JSONException {
        deviceParkId(request);
        return new JSONObject().put("orders", state.getJSONArray("orders"));
    }

    private JSONObject bands(JSONObject request) throws JSONException {
        deviceParkId(request);
        return new JSONObject().put("bands", state.getJSONArray("bands"));
    }

    private JSONObject setBands(JSONObject request) throws JSONException {
        deviceParkId(request);
        user(request);
        JSONArray sent = request.getJSONArray("bands");
        for (int i = 0; i < sent.length(); i++) {
            JSONObject band = sent.getJSONObject(i);
            find(state.getJSONArray("bands"), "bands_id", band.getString("band_id"), "Err::16 Unknown band")
                    .put("count", band.getInt("count")).put("isset_today", 1);
        }
        return ok();
    }

    /**     HELPERS      **/

    private static JSONObject find(JSONArray array, String key, String value, String error) throws JSONException {
        for (int i = 0; i < array.length(); i++)
            if (array.getJSONObject(i).getString(key).equals(value))
                return array.getJSONObject(i);
        throw new Refused(404, error);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("errorlog", "OK");
    }

    private static JSONObject wrongCredentials() throws JSONException {
        return new JSONObject().put("errorlog", "Err::40 Wrong admin credentials");
    }

    private static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = inputStream.read(buffer)) != -1; )
            outputStream.write(buffer, 0, read);
        return outputStream.toByteArray();
    }

    private static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String errorlog) {
            super(errorlog);
            this.status = status;
        }
    }
}
