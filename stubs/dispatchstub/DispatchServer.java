/*
 * Serves the driver app's JSON calls over HTTPS on the loopback address; the constructor reads the
 * data file and the key store and starts the server at once, so both files must exist before
 * construction, and stop() ends it. Each request goes through handle, which fills one parameter
 * map from the URL query and then from the form or multipart body, so a body value replaces a
 * query value with the same key. Under a lock on this server, handle logs the call and passes it
 * to answer. answer picks a case by "script action" and ends every reply with status "true" or
 * "false". A RuntimeException while parsing or answering gives an empty 500 reply instead. Tests
 * can read the public state fields, and trip() returns a copy of one trip while holding the same
 * lock.
 */
package dispatchstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the company's dispatch server, which can't be had here. It answers the app's
 * https://DOMAIN/android/*.php calls from state held in memory and seeded from
 * stubs/dispatch-data.json: one driver, vehicles, maintenance types and trips ("day" 0 is today,
 * 1 tomorrow). Login checks the credentials; clock, break and maintenance calls change the
 * driver's state that GetMessages reports; messages, maintenance requests, payments, push tokens,
 * riders and uploads are kept; trip calls change the trip. Query and form parameters both count;
 * a repeated key keeps its last value. Trip status 0 marks a trip the driver denied.
 * Run alone (README): mvn test-compile exec:java with this main class; TLS key store from
 * target/stub-server, made by the build.
 */
public class DispatchServer {
    public static final String KEYSTORE = "target/stub-server/keystore.jks";
    private static final String PASSWORD = "changeit";

    private final HttpsServer server;
    public final JsonObject driver;
    public final JsonArray vehicles;
    public final JsonArray maintenanceTypes;
    /** Trips by tdid, each with its defaults filled in and its date set. */
    public final Map<String, JsonObject> trips = new LinkedHashMap<>();
    public String clockstatus = "out";
    public int breakStatus;
    public int maintenanceStatus;
    public String assignvehicle = "";
    public boolean vehiclesAvailable = true;
    /** Every call received, as "script action", and its raw URL query. */
    public final List<String> calls = new ArrayList<>();
    public final List<String> queries = new ArrayList<>();
    public final List<String> loginLog = new ArrayList<>();
    public final List<Map<String, String>> clockEvents = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();
    public final List<Map<String, String>> maintenanceRequests = new ArrayList<>();
    public final List<Map<String, String>> payments = new ArrayList<>();
    public final Map<String, String> regIds = new LinkedHashMap<>();
    public final List<Map<String, String>> uploads = new ArrayList<>();
    public final List<Map<String, String>> tripUpdates = new ArrayList<>();
    /** Extra passengers and escorts signed at a pick-up: trip, kind, name, signature. */
    public final List<Map<String, String>> riders = new ArrayList<>();

