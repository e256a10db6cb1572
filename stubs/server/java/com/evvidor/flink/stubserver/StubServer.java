package com.evvidor.flink.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A stand-in for the app's server, for tests and tries on this machine: it is NOT the real server.
 * It serves on 127.0.0.1 the calls the app's client code makes (api/LinkItAllServer under /flink/,
 * api/TemperatureLinkItAllServer under /liadriverapp/, the POI calls of utils/DlgUtils), with the
 * methods, paths, headers and JSON shapes that code sends and reads. Each answer is computed from a
 * state loaded from stubserver/data.json and from the request; what the app uploads is kept for a
 * test to read back. Errors come as {"error":{"code","message","title"}} (code 90: bad or expired
 * token) with status 200, where the app reads the body, or with a 4xx status, where the app only
 * looks at the status (UploadPhoto, the temperature remote commands).
 */
public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] TRIP_SERVER_KEYS = {"user_id", "vehicle_id", "day"};

    /** A logged-on user of the /flink/ calls. */
    record Session(String user, long customerNo, long deviceId, long expires) { }

    /** A picture that arrived through UploadPhoto. */
    public record Photo(String pictureId, String userId, boolean signature, boolean corrupted, byte[] data) { }

    private final HttpServer http;
    private final ExecutorService executor;
    private final JsonObject data;
    private final TemperatureStub temperature;
    private final long tokenTtl;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Long> tripVersions = new HashMap<>();
    private long masterDataNotifyID, tripNotifyID, messageNotifyID, messageSeq;
    private int serverAction;
    private String serverActionText;
    private boolean verbose;

    private final List<JsonObject> registrations = new ArrayList<>();
    private final List<JsonObject> salaryRegistrations = new ArrayList<>();
    private final List<JsonObject> gpsTracks = new ArrayList<>();
    private final List<JsonObject> messagesFromApp = new ArrayList<>();
    private final List<Photo> photos = new ArrayList<>();
    private final Map<String, String> savedJson = new LinkedHashMap<>();
    private final Map<String, String> pushClients = new LinkedHashMap<>();

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json")) {
            if (in == null) throw new IOException("stubserver/data.json is not on the classpath");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        tokenTtl = num(data, "token_ttl_seconds", 43200);
        JsonObject ids = data.getAsJsonObject("notify_ids");
        masterDataNotifyID = num(ids, "masterDataNotifyID", 1);
        tripNotifyID = num(ids, "tripNotifyID", 1);
        messageNotifyID = num(ids, "messageNotifyID", 1);
        serverAction = (int) num(data.getAsJsonObject("server_action"), "serverAction", 0);
        serverActionText = str(data.getAsJsonObject("server_action"), "serverActionText");
        for (JsonObject t : objs(arr("trips"))) tripVersions.put(tripKey(t), tripNotifyID);
        temperature = new TemperatureStub(data.getAsJsonObject("temperature"), tokenTtl);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for the app's SERVER_HOST_NAME / TEMPERATURE_SERVER_HOST_NAME: "127.0.0.1:port". */
    public String getHost() {
        return "127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        server.verbose = true;
        System.out.println("Stub server (stand-in for the app's server) on http://" + server.getHost()
                + "/flink/ and http://" + server.getHost() + "/liadriverapp/");
        Thread.currentThread().join();
    }

    // ---- what arrived, for tests ----

    public synchronized List<JsonObject> getRegistrations() { return copies(registrations); }
    public synchronized List<JsonObject> getSalaryRegistrations() { return copies(salaryRegistrations); }
    public synchronized List<JsonObject> getGpsTracks() { return copies(gpsTracks); }
    public synchronized List<JsonObject> getMessagesFromApp() { return copies(messagesFromApp); }
    public synchronized List<Photo> getPhotos() { return new ArrayList<>(photos); }
    /** Saved json by "uniqueid1/uniqueid2". */
    public synchronized Map<String, String> getSavedJson() { return new LinkedHashMap<>(savedJson); }
    /** Push registration ids with the user that registered them. */
    public synchronized Map<String, String> getPushClients() { return new LinkedHashMap<>(pushClients); }
    public synchronized List<JsonObject> getTemperatureReports() { return copies(temperature.reports); }
    /** The current state of a temperature trailer (setpoints, sensors, defrost, drive mode). */
    public synchronized JsonObject getTrailer(String trailerText) {
        JsonObject t = temperature.trailer(trailerText);
        return t == null ? null : t.deepCopy();
    }

    // ---- changes a test can make ----

    /** The serverAction (and text) that GetData, UpdateData and TrackGPS answer from now on. */
    public synchronized void setServerAction(int code, String text) {
        serverAction = code;
        serverActionText = text;
    }

    /** Changes one GPS setting (data.json "gps", e.g. "send_interval") that GetMasterData answers from now on. */
    public synchronized void setGps(String name, Number value) {
        data.getAsJsonObject("gps").addProperty(name, value);
    }

    /** Changes one server parameter (data.json "parameters"); the master data is then new, so UpdateData answers UpdateMasterdata. */
    public synchronized void setParameter(String name, JsonElement value) {
        data.getAsJsonObject("parameters").add(name, value);
        masterDataNotifyID++;
    }

    /** Adds or replaces (matched by `key`) an item of a master data list ("users", "translations", ...); the master data is then new. */
    public synchronized void putMasterData(String list, String key, JsonObject item) {
        JsonArray a = data.getAsJsonObject("master_data").getAsJsonArray(list);
        for (int i = a.size() - 1; i >= 0; i--)
            if (String.valueOf(str(a.get(i).getAsJsonObject(), key)).equals(str(item, key))) a.remove(i);
        a.add(item.deepCopy());
        masterDataNotifyID++;
    }

    /** A new message from the office to a user; it is answered to that user's next message call. */
    public synchronized void addMessage(String userId, String senderName, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("message_id", "S" + (++messageSeq));
        m.addProperty("user_id", userId);
        m.addProperty("sender_id", 1);
        m.addProperty("sender_name", senderName);
        m.addProperty("create_time", String.valueOf(now()));
        m.addProperty("direction", 1);
        m.addProperty("message", text);
        m.addProperty("is_received", 0);
        arr("messages").add(m);
        messageNotifyID++;
    }

    /**
     * Adds or replaces an item of "trips", "stops", "order_list" or "orders" (matched by its ids) and
     * marks the trips it belongs to as changed, so UpdateData answers them.
     */
    public synchronized void putTripData(String list, JsonObject item) {
        String[] keys = switch (list) {
            case "trips" -> new String[]{"trip_id"};
            case "stops" -> new String[]{"stop_id"};
            case "order_list" -> new String[]{"order_id", "stop_id"};
            case "orders" -> new String[]{"order_id"};
            default -> throw new IllegalArgumentException(list);
        };
        JsonArray a = arr(list);
        for (int i = a.size() - 1; i >= 0; i--) {
            JsonObject o = a.get(i).getAsJsonObject();
            if (Arrays.stream(keys).allMatch(k -> String.valueOf(str(o, k)).equals(str(item, k)))) a.remove(i);
        }
        a.add(item.deepCopy());
        Set<String> stopIds = new LinkedHashSet<>();
        if (list.equals("stops") || list.equals("order_list")) stopIds.add(str(item, "stop_id"));
        if (list.equals("orders")) for (JsonObject l : objs(arr("order_list")))
            if (str(item, "order_id").equals(str(l, "order_id"))) stopIds.add(str(l, "stop_id"));
        Set<String> tripIds = new LinkedHashSet<>();
        if (list.equals("trips")) tripIds.add(str(item, "trip_id"));
        for (JsonObject s : objs(arr("stops"))) if (stopIds.contains(str(s, "stop_id"))) tripIds.add(str(s, "trip_id"));
        for (JsonObject t : objs(arr("trips"))) if (tripIds.contains(str(t, "trip_id"))) touch(t);
    }

    /** Makes every issued /flink/ and /liadriverapp/ token expired. */
    public synchronized void expireTokens() {
        sessions.replaceAll((k, s) -> new Session(s.user(), s.customerNo(), s.deviceId(), 0));
        temperature.expireTokens();
    }

    // ---- HTTP ----

    /** One request as it arrived. */
    static final class Call {
        final String method;
        final Headers headers;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;

        Call(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            headers = ex.getRequestHeaders();
            body = ex.getRequestBody().readAllBytes();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String p : q.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) query.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) throw new ApiError(1, "Bad request", "A JSON object was expected.", 400);
            return e.getAsJsonObject();
        }

        /** Header ACCESSTOKEN, else query access_token. */
        String token() {
            String t = headers.getFirst("ACCESSTOKEN");
            return t != null ? t : query.get("access_token");
        }
    }

    record Reply(int status, String type, byte[] body) {
        static Reply json(int status, JsonElement e) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An error answered in the app's error envelope. */
    static final class ApiError extends RuntimeException {
        final int code, status;
        final String title;

        ApiError(int code, String title, String message, int status) {
            super(message);
            this.code = code;
            this.title = title;
            this.status = status;
        }

        Reply reply() {
            JsonObject e = new JsonObject();
            e.addProperty("code", code);
            e.addProperty("message", getMessage());
            e.addProperty("title", title);
            JsonObject r = new JsonObject();
            r.add("error", e);
            return Reply.json(status, r);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        try {
            Call c = new Call(ex);
            synchronized (this) {
                if (path.startsWith("/flink/")) reply = flink(c, path.substring("/flink/".length()));
                else if (path.startsWith("/liadriverapp/")) reply = temperature.handle(c, path.substring("/liadriverapp/".length()));
                else reply = new Reply(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (ApiError e) {
            reply = e.reply();
        } catch (RuntimeException e) {
            reply = new ApiError(1, "Bad request", String.valueOf(e), 400).reply();
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + path + " -> " + reply.status());
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private static Reply ok(JsonElement e) {
        return Reply.json(200, e);
    }

    // ---- /flink/ ----

    private Reply flink(Call c, String call) {
        if (call.equals("POI") || call.startsWith("POI/") || call.equals("WagonTypes") || call.equals("LocationTypes"))
            return poi(c, call);
        if (call.equals("UploadPhoto")) return uploadPhoto(c);
        if (!c.method.equals(call.equals("logoff") ? "GET" : "POST"))
            return new Reply(405, "text/plain", new byte[0]);
        JsonObject j = c.json();
        switch (call) {
            case "RegisterDevice": return ok(registerDevice(j));
            case "DeviceKeyList": return ok(deviceKeyList(j));
            case "Logon": return ok(logon(j));
            case "logoff":
                sessions.remove(c.token());
                return ok(new JsonObject());
            case "RegisterPushClient":
                pushClients.put(str(j, "registration_id"), auth(c, 200).user());
                return ok(new JsonObject());
            case "UnregisterPushClient":
                auth(c, 200);
                pushClients.remove(str(j, "registration_id"));
                return ok(new JsonObject());
            case "GetMasterData": return ok(masterData(j));
            case "GetDesign": return new Reply(200, "text/xml; charset=utf-8", design(j).getBytes(StandardCharsets.UTF_8));
            case "GetServiceCenters":
                device(num(j, "device_id", -1));
                return new Reply(200, "text/csv; charset=ISO-8859-1", serviceCentersCsv());
            case "GetData": {
                Session s = auth(c, 200);
                return ok(tripData(j, t -> forRequest(t, s, j)));
            }
            case "UpdateData": {
                Session s = auth(c, 200);
                long since = num(j, "tripNotifyID", 0);
                return ok(tripData(j, t -> forRequest(t, s, j) && tripVersions.getOrDefault(tripKey(t), 0L) > since));
            }
            case "GetWorklist": return ok(worklist(auth(c, 200), j));
            case "SetWorklist": return ok(setWorklist(auth(c, 200), j));
            case "StoreRegistration": return ok(storeRegistration(auth(c, 200), j));
            case "StoreSalaryRegistration":
                auth(c, 200);
                salaryRegistrations.add(j);
                return ok(ids());
            case "TrackGPS": {
                auth(c, 200);
                JsonArray tracks = j.getAsJsonArray("tracks");
                if (tracks != null) for (JsonObject t : objs(tracks)) gpsTracks.add(t);
                JsonObject r = ids();
                r.addProperty("serverAction", serverAction);
                r.addProperty("serverActionText", serverActionText);
                return ok(r);
            }
            case "GetMessagesSenderThenMessage": return ok(messages(auth(c, 200), j, false));
            case "GetMessagesHistory": return ok(messages(auth(c, 200), j, true));
            case "jsondatasave":
                auth(c, 200);
                savedJson.put(str(j, "uniqueid1") + "/" + str(j, "uniqueid2"), str(j, "data"));
                return ok(new JsonObject());
            case "jsondataload": {
                auth(c, 200);
                JsonObject r = new JsonObject();
                r.addProperty("data", savedJson.getOrDefault(str(j, "uniqueid1") + "/" + str(j, "uniqueid2"), ""));
                return ok(r);
            }
            default: return new Reply(404, "text/plain", ("Unknown call " + call).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The session of the request's token; code 90 when it is unknown or expired. */
    private Session auth(Call c, int statusOnError) {
        Session s = sessions.get(c.token());
        if (s == null) throw new ApiError(90, "Log on", "Invalid access token. Please log on again.", statusOnError);
        if (s.expires() < now()) throw new ApiError(90, "Log on", "The access token has expired. Please log on again.", statusOnError);
        return s;
    }

    private JsonObject device(long deviceId) {
        for (JsonObject d : objs(arr("devices"))) if (num(d, "device_id", -2) == deviceId) return d;
        throw new ApiError(20, "Device setup", "Unknown device key " + deviceId + ".", 200);
    }

    private JsonObject registerDevice(JsonObject j) {
        JsonObject d = device(num(j, "device_id", -1));
        String imei = str(j, "imei"), bound = str(d, "imei");
        if (imei != null && !imei.isEmpty()) {
            if (bound != null && !bound.isEmpty() && !bound.equals(imei))
                throw new ApiError(21, "Device setup", "The device key is registered to another device.", 200);
            d.addProperty("imei", imei);
        }
        JsonObject r = new JsonObject();
        r.add("customer_no", d.get("customer_no"));
        return r;
    }

    /** The device keys this device may take: the free ones and those already bound to its imei. */
    private JsonObject deviceKeyList(JsonObject j) {
        String imei = str(j, "imei");
        JsonArray items = new JsonArray();
        for (JsonObject d : objs(arr("devices"))) {
            String bound = str(d, "imei");
            if (bound != null && !bound.isEmpty() && !bound.equals(imei)) continue;
            JsonObject customer = find(arr("customers"), "customer_no", str(d, "customer_no"));
            JsonObject item = new JsonObject();
            item.add("customer_no", d.get("customer_no"));
            item.addProperty("DeviceKey", str(d, "device_id"));
            item.addProperty("CustomerName", customer == null ? "" : str(customer, "CustomerName"));
            item.addProperty("GroupName", customer == null ? "" : str(customer, "GroupName"));
            items.add(item);
        }
        JsonObject r = new JsonObject();
        r.add("items", items);
        return r;
    }

    /** Checks user (id or name) and password for the device's customer and issues a token. */
    private JsonObject logon(JsonObject j) {
        JsonObject d = device(num(j, "device_id", -1));
        long customerNo = num(d, "customer_no", -1);
        String entered = String.valueOf(str(j, "user_id")).trim();
        JsonObject user = null;
        for (JsonObject u : objs(data.getAsJsonObject("master_data").getAsJsonArray("users")))
            if (num(u, "customer_no", -1) == customerNo
                    && (entered.equalsIgnoreCase(str(u, "user_id")) || entered.equalsIgnoreCase(str(u, "user_name")))) user = u;
        String password = user == null ? null : str(data.getAsJsonObject("passwords"), str(user, "user_id"));
        if (password == null || !password.equals(str(j, "password")))
            throw new ApiError(10, "Log on", "Wrong user name or password.", 200);
        String userId = str(user, "user_id");
        long deviceId = num(d, "device_id", -1);
        sessions.values().removeIf(s -> s.user().equals(userId) && s.deviceId() == deviceId);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(userId, customerNo, deviceId, now() + tokenTtl));
        JsonObject r = new JsonObject();
        r.addProperty("access_token", token);
        return r;
    }

    private JsonObject masterData(JsonObject j) {
        JsonObject d = device(num(j, "device_id", -1));
        long customerNo = num(d, "customer_no", -1);
        JsonObject md = new JsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("master_data").entrySet())
            md.add(e.getKey(), e.getValue().isJsonArray() ? ofCustomer(e.getValue().getAsJsonArray(), customerNo) : e.getValue().deepCopy());
        JsonArray designs = ofCustomer(arr("designs"), customerNo);
        for (JsonObject ds : objs(designs)) ds.remove("xml");
        JsonObject parameters = data.getAsJsonObject("parameters").deepCopy();
        parameters.addProperty("customer_no", customerNo);
        parameters.add("device_id", d.get("device_id"));
        JsonObject r = ids();
        r.add("gps", data.get("gps").deepCopy());
        r.add("master_data", md);
        r.add("message_templates", data.get("message_templates").deepCopy());
        r.add("designs", designs);
        r.add("colors", data.get("colors").deepCopy());
        r.add("parameters", parameters);
        return r;
    }

    private String design(JsonObject j) {
        JsonObject ds = find(arr("designs"), "design_id", str(j, "design_id"));
        if (ds == null) throw new ApiError(30, "Master data", "Unknown design " + str(j, "design_id") + ".", 200);
        return str(ds, "xml");
    }

    /** The service centres as the semicolon separated CSV that ServiceCentersCsvParser reads. */
    private byte[] serviceCentersCsv() {
        JsonArray a = arr("service_centers");
        List<String> columns = new ArrayList<>(a.get(0).getAsJsonObject().keySet());
        StringBuilder sb = new StringBuilder(String.join(";", columns)).append("\r\n");
        for (JsonObject o : objs(a)) {
            sb.append(columns.stream().map(k -> {
                String v = str(o, k);
                if (v == null) return "";
                return v.contains(";") || v.contains("\"") ? "\"" + v.replace("\"", "\"\"") + "\"" : v;
            }).collect(Collectors.joining(";"))).append("\r\n");
        }
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A trip of the session's user for the request's vehicle, trip number and date. */
    private boolean forRequest(JsonObject t, Session s, JsonObject req) {
        if (num(t, "customer_no", -1) != s.customerNo() || !s.user().equalsIgnoreCase(str(t, "user_id"))) return false;
        String vehicle = str(req, "vehicle_id"), tripVehicle = str(t, "vehicle_id");
        if (tripVehicle != null && vehicle != null && !vehicle.isEmpty() && !tripVehicle.equalsIgnoreCase(vehicle)) return false;
        String trip = str(req, "trip");
        if (trip != null && !trip.isEmpty() && !trip.equalsIgnoreCase(str(t, "trip_id"))) return false;
        long date = num(req, "date_id", -1);
        return date < 0 || !t.has("day") || day(date) == tripDay(t);
    }

    /** The trips passing the filter with their stops, order list rows and orders. */
    private JsonObject tripData(JsonObject req, Predicate<JsonObject> which) {
        JsonArray trips = new JsonArray(), stops = new JsonArray(), links = new JsonArray(), orders = new JsonArray();
        Set<String> orderKeys = new LinkedHashSet<>();
        for (JsonObject t : objs(arr("trips"))) {
            if (!which.test(t)) continue;
            trips.add(strip(t, TRIP_SERVER_KEYS));
            for (JsonObject s : objs(arr("stops"))) {
                if (!str(t, "trip_id").equals(str(s, "trip_id")) || num(s, "customer_no", -1) != num(t, "customer_no", -2)) continue;
                stops.add(s.deepCopy());
                for (JsonObject l : objs(arr("order_list"))) {
                    if (!str(s, "stop_id").equals(str(l, "stop_id")) || num(l, "stop_customer_no", -1) != num(s, "customer_no", -2)) continue;
                    links.add(l.deepCopy());
                    orderKeys.add(str(l, "order_customer_no") + "/" + str(l, "order_id"));
                }
            }
        }
        for (JsonObject o : objs(arr("orders")))
            if (orderKeys.contains(str(o, "customer_no") + "/" + str(o, "order_id"))) orders.add(withMd5(o));
        JsonObject r = ids();
        r.addProperty("serverAction", serverAction);
        r.addProperty("serverActionText", serverActionText);
        r.addProperty("UpdateMasterdata", num(req, "masterDataNotifyID", masterDataNotifyID) < masterDataNotifyID);
        r.add("trips", trips);
        r.add("stops", stops);
        r.add("order_list", links);
        r.add("orders", orders);
        return r;
    }

    /** A copy of the order with "md5", the checksum of its content that OrderDAO compares to see a change. */
    private static JsonObject withMd5(JsonObject o) {
        JsonObject c = o.deepCopy();
        try {
            byte[] h = java.security.MessageDigest.getInstance("MD5").digest(o.toString().getBytes(StandardCharsets.UTF_8));
            c.addProperty("md5", String.format("%032x", new java.math.BigInteger(1, h)));
        } catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
        return c;
    }

    /** Trips the user may pick for the period: free ones and the user's own. */
    private JsonObject worklist(Session s, JsonObject j) {
        long from = num(j, "periodFrom", -1), to = num(j, "periodTo", -1);
        JsonArray trips = new JsonArray();
        for (JsonObject t : objs(arr("trips"))) {
            String owner = str(t, "user_id");
            if (num(t, "customer_no", -1) != s.customerNo() || (owner != null && !owner.equalsIgnoreCase(s.user()))) continue;
            if (t.has("day") && ((from >= 0 && tripDay(t) < day(from)) || (to >= 0 && tripDay(t) > day(to)))) continue;
            trips.add(strip(t, TRIP_SERVER_KEYS));
        }
        JsonObject r = ids();
        r.add("trips", trips);
        return r;
    }

    /** Gives the picked free trips to the user; their data then comes with GetData / UpdateData. */
    private JsonObject setWorklist(Session s, JsonObject j) {
        JsonArray picked = j.getAsJsonArray("triplist");
        if (picked != null) for (JsonObject item : objs(picked)) {
            for (JsonObject t : objs(arr("trips"))) {
                if (num(t, "customer_no", -1) != s.customerNo() || !str(t, "trip_id").equals(str(item, "trip_id")) || t.has("user_id")) continue;
                t.addProperty("user_id", s.user());
                touch(t);
            }
        }
        JsonObject r = ids();
        r.addProperty("serverAction", serverAction);
        r.addProperty("serverActionText", serverActionText);
        return r;
    }

    /** Keeps the registration and takes its status and level onto the order's order list rows. */
    private JsonObject storeRegistration(Session s, JsonObject j) {
        registrations.add(j.deepCopy());
        String orderId = str(j, "order_id"), stopId = str(j, "stop_id"), status = str(j, "status"), level = str(j, "level_id");
        if (orderId != null) for (JsonObject l : objs(arr("order_list"))) {
            if (!orderId.equals(str(l, "order_id")) || num(l, "order_customer_no", -1) != s.customerNo()
                    || (stopId != null && !stopId.isEmpty() && !stopId.equals(str(l, "stop_id")))) continue;
            boolean changed = false;
            if (status != null && !status.isEmpty() && !status.equals(str(l, "status"))) {
                l.addProperty("status", status);
                changed = true;
            }
            if (level != null && !level.isEmpty() && !level.equals(str(l, "last_activity_level_id"))) {
                l.addProperty("last_activity_level_id", level);
                changed = true;
            }
            if (!changed) continue;
            JsonObject stop = find(arr("stops"), "stop_id", str(l, "stop_id"));
            JsonObject trip = stop == null ? null : find(arr("trips"), "trip_id", str(stop, "trip_id"));
            if (trip != null) touch(trip);
        }
        return ids();
    }

    /** Multipart AttachedText (JSON) + AttachedFile (the picture). */
    private Reply uploadPhoto(Call c) {
        if (!c.method.equals("POST")) return new Reply(405, "text/plain", new byte[0]);
        Session s = auth(c, 401);
        Map<String, byte[]> parts = multipart(c.body, c.headers.getFirst("Content-Type"));
        if (!parts.containsKey("AttachedText")) throw new ApiError(1, "Bad request", "AttachedText is missing.", 400);
        JsonObject meta = JsonParser.parseString(new String(parts.get("AttachedText"), StandardCharsets.UTF_8)).getAsJsonObject();
        photos.add(new Photo(str(meta, "picture_id"), s.user(), "true".equals(str(meta, "signature")),
                "true".equals(str(meta, "corrupted")), parts.getOrDefault("AttachedFile", new byte[0])));
        return ok(new JsonObject());
    }

    /**
     * Keeps the messages the app sends, then answers the user's history (all messages stored before
     * this call) or the office's messages newer than last_received_message.
     */
    private JsonObject messages(Session s, JsonObject j, boolean history) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : objs(arr("messages"))) if (s.user().equalsIgnoreCase(str(m, "user_id"))) mine.add(m);
        JsonArray sent = j.getAsJsonArray("messages");
        if (sent != null) for (JsonObject m : objs(sent)) {
            messagesFromApp.add(m.deepCopy());
            JsonObject kept = m.deepCopy();
            kept.addProperty("user_id", s.user());
            kept.addProperty("direction", 0);
            if (str(kept, "message_id") == null) kept.addProperty("message_id", "D" + (++messageSeq));
            if (str(kept, "create_time") == null) kept.addProperty("create_time", String.valueOf(now()));
            arr("messages").add(kept);
        }
        List<JsonObject> answer = new ArrayList<>();
        if (history) answer.addAll(mine);
        else {
            List<JsonObject> incoming = mine.stream().filter(m -> num(m, "direction", 0) == 1).collect(Collectors.toList());
            JsonObject last = j.has("last_received_message") && j.get("last_received_message").isJsonObject()
                    ? j.getAsJsonObject("last_received_message") : null;
            int after = -1;
            for (int i = 0; last != null && i < incoming.size(); i++)
                if (str(last, "message_id") != null && str(last, "message_id").equals(str(incoming.get(i), "message_id"))) after = i;
            for (int i = after + 1; i < incoming.size(); i++)
                if (after >= 0 || last == null || num(incoming.get(i), "create_time", 0) > num(last, "create_time", 0)) answer.add(incoming.get(i));
        }
        JsonArray out = new JsonArray();
        for (JsonObject m : answer) out.add(strip(m, "user_id"));
        JsonObject r = ids();
        r.add("messages", out);
        return r;
    }

    /** GET/POST "POI", GET "POI/Customer/{id}", GET/PUT/DELETE "POI/{id}", GET "WagonTypes", "LocationTypes". */
    private Reply poi(Call c, String call) {
        auth(c, 200);
        JsonObject poi = data.getAsJsonObject("poi");
        JsonArray pois = poi.getAsJsonArray("pois");
        String m = c.method;
        if (call.equals("WagonTypes") || call.equals("LocationTypes")) {
            if (m.equals("GET")) return ok(poi.get(call.equals("WagonTypes") ? "wagon_types" : "location_types").deepCopy());
        } else if (call.equals("POI")) {
            if (m.equals("GET")) return ok(pois.deepCopy());
            if (m.equals("POST")) {
                JsonObject p = c.json();
                long id = 0;
                for (JsonObject o : objs(pois)) id = Math.max(id, num(o, "LocusPoiID", 0));
                p.addProperty("LocusPoiID", String.valueOf(id + 1));
                if (str(p, "Created") == null) p.addProperty("Created", String.valueOf(now()));
                if (str(p, "Updated") == null) p.addProperty("Updated", str(p, "Created"));
                pois.add(p);
                return Reply.json(201, p);
            }
        } else if (call.startsWith("POI/Customer/")) {
            if (m.equals("GET")) {
                JsonArray r = new JsonArray();
                for (JsonObject o : objs(pois)) if (call.substring("POI/Customer/".length()).equals(str(o, "CustomerId"))) r.add(o.deepCopy());
                return ok(r);
            }
        } else {
            String id = call.substring("POI/".length());
            JsonObject p = find(pois, "LocusPoiID", id);
            if (p == null) throw new ApiError(30, "POI", "Unknown POI " + id + ".", 200);
            if (m.equals("GET")) return ok(p.deepCopy());
            if (m.equals("PUT")) {
                JsonObject changes = c.json();
                for (Map.Entry<String, JsonElement> e : changes.entrySet())
                    if (!e.getKey().equals("LocusPoiID")) p.add(e.getKey(), e.getValue());
                if (str(changes, "Updated") == null) p.addProperty("Updated", String.valueOf(now()));
                return ok(p.deepCopy());
            }
            if (m.equals("DELETE")) {
                pois.remove(p);
                return ok(new JsonObject());
            }
        }
        return new Reply(405, "text/plain", new byte[0]);
    }

    // ---- state helpers ----

    private JsonObject ids() {
        JsonObject r = new JsonObject();
        r.addProperty("masterDataNotifyID", masterDataNotifyID);
        r.addProperty("tripNotifyID", tripNotifyID);
        r.addProperty("messageNotifyID", messageNotifyID);
        return r;
    }

    /** Marks a trip as changed: a new tripNotifyID, which UpdateData compares with the one sent. */
    private void touch(JsonObject trip) {
        tripNotifyID++;
        tripVersions.put(tripKey(trip), tripNotifyID);
        trip.addProperty("updated", String.valueOf(now()));
    }

    private static String tripKey(JsonObject t) {
        return str(t, "customer_no") + "/" + str(t, "trip_id");
    }

    private static long tripDay(JsonObject t) {
        return LocalDate.now().toEpochDay() + num(t, "day", 0);
    }

    private static long day(long unixSeconds) {
        return Instant.ofEpochSecond(unixSeconds).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    private JsonArray arr(String key) {
        return data.getAsJsonArray(key);
    }

    private static JsonArray ofCustomer(JsonArray a, long customerNo) {
        JsonArray r = new JsonArray();
        for (JsonElement e : a)
            if (!e.isJsonObject() || !e.getAsJsonObject().has("customer_no") || num(e.getAsJsonObject(), "customer_no", -1) == customerNo)
                r.add(e.deepCopy());
        return r;
    }

    // ---- small JSON helpers, shared with TemperatureStub ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> r = new ArrayList<>();
        if (a != null) for (JsonElement e : a) if (e.isJsonObject()) r.add(e.getAsJsonObject());
        return r;
    }

    static List<JsonObject> copies(List<JsonObject> list) {
        return list.stream().map(JsonObject::deepCopy).collect(Collectors.toList());
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonObject o : objs(a)) if (value != null && value.equals(str(o, key))) return o;
        return null;
    }

    static JsonObject strip(JsonObject o, String... keys) {
        JsonObject r = o.deepCopy();
        for (String k : keys) r.remove(k);
        return r;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** A number or a numeric string (dates are Unix seconds in strings). */
    static long num(JsonObject o, String key, long fallback) {
        String s = str(o, key);
        if (s == null) return fallback;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return fallback;
            }
        }
    }

    /**
     * The named parts of a multipart body. The app sends the header as a bare
     * "multipart/form-data", so without a boundary there it is read from the body's first line.
     */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        String boundary = null;
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        if (boundary == null) {
            int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (eol < 2) return Map.of();
            boundary = new String(body, 2, eol - 2, StandardCharsets.ISO_8859_1);
        }
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (pos >= 0) {
            int after = pos + 2 + boundary.length();
            if (after + 1 >= body.length || (body[after] == '-' && body[after + 1] == '-')) break;
            int start = after + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = headersEnd < 0 ? -1 : indexOf(body, next, headersEnd + 4);
            if (end < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int n = headers.indexOf("name=\"");
            if (n >= 0) parts.put(headers.substring(n + 6, headers.indexOf('"', n + 6)), Arrays.copyOfRange(body, headersEnd + 4, end));
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int k = 0; k < what.length; k++) if (data[i + k] != what[k]) continue outer;
            return i;
        }
        return -1;
    }
}