    public DispatchServer(Path dataFile, int port) throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        driver = data.getAsJsonObject("driver");
        vehicles = data.getAsJsonArray("vehicles");
        maintenanceTypes = data.getAsJsonArray("maintenanceTypes");
        JsonObject defaults = data.getAsJsonObject("tripDefaults");
        for (JsonElement element : data.getAsJsonArray("trips")) {
            JsonObject trip = defaults.deepCopy();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                trip.add(field.getKey(), field.getValue());
            }
            trip.addProperty("date", LocalDate.now().plusDays(trip.remove("day").getAsInt()).toString());
            trips.put(trip.get("tdid").getAsString(), trip);
        }

        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/android/", this::handle);
        server.start();
    }

    public static DispatchServer startDefault(int port) throws Exception {
        return new DispatchServer(Paths.get("stubs/dispatch-data.json"), port);
    }

    /** The domain the driver types: localhost:PORT. */
    public String domain() {
        return "localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        DispatchServer s = startDefault(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Stand-in dispatch server at https://" + s.domain() + "/android/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), p);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> files = new LinkedHashMap<>();
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            String path = exchange.getRequestURI().getPath();
            String script = path.substring(path.lastIndexOf('/') + 1);
            synchronized (this) {
                calls.add(script + " " + p.getOrDefault("action", ""));
                queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
                reply = answer(script, p.getOrDefault("action", ""), p, files).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JsonObject answer(String script, String action, Map<String, String> p, Map<String, byte[]> files) {
        JsonObject r = new JsonObject();
        boolean ok = true;
        String driverID = p.getOrDefault("driverID", "");
        switch (script + " " + action) {
            case "driver_login.php getvehicles":
                ok = vehiclesAvailable;
                if (ok) r.add("data", vehicles.deepCopy());
                break;
            case "driver_login.php login":
                loginLog.add(p.get("username") + "|" + p.get("vname") + "|" + p.get("vnumber") + "|" + p.get("id"));
                ok = str(driver, "username").equals(p.get("username")) && str(driver, "password").equals(p.get("password"));
                if (ok) {
                    JsonObject user = new JsonObject();
                    for (String key : new String[]{"drv_code", "fname", "lname"}) user.add(key, driver.get(key));
                    JsonArray userdata = new JsonArray();
                    userdata.add(user);
                    r.add("userdata", userdata);
                    assignvehicle = p.get("vname") + " (" + p.get("vnumber") + ")";
                } else {
                    r.addProperty("error", "Invalid user name or password");
                }
                break;
            case "driver_login.php logout":
                ok = isDriver(driverID);
                break;
            case "driver_login.php clockin":
            case "driver_login.php clockout":
                ok = isDriver(driverID);
                if (ok) {
                    clockstatus = action.equals("clockin") ? "in" : "out";
                    clockEvents.add(copy(p));
                }
                break;
            case "driver_login.php break_start":
            case "driver_login.php break_end":
                breakStatus = action.equals("break_start") ? 1 : 0;
                break;
            case "driver_login.php maintenance_start":
            case "driver_login.php maintenance_end":
                maintenanceStatus = action.equals("maintenance_start") ? 1 : 0;
                break;
            case "userRegistration.php add_reg_id":
                regIds.put(p.get("reg_id"), p.get("udid"));
                break;
            case "driver_message.php ":
                ok = isDriver(driverID) && !p.getOrDefault("driverMessage", "").isEmpty();
                if (ok) messages.add(p.get("driverMessage"));
                break;
            case "driver_schedule.php GetMessages":
                r.addProperty("clockstatus", clockstatus);
                r.addProperty("assignvehicle", assignvehicle);
                r.addProperty("driverbreakstatus", String.valueOf(breakStatus));
                r.addProperty("drivermaintenancestatus", String.valueOf(maintenanceStatus));
                break;
            case "driver_schedule.php getmaintenancetype":
                r.add("data", maintenanceTypes.deepCopy());
                break;
            case "driver_schedule.php addmaintenance":
                ok = !p.getOrDefault("mentype_id", "").isEmpty();
                if (ok) maintenanceRequests.add(copy(p));
                break;
            case "driver_schedule.php getPendingSchedule_List":
                r.add("userdata", listTrips(LocalDate.now().toString()));
                break;
            case "driver_schedule.php getcancell_List":
                r.add("userdata", notices("cancelled"));
                break;
            case "driver_schedule.php getreassign_List":
                r.add("userdata", notices("reassigned"));
                break;
            case "driver_schedule.php deletereassign": {
                JsonObject trip = trips.get(p.get("tdid"));
                ok = trip != null && "reassigned".equals(str(trip, "notice"));
                if (ok) trip.addProperty("notice", "reassigned-seen");
                break;
            }
            case "driver_schedule.php updateAcknowledge_status": {
                List<JsonObject> group = cluster(p.get("tripID"));
                ok = setStatus(group, "5");
                for (JsonObject trip : group) trip.addProperty("acknowledge_status", "1");
                break;
            }
            case "driver_schedule.php denytrip_status": {
                JsonObject trip = trips.get(p.get("tripID"));
                ok = trip != null;
                if (ok) trip.addProperty("status", "0");
                break;
            }
            case "driver_schedule.php updateCurrentTrip_Status": {
                List<JsonObject> group = cluster(p.get("tripID"));
                ok = setStatus(group, p.get("tripstatus"));
                if (ok) {
                    tripUpdates.add(copy(p));
                    for (JsonObject trip : group) apply(trip, p);
                    keepRiders(p);
                }
                break;
            }
            case "driver_schedule.php offline_update": {
                JsonObject trip = trips.get(p.get("tripID"));
                if (trip != null) {
                    tripUpdates.add(copy(p));
                    if (!p.getOrDefault("trip_status", "").isEmpty()) trip.addProperty("status", p.get("trip_status"));
                    apply(trip, p);
                }
                break;
            }
            case "driver_schedule.php paymentinfo":
                ok = trips.containsKey(p.get("tripID"));
                if (ok) payments.add(copy(p));
                break;
            case "driver_schedule.php paysummary": {
                JsonArray userdata = new JsonArray();
                for (Map<String, String> payment : payments) {
                    JsonObject trip = trips.get(payment.get("tripID"));
                    if (trip != null && str(trip, "status").equals("4")) {
                        JsonObject line = new JsonObject();
                        line.add("date", trip.get("date"));
                        line.add("tdid", trip.get("tdid"));
                        line.addProperty("amount_collected_by_driver", payment.get("amount_collected_by_driver"));
                        line.addProperty("wait_time_by_driver", payment.get("wait_time_by_driver"));
                        userdata.add(line);
                    }
                }
                r.add("userdata", userdata);
                break;
            }
            case "driver_schedule.php location_wise_fullcalendar":
                r.add("userdata", calendar(p.get("from_date"), p.get("to_date")));
                break;
            case "inspectionuploader.php ":
            case "receiptuploader.php ":
                ok = isDriver(driverID) && files.containsKey("myFile") && files.get("myFile").length > 0;
                if (ok) {
                    Map<String, String> upload = copy(p);
                    upload.put("script", script);
                    upload.put("bytes", String.valueOf(files.get("myFile").length));
                    uploads.add(upload);
                }
                break;
            default:
                ok = false;
                r.addProperty("error", "Unknown call " + script + " " + action);
        }
        r.addProperty("status", ok ? "true" : "false");
        return r;
    }

    private boolean isDriver(String driverID) {
        return str(driver, "drv_code").equals(driverID);
    }

    /** Gives every trip of the group the status; false when the group is empty or there is no status. */
    private static boolean setStatus(List<JsonObject> group, String status) {
        if (group.isEmpty() || status == null || status.isEmpty()) return false;
        for (JsonObject trip : group) trip.addProperty("status", status);
        return true;
    }

    /**
     * The trip and, when its cluster_id is neither "" nor "0", every trip of that cluster; empty
     * for an unknown trip.
     */
    private List<JsonObject> cluster(String tdid) {
        JsonObject trip = trips.get(tdid);
        List<JsonObject> group = new ArrayList<>();
        if (trip == null) return group;
        String cluster = str(trip, "cluster_id");
        for (JsonObject other : trips.values()) {
            if (other == trip || !cluster.isEmpty() && !cluster.equals("0") && cluster.equals(str(other, "cluster_id"))) group.add(other);
        }
        return group;
    }

    /** Keeps the trip fields a status update or offline upload carries. */
    private static void apply(JsonObject trip, Map<String, String> p) {
        for (String key : new String[]{"startmilage", "endmilage", "endMilage", "wait_time_by_driver", "signature1",
                "change_phonenumber", "change_address", "pharmacy_address", "cancel_reason", "ac_time", "ar_time",
                "pick_time", "drop_time", "timestamp", "lati", "langi"}) {
            if (p.containsKey(key) && !p.get(key).isEmpty()) trip.addProperty(key, p.get(key));
        }
    }

    private void keepRiders(Map<String, String> p) {
        for (String kind : new String[]{"passenger", "escort"}) {
            for (int n = 1; p.containsKey(kind + "_name_" + n); n++) {
                Map<String, String> rider = new LinkedHashMap<>();
                rider.put("trip", p.get("tripID"));
                rider.put("kind", kind);
                rider.put("name", p.get(kind + "_name_" + n));
                rider.put("signature", p.getOrDefault(kind + "_signature_" + n, ""));
                riders.add(rider);
            }
        }
    }

    private JsonArray listTrips(String date) {
        JsonArray list = new JsonArray();
        for (JsonObject trip : trips.values()) {
            String status = str(trip, "status");
            if (date.equals(str(trip, "date")) && !trip.has("notice") && !status.equals("0") && !status.equals("3") && !status.equals("4")) {
                list.add(trip.deepCopy());
            }
        }
        return list;
    }

    private JsonArray notices(String kind) {
        JsonArray list = new JsonArray();
        for (JsonObject trip : trips.values()) {
            if (kind.equals(str(trip, "notice"))) {
                JsonObject notice = new JsonObject();
                notice.add("tdid", trip.get("tdid"));
                list.add(notice);
            }
        }
        return list;
    }

    /** One entry a date with trips; within it one slot a pick-up time, in time order. */
    private JsonArray calendar(String from, String to) {
        TreeMap<String, TreeMap<String, List<JsonObject>>> days = new TreeMap<>();
        for (JsonObject trip : trips.values()) {
            String date = str(trip, "date");
            String status = str(trip, "status");
            if (from == null || to == null || date.compareTo(from) < 0 || date.compareTo(to) > 0
                    || trip.has("notice") || status.equals("0") || status.equals("3")) continue;
            days.computeIfAbsent(date, d -> new TreeMap<>()).computeIfAbsent(str(trip, "pck_time"), t -> new ArrayList<>()).add(trip);
        }
        JsonArray userdata = new JsonArray();
        for (Map.Entry<String, TreeMap<String, List<JsonObject>>> day : days.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("date", day.getKey());
            int slot = 0;
            for (Map.Entry<String, List<JsonObject>> time : day.getValue().entrySet()) {
                JsonArray tripTime = new JsonArray();
                tripTime.add(time.getKey());
                tripTime.add(str(time.getValue().get(0), "drp_time"));
                JsonArray list = new JsonArray();
                for (JsonObject trip : time.getValue()) {
                    JsonObject c = new JsonObject();
                    for (String key : new String[]{"tdid", "date", "pck_time", "drp_time", "trip_user", "trip_tel", "officelocation",
                            "abrivation", "location", "location_color", "org_apptime", "pck_add", "drp_add", "account_name",
                            "trip_remarks", "pickup_instruction", "destination_instruction"}) {
                        c.add(key, trip.get(key));
                    }
                    for (String key : new String[]{"fname", "lname", "drv_code", "driver_color"}) c.add(key, driver.get(key));
                    c.addProperty("driver_name", str(driver, "fname") + " " + str(driver, "lname"));
                    list.add(c);
                }
                tripTime.add(list);
                JsonObject slotObject = new JsonObject();
                slotObject.add("tripTime", tripTime);
                entry.add(String.valueOf(slot++), slotObject);
            }
            userdata.add(entry);
        }
        return userdata;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, String> copy(Map<String, String> p) {
        return new LinkedHashMap<>(p);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // the app sends some values unencoded; keep them as they came
        }
    }

    /** multipart/form-data: text parts into the parameters, file parts into files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (headers.contains("filename=")) {
                files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** For tests: a copy of one trip's current fields. */
    public synchronized JsonObject trip(String tdid) {
        return trips.get(tdid).deepCopy();
    }
}
