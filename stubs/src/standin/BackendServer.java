// Stand-in for the app's backend, which can't be had here: its own program, serving HTTPS on
// 127.0.0.1:443 for the .example hosts that the app names (the build's hosts file and truststore
// point them here). It answers only the endpoints that the app's reachable code calls, with the
// request and reply shapes that code builds and parses, computing every answer from the seed data
// (stubs/seed.json, read at start) and the request; the requests that change things change it.
// Usage: java standin.BackendServer <keystore.p12> <seed.json>
package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves a JSON API over HTTPS. main loads a PKCS12 key store and a seed document, and then handle
 * takes every request: it decodes a JSON or form-encoded body, picks a handler by the path's last
 * segment and writes that handler's reply. All state lives in the parsed seed object and the
 * in-memory push registrations, which handlers read and some change under a lock on the server, so
 * later answers reflect earlier inserts, trip starts and trip ends until the process exits.
 * Handlers share helpers for building objects, filtering trucks by plant and transporter codes,
 * deriving a trip's step from its timestamps and computing distances from odometer readings timed
 * relative to now.
 */
public class BackendServer {

    static final String NOT_YET = "1900-01-01T00:00:00.000Z";

    /**
     * The whole seed document, kept and changed in place. insertFuel, tripStart and tripEnd add to
     * or alter its arrays, and other handlers read them back, so changes last only as long as the
     * process.
     */
    final JsonObject data;
    /** unique_device_number -> the push registration (token, plant, transporter) */
    final Map<String, JsonObject> pushRegistrations = new HashMap<>();

    BackendServer(JsonObject data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        // The same fixed password unlocks both the store and its key. The key store path is
        // args[0] and the seed path is args[1].
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source leave both to the JSSE defaults; only the
        // server's own key material is supplied.
        ssl.init(kmf.getKeyManagers(), null, null);

        BackendServer backend;
        // The seed must be a JSON object at its top level; getAsJsonObject throws otherwise,
        // before the server starts listening.
        try (FileReader reader = new FileReader(args[1], StandardCharsets.UTF_8)) {
            backend = new BackendServer(JsonParser.parseReader(reader).getAsJsonObject());
        }
        // A backlog of 0 leaves the queue length to the system default.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // One context at the root sends every path to handle, which looks only at the last
        // segment, so /a/b/login and /login reach the same handler.
        server.createContext("/", backend::handle);
        // one thread per exchange, so a client that holds a connection without sending stalls no one else
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("backend stand-in listening on https://127.0.0.1:443");
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // String.valueOf turns a missing header into the text "null", so a request without a
        // Content-Type is read as a form.
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        // A JSON body must be an object. An empty body goes to parseForm and yields an empty
        // object, so handlers see every field as blank through str.
        JsonObject request = type.contains("json") && !body.isEmpty()
                ? JsonParser.parseString(body).getAsJsonObject() : parseForm(body);
        JsonElement reply;
        // Handlers read and change data and pushRegistrations, which are plain unsynchronized
        // collections, so answers are computed one at a time while reading and writing each
        // exchange stay concurrent.
        synchronized (this) {
            reply = answer(endpoint, request);
        }
        // Unknown endpoints get a fixed error object. serializeNulls keeps null-valued keys, such
        // as the customer fields in control panel rows, in the output instead of dropping them.
        byte[] out = (reply == null ? "{\"error\":\"not found\"}" : new GsonBuilder().serializeNulls().create().toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Decodes application/x-www-form-urlencoded text. A pair without = becomes a key with an empty
     * value, empty segments from && are skipped, and a repeated key keeps its last value because
     * addProperty replaces it. Example: a=1&b&&a=2 gives {"a":"2","b":""}.
     */
    static JsonObject parseForm(String body) {
        JsonObject form = new JsonObject();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /**
     * Matches the exact, case-sensitive endpoint name. Returning null for an unknown name makes
     * handle reply 404. Five endpoints share petroTrips and differ only in the trip step they
     * select.
     */
    JsonElement answer(String endpoint, JsonObject req) {
        switch (endpoint) {
            case "login": return login(req);
            case "forgetpassword": return forgotPassword(req);
            case "apnlogin": return apnLogin(req);
            case "apnlogout": return apnLogout(req);
            case "alltrucks": return allTrucks(req);
            case "getMobileDashboardCounters": return counters(req);
            case "controlpanelnew": return controlPanel(req);
            // The version comes straight from the seed's android_version, which must be present.
            case "getAndroidAppVersion": return wrapped(obj("androidversion", data.get("android_version").getAsString()));
            case "getPendingUnloadAtGodown": return pendingUnloads(req);
            case "getOngoingPetroTripsForMobile": return recentTrips(req);
            case "getAtGodownPetroTripsForMobile": return petroTrips(req, "AG");
            case "getGoingToGodownPetroTripsForMobile": return petroTrips(req, "GG");
            case "getComingToPlantPetroTripsForMobile": return petroTrips(req, "CP");
            case "getOutsidePlantAfterLoadingPetroTripsForMobile": return petroTrips(req, "AP");
            case "getCurrentOngoingPetroTripsForMobile": return petroTrips(req, null);
            case "mobilealerts": return alerts(req);
            case "getfuelhistory": return fuelHistory(req);
            case "insertfuel": return insertFuel(req);
            case "triphistory": return tripHistory(req);
            case "tripreport": return tripReport(req);
            case "triptypes": return tripTypes(req);
            case "tripstartapp": return tripStart(req);
            case "tripend": return tripEnd(req);
            case "employeeactivity": return employeeActivity(req);
            default: return null;
        }
    }

    // ---- helpers --------------------------------------------------------------------------

    static String str(JsonObject o, String key) {
        // Missing and JSON null both read as "", so every check downstream treats an absent field
        // like a blank one.
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * Takes alternating keys and values, so the count must be even and every key a String; an odd
     * count throws at keyValues[i + 1]. JsonElements are added as they are, Numbers as JSON
     * numbers, null as JSON null and anything else as its string form, so obj("id", 7, "ok", true)
     * gives {"id":7,"ok":"true"}.
     */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof JsonElement) o.add((String) keyValues[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) keyValues[i], (Number) v);
            else o.addProperty((String) keyValues[i], v == null ? null : String.valueOf(v));
        }
        return o;
    }

    /** {"result":[ {...} ]}, the shape of the form-encoded endpoints' replies */
    static JsonObject wrapped(JsonObject inner) {
        JsonArray result = new JsonArray();
        result.add(inner);
        return obj("result", result);
    }

    /**
     * Nests status and message, plus an optional result array, one level inside wrapped:
     * {"result":[{"status":..,"message":..,"result":[..]}]}.
     */
    static JsonObject status(String status, String message, JsonArray result) {
        JsonObject o = obj("status", status, "message", message);
        if (result != null) o.add("result", result);
        return wrapped(o);
    }

    /**
     * Copies the seed array named key into a fresh list. The elements themselves are shared, so
     * changing one (as tripEnd does) changes data, but adding to the returned list does not. A
     * missing key yields null from getAsJsonArray and the loop then throws.
     */
    Iterable<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    /**
     * Creates a new formatter on each call because SimpleDateFormat is not thread-safe. The quoted
     * Z only matches and prints the letter, so UTC is set explicitly to make printed times match
     * that suffix whatever the host zone.
     */
    static SimpleDateFormat iso() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /**
     * Returns null for text that does not fit the pattern, the empty string included.
     */
    static Date parseIso(String text) {
        try {
            return iso().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A step counts as done only when its timestamp is present and does not start with 1900;
     * missing, null and 1900 values all mean not yet.
     */
    static boolean happened(JsonObject trip, String key) {
        String at = str(trip, key);
        return !at.isEmpty() && !at.startsWith("1900");
    }

    /** "HH:MM" from a number of seconds */
    static String hoursMinutes(long seconds) {
        // Hours are not wrapped at 24. For example, 93784 seconds gives 26:03 (93784 / 3600 = 26,
        // 93784 % 3600 = 184, 184 / 60 = 3).
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 3600, seconds % 3600 / 60);
    }

    /**
     * Locale.ENGLISH keeps the decimal separator a dot on any host. Rounding is half-up, so 12.25
     * gives 12.3.
     */
    static String oneDecimal(double value) {
        return String.format(Locale.ENGLISH, "%.1f", value);
    }

    // ---- users, push registration -----------------------------------------------------------

    JsonObject userWithEmail(String email) {
        // Matches email case-insensitively and returns the first match in seed order. An empty
        // email matches only a user whose email is missing or empty.
        for (JsonObject user : list("users")) if (str(user, "email").equalsIgnoreCase(email)) return user;
        return null;
    }

    /**
     * Compares the password exactly as stored in the seed.
     */
    JsonElement login(JsonObject req) {
        JsonObject user = userWithEmail(str(req, "email"));
        if (user != null && str(user, "password").equals(str(req, "password"))) {
            // The reply gets a deep copy, so removing the password from it leaves the seed record
            // intact.
            JsonObject shown = user.deepCopy();
            shown.remove("password");
            return obj("msg", "success", "user", shown);
        }
        return obj("msg", "Invalid email or password.");
    }

    /** A reset link is sent to a known email; any other has no account. */
    JsonElement forgotPassword(JsonObject req) {
        JsonObject user = userWithEmail(str(req, "email"));
        // Echoes the seed's spelling of the email on success and the request's spelling on
        // failure; nothing changes either way.
        return wrapped(obj("message", user != null ? "A password reset link has been sent to " + str(user, "email") + "."
                : "No account uses " + str(req, "email") + "."));
    }

    /**
     * Keeps one entry per unique_device_number, so a later login from the same device overwrites
     * its token and codes. Plant and transporter codes are stored as given, blanks included, and
     * apnLogout later compares against them exactly.
     */
    JsonElement apnLogin(JsonObject req) {
        if (str(req, "firebase_token").isEmpty() || str(req, "unique_device_number").isEmpty()) {
            return obj("status", "failure", "msg", "firebase_token and unique_device_number are required");
        }
        pushRegistrations.put(str(req, "unique_device_number"), obj("firebase_token", str(req, "firebase_token"),
                "plant_code", str(req, "plant_code"), "transporter_code", str(req, "transporter_code")));
        return obj("status", "success", "msg", "success");
    }

    /** Drops the device's token; the codes must be those it was registered for. */
    JsonElement apnLogout(JsonObject req) {
        JsonObject registration = pushRegistrations.get(str(req, "unique_device_number"));
        if (registration == null || !str(registration, "plant_code").equals(str(req, "plant_code"))
                || !str(registration, "transporter_code").equals(str(req, "transporter_code"))) {
            return obj("status", "failure", "msg", "This device is not registered for these codes");
        }
        // After removal, a second logout for the same device fails because the lookup finds
        // nothing.
        pushRegistrations.remove(str(req, "unique_device_number"));
        return obj("status", "success", "msg", "success");
    }

    // ---- trucks ----------------------------------------------------------------------------

    /** "" and the app's "null" mean no code */
    static String code(JsonObject req, String key) {
        String value = str(req, key);
        return value.equals("null") ? "" : value;
    }

    /** The trucks of the plant, of the transporter or of its associated transporters. */
    List<JsonObject> trucksFor(JsonObject req, String plantKey) {
        // plantKey differs by endpoint (plant_code, user_id, userid), so each caller names the
        // field that carries the plant.
        String plant = code(req, plantKey);
        Set<String> transporters = new HashSet<>();
        // Both fields may hold comma-separated codes. They are merged into one set, trimmed and
        // with blanks dropped. Example: transporter_code "T1" and associated_transporters "
        // T2,,T1" give {T1, T2}.
        for (String key : new String[]{"transporter_code", "associated_transporters"}) {
            for (String c : code(req, key).split(",")) if (!c.trim().isEmpty()) transporters.add(c.trim());
        }
        List<JsonObject> out = new ArrayList<>();
        // With neither a plant nor a transporter, no truck matches, rather than every truck.
        if (plant.isEmpty() && transporters.isEmpty()) return out;
        for (JsonObject truck : list("trucks")) {
            // A blank side is no filter. A plant alone gives all of its trucks, transporters alone
            // give theirs at any plant, and when both are given a truck must satisfy both.
            if ((plant.isEmpty() || plant.equals(str(truck, "plant_code")))
                    && (transporters.isEmpty() || transporters.contains(str(truck, "transporter_code")))) {
                out.add(truck);
            }
        }
        return out;
    }

    JsonObject truckOfDevice(String deviceId) {
        // Returns the first truck whose device_id matches, or null; callers rely on that null to
        // reject unknown devices.
        for (JsonObject truck : list("trucks")) if (str(truck, "device_id").equals(deviceId)) return truck;
        return null;
    }

    JsonElement allTrucks(JsonObject req) {
        // Replies with a bare array, unlike the wrapped endpoints. Every truck must have an id,
        // which is sent as a number; the other fields are sent as strings.
        JsonArray out = new JsonArray();
        for (JsonObject t : trucksFor(req, "plant_code")) {
            out.add(obj("id", t.get("id").getAsInt(), "org_id", str(t, "org_id"), "truck_no", str(t, "truck_no"),
                    "transporter_code", str(t, "transporter_code"), "is_active", str(t, "is_active"),
                    "plant_code", str(t, "plant_code"), "vehicle_capacity", str(t, "vehicle_capacity"),
                    "org_coords", str(t, "org_coords")));
        }
        return out;
    }

    /** The step a trip has reached: AP, GG, AG, CP, or DONE once back at the plant. */
    static String tripState(JsonObject trip) {
        // The checks run from the latest step back, so a trip with a return time is DONE whatever
        // else is set. Example: left_plant and reached_on set but left_godown still 1900 gives AG.
        if (happened(trip, "return_on")) return "DONE";
        if (happened(trip, "left_godown")) return "CP";
        if (happened(trip, "reached_on")) return "AG";
        if (happened(trip, "left_plant")) return "GG";
        return "AP";
    }

    /**
     * Display text for each unfinished step; DONE has none, which is why truckStatus looks it up
     * only for an open trip. The texts equal keys in counters, so a truck on a trip is counted
     * under its step.
     */
    static final Map<String, String> STATE_STATUS = Map.of("AP", "Outside Plant After Loading",
            "GG", "Going to godown", "AG", "At Godown Now", "CP", "Coming to plant");

    List<JsonObject> tripsOfDevice(String deviceId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject trip : list("petro_trips")) if (str(trip, "device_id").equals(deviceId)) out.add(trip);
        return out;
    }

    JsonObject activeTrip(String deviceId) {
        // Returns the device's first unfinished trip in seed order, so a device with several open
        // trips is shown by the earliest one listed.
        for (JsonObject trip : tripsOfDevice(deviceId)) if (!tripState(trip).equals("DONE")) return trip;
        return null;
    }

    /** A truck on a trip has its trip's status, any other its status in the yard. */
    String truckStatus(JsonObject truck) {
        JsonObject trip = activeTrip(str(truck, "device_id"));
        return trip == null ? str(truck, "yard_status") : STATE_STATUS.get(tripState(trip));
    }

    static Date readingTime(JsonObject reading, long now) {
        // Readings carry an age in minutes instead of a timestamp, so their times move with the
        // clock: minutes_ago 90 gives now minus 5,400,000 ms.
        return new Date(now - reading.get("minutes_ago").getAsLong() * 60_000L);
    }

    /** Distance covered between two times: the odometer span of the readings inside them. */
    static double distanceBetween(JsonObject truck, Date from, Date to, long now) {
        // The NaN starting values are only placeholders. The firstAt == null test decides the
        // result, so having no reading in range gives 0 rather than NaN.
        double first = Double.NaN, last = Double.NaN;
        Date firstAt = null, lastAt = null;
        for (JsonElement e : truck.getAsJsonArray("readings")) {
            Date at = readingTime(e.getAsJsonObject(), now);
            // Both ends of the window are inclusive. The earliest and latest readings inside it
            // are found whatever the array order: readings 50 and 10 minutes ago with odometers
            // 1000 and 1030 give 30. A single reading gives 0.
            if (at.before(from) || at.after(to)) continue;
            double odometer = e.getAsJsonObject().get("odometer").getAsDouble();
            if (firstAt == null || at.before(firstAt)) { firstAt = at; first = odometer; }
            if (lastAt == null || at.after(lastAt)) { lastAt = at; last = odometer; }
        }
        return firstAt == null ? 0 : last - first;
    }

    JsonElement counters(JsonObject req) {
        // A truck is counted under a key only when its status text equals that key's text exactly,
        // while "all" counts every matched truck.
        Map<String, String> keys = Map.of("Empty trucks outside plant", "emptyoutside", "Inside plant for loading", "insideplant",
                "Outside Plant After Loading", "outsideplant", "Going to godown", "gotogodown", "At Godown Now", "atgodown",
                "Coming to plant", "cometoplant", "Empty(NA)", "emptyna");
        Map<String, Integer> counts = new HashMap<>();
        List<JsonObject> trucks = trucksFor(req, "plant_code");
        for (JsonObject truck : trucks) counts.merge(keys.get(truckStatus(truck)), 1, Integer::sum);
        JsonObject records = obj("all", String.valueOf(trucks.size()));
        // Every key is reported, zero included, and the counts are sent as strings.
        for (String key : keys.values()) records.addProperty(key, String.valueOf(counts.getOrDefault(key, 0)));
        return obj("records", records);
    }

    JsonElement controlPanel(JsonObject req) {
        long now = System.currentTimeMillis();
        Calendar monthStart = Calendar.getInstance();
        // Both calendars are cut to local midnight in the host's default zone, giving the first of
        // this month and today; yesterday is today's midnight less 24 hours.
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        Calendar today = Calendar.getInstance();
        for (Calendar c : new Calendar[]{monthStart, today}) {
            c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        }
        Date yesterday = new Date(today.getTimeInMillis() - 86_400_000L);
        JsonArray out = new JsonArray();
        for (JsonObject t : trucksFor(req, "plant_code")) {
            long lastMinutes = Long.MAX_VALUE;
            // The newest reading is the one with the fewest minutes_ago, and it sets
            // last_active_on.
            for (JsonElement e : t.getAsJsonArray("readings")) lastMinutes = Math.min(lastMinutes, e.getAsJsonObject().get("minutes_ago").getAsLong());
            int idle = t.get("idle_minutes").getAsInt();
            // Inactive takes precedence and requires is_active to be anything but exactly "1".
            // Otherwise idle_minutes 15 gives "Idle for 15 mins" and 0 gives "Traveling".
            String idleText = !str(t, "is_active").equals("1") ? "Inactive" : idle > 0 ? "Idle for " + idle + " mins" : "Traveling";
            JsonObject trip = activeTrip(str(t, "device_id"));
            // Without an open trip the customer fields are JSON null, which serializeNulls keeps
            // in the output. total_trips counts every trip of the device, finished or not. Month
            // distance runs from the first of the month to now, and yesterday's from yesterday's
            // midnight to today's.
            out.add(obj("truck_no", str(t, "truck_no"), "device_id", str(t, "device_id"),
                    "transporter_code", str(t, "transporter_code"), "transporter_name", str(t, "transporter_name"),
                    "battery_percentage", str(t, "battery_percentage"), "original_battery_status", str(t, "original_battery_status"),
                    "last_active_on", iso().format(new Date(now - lastMinutes * 60_000L)),
                    "idle_status", idle > 0 ? "1" : "0", "idle_status_text", idleText, "status", truckStatus(t),
                    "assigned", trip == null ? "Info not available" : "yes",
                    "customer_name", trip == null ? null : str(trip, "cust_name"),
                    "customer_id", trip == null ? null : str(trip, "customer_id"),
                    "total_trips", String.valueOf(tripsOfDevice(str(t, "device_id")).size()),
                    "total_month_distance", oneDecimal(distanceBetween(t, monthStart.getTime(), new Date(now), now)),
                    "yesterday_distance", oneDecimal(distanceBetween(t, yesterday, today.getTime(), now))));
        }
        return out;
    }

    JsonElement pendingUnloads(JsonObject req) {
        JsonObject truck = truckOfDevice(str(req, "device_id"));
        // The device must exist and belong to the requested org.
        if (truck == null || !str(truck, "org_id").equals(str(req, "org_id"))) {
            return status("failure", "No such vehicle", null);
        }
        Map<String, Integer> counts = new HashMap<>();
        for (JsonObject trip : tripsOfDevice(str(req, "device_id"))) counts.merge(tripState(trip), 1, Integer::sum);
        // Counts the device's trips per open step in a fixed format: one trip at AP and two at AG
        // give 1-AP,0-GG,2-AG. CP and DONE trips are left out.
        String mobStatus = counts.getOrDefault("AP", 0) + "-AP," + counts.getOrDefault("GG", 0) + "-GG,"
                + counts.getOrDefault("AG", 0) + "-AG";
        JsonArray result = new JsonArray();
        result.add(obj("mob_status", mobStatus));
        return status("success", "success", result);
    }

    // ---- petro trips -----------------------------------------------------------------------

    /** A trip row with its truck's details and the waiting and halting times up to now. */
    JsonObject tripRow(JsonObject trip, JsonObject truck, long now) {
        // Works on a deep copy, so the added fields never reach the seed trip.
        JsonObject row = trip.deepCopy();
        row.addProperty("truck_no", str(truck, "truck_no"));
        // first_name carries the truck number too, the same value as truck_no.
        row.addProperty("first_name", str(truck, "truck_no"));
        row.addProperty("transporter_code", str(truck, "transporter_code"));
        row.addProperty("transporter_name", str(truck, "transporter_name"));
        String state = tripState(trip);
        // Only trips that have not left the plant get a waiting time, measured from
        // trip_started_on to now; a start 2 h 5 min ago gives 02:05.
        if (state.equals("AP")) {
            row.addProperty("outside_waiting_time", hoursMinutes((now - parseIso(str(trip, "trip_started_on")).getTime()) / 1000));
        }
        // Halting runs from reaching the godown until leaving it, or until now while the truck is
        // still there. A trip that never reached the godown gets no customer_halting.
        if (happened(trip, "reached_on")) {
            Date until = happened(trip, "left_godown") ? parseIso(str(trip, "left_godown")) : new Date(now);
            row.addProperty("customer_halting", hoursMinutes((until.getTime() - parseIso(str(trip, "reached_on")).getTime()) / 1000));
        }
        return row;
    }

    static JsonObject petroReply(JsonArray result) {
        // These replies sit under "response" and always report status success; an empty result
        // only changes the message.
        return obj("response", obj("status", "success",
                "message", result.size() > 0 ? "success" : "No records found", "result", result));
    }

    /** Completed trips of one device, newest first. */
    JsonElement recentTrips(JsonObject req) {
        JsonObject truck = truckOfDevice(str(req, "device_id"));
        JsonArray result = new JsonArray();
        long now = System.currentTimeMillis();
        // An unknown device, or a device of another org, yields an empty but still successful
        // reply.
        if (truck != null && str(truck, "org_id").equals(str(req, "org_id"))) {
            List<JsonObject> done = new ArrayList<>();
            for (JsonObject trip : tripsOfDevice(str(req, "device_id"))) if (tripState(trip).equals("DONE")) done.add(trip);
            // Compares the start strings, which orders them by time because same-format ISO
            // timestamps sort like the times they name. Comparing b to a puts the newest first.
            done.sort((a, b) -> str(b, "trip_started_on").compareTo(str(a, "trip_started_on")));
            for (JsonObject trip : done) result.add(tripRow(trip, truck, now));
        }
        return petroReply(result);
    }

    /** The org's trips in one step (all unfinished ones when step is null) for the request's codes. */
    JsonElement petroTrips(JsonObject req, String step) {
        // Here the plant code arrives as user_id.
        List<JsonObject> trucks = trucksFor(req, "user_id");
        JsonArray result = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject trip : list("petro_trips")) {
            JsonObject truck = truckOfDevice(str(trip, "device_id"));
            String state = tripState(trip);
            // A trip counts when its truck is among the request's trucks and in the request's org.
            // A trip whose device has no truck fails contains, and && then skips the org check on
            // the null truck.
            if (trucks.contains(truck) && str(truck, "org_id").equals(str(req, "org_id"))
                    && (step == null ? !state.equals("DONE") : state.equals(step))) {
                result.add(tripRow(trip, truck, now));
            }
        }
        return petroReply(result);
    }

    // ---- alerts, fuel ------------------------------------------------------------------------

    JsonElement alerts(JsonObject req) {
        // The plant code arrives as userid. With neither plant nor transporter codes the truck
        // list is empty, so no alert passes the transporter test.
        List<JsonObject> trucks = trucksFor(req, "userid");
        Set<String> transporters = new HashSet<>();
        for (JsonObject t : trucks) transporters.add(str(t, "transporter_code"));
        JsonArray out = new JsonArray();
        for (JsonObject alert : list("alerts")) {
            boolean forRole = false;
            // Any one matching role is enough; |= keeps looping over the rest.
            for (JsonElement role : alert.getAsJsonArray("roles")) forRole |= role.getAsString().equals(str(req, "role"));
            if (forRole && transporters.contains(str(alert, "transporter_code"))
                    && (code(req, "userid").isEmpty() || code(req, "userid").equals(str(alert, "plant_code")))) {
                out.add(obj("added_on", str(alert, "added_on"), "alert_type", str(alert, "alert_type"),
                        "alert_message", str(alert, "alert_message")));
            }
        }
        return out;
    }

    /** The user's top-ups; average fuel is the km run since the device's previous top-up per litre. */
    JsonElement fuelHistory(JsonObject req) {
        JsonArray out = new JsonArray();
        Map<String, Double> lastOdometer = new HashMap<>();
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject r : list("fuel")) records.add(r);
        // Sorts all records by odometer across users, so each device's previous top-up is the one
        // with the next lower reading.
        records.sort((a, b) -> Double.compare(Double.parseDouble(str(a, "odometer")), Double.parseDouble(str(b, "odometer"))));
        for (JsonObject r : records) {
            double odometer = Double.parseDouble(str(r, "odometer"));
            // Updated before the user and org filter, so other users' top-ups on the same device
            // still set the baseline.
            Double previous = lastOdometer.put(str(r, "device_id"), odometer);
            if (!str(r, "user_id").equals(str(req, "emp_id")) || !str(r, "org_id").equals(str(req, "org_id"))) continue;
            // Example: a device's top-ups at 1000 and 1300, with 20 litres at the second, give "-"
            // for the first and 15.0 for the second ((1300 - 1000) / 20).
            String average = previous == null ? "-" : oneDecimal((odometer - previous) / Double.parseDouble(str(r, "fuel_qty")));
            out.add(obj("first_name", str(r, "first_name"), "odometer", str(r, "odometer"), "fuel_qty", str(r, "fuel_qty"),
                    "date", str(r, "date"), "driver_name", str(r, "driver_name"), "avg_fuel", average));
        }
        // No matching top-up is a failure, not an empty success.
        if (out.size() == 0) return status("failure", "No fuel top-ups found.", null);
        return status("success", "success", out);
    }

    JsonElement insertFuel(JsonObject req) {
        // Every field must be non-blank, and odometer and qty must parse as numbers, before
        // anything is stored.
        for (String key : new String[]{"org_id", "device_id", "first_name", "odometer", "qty", "driver_name", "date", "user_id"}) {
            if (str(req, key).isEmpty()) return status("failure", key + " is required", null);
        }
        try {
            Double.parseDouble(str(req, "odometer"));
            Double.parseDouble(str(req, "qty"));
        } catch (NumberFormatException e) {
            return status("failure", "odometer and qty must be numbers", null);
        }
        // qty is saved as fuel_qty, the name fuelHistory reads, and is appended to the seed array
        // so later history calls include it.
        data.getAsJsonArray("fuel").add(obj("org_id", str(req, "org_id"), "user_id", str(req, "user_id"),
                "device_id", str(req, "device_id"), "first_name", str(req, "first_name"), "odometer", str(req, "odometer"),
                "fuel_qty", str(req, "qty"), "date", str(req, "date"), "driver_name", str(req, "driver_name")));
        return status("success", "Fuel top-up saved for " + str(req, "first_name") + ".", null);
    }

    // ---- device trips ------------------------------------------------------------------------

    /** How the app writes a device trip's start and end */
    static final String TRIP_DATE = "yyyy-M-d HH:mm:ss";

    /**
     * Parses in the host's default time zone with SimpleDateFormat's lenient default, so
     * out-of-range fields roll over instead of failing. Only text that does not fit the pattern
     * gives null. Single M and d accept one- or two-digit month and day.
     */
    static Date parseAppDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    JsonElement tripHistory(JsonObject req) {
        JsonArray out = new JsonArray();
        for (JsonObject trip : list("device_trips")) {
            // Lists only the device's finished trips, those with a non-empty trip_end.
            if (!str(trip, "device_id").equals(str(req, "deviceid")) || str(trip, "trip_end").isEmpty()) continue;
            long seconds = (parseAppDate(str(trip, "trip_end"), TRIP_DATE).getTime()
                    - parseAppDate(str(trip, "trip_start"), TRIP_DATE).getTime()) / 1000;
            double distance = Double.parseDouble(str(trip, "trip_distance"));
            out.add(obj("device_id", str(trip, "device_id"), "trip_start", str(trip, "trip_start"),
                    "trip_end", str(trip, "trip_end"), "trip_distance", oneDecimal(distance),
                    "trip_avgspeed", oneDecimal(seconds > 0 ? distance * 3600 / seconds : 0), "duration", hoursMinutes(seconds)));
        }
        // Reports success even when no trip matches.
        return status("success", "success", out);
    }

    /** Distance and average speed of the device between fromDate and toDate (dd-M-yyyy HH:mm:ss). */
    JsonElement tripReport(JsonObject req) {
        JsonObject truck = truckOfDevice(str(req, "deviceId"));
        // The request's dates are day-first, unlike TRIP_DATE.
        Date from = parseAppDate(str(req, "fromDate"), "dd-M-yyyy HH:mm:ss");
        Date to = parseAppDate(str(req, "toDate"), "dd-M-yyyy HH:mm:ss");
        // to must be strictly after from, which keeps hours positive for the division below.
        if (truck == null || from == null || to == null || !to.after(from)) {
            return status("failure", "deviceId, fromDate and toDate are required", null);
        }
        double distance = distanceBetween(truck, from, to, System.currentTimeMillis());
        // Example: 45 km between 10:00 and 11:30 gives hours 1.5 and avg_speed 30.0. The readings
        // are timed back from now, so only past windows can contain any.
        double hours = (to.getTime() - from.getTime()) / 3_600_000.0;
        JsonArray result = new JsonArray();
        result.add(obj("distance", oneDecimal(distance), "avg_speed", oneDecimal(distance / hours)));
        return status("success", "success", result);
    }

    JsonElement tripTypes(JsonObject req) {
        JsonArray out = new JsonArray();
        for (JsonObject type : list("trip_types")) {
            // The org arrives as orgid. An org with no types gets a failure.
            if (str(type, "org_id").equals(str(req, "orgid"))) out.add(obj("sequence_type", str(type, "sequence_type")));
        }
        return out.size() > 0 ? status("success", "success", out) : status("failure", "No trip types", null);
    }

    JsonObject runningTrip(String deviceId) {
        for (JsonObject trip : list("device_trips")) {
            // A device trip is running while its trip_end is empty; tripStart uses this check to
            // allow at most one per device.
            if (str(trip, "device_id").equals(deviceId) && str(trip, "trip_end").isEmpty()) return trip;
        }
        return null;
    }

    JsonElement tripStart(JsonObject req) {
        String device = str(req, "deviceid");
        // The device must have a truck, a type and a date in TRIP_DATE form.
        if (truckOfDevice(device) == null || str(req, "type").isEmpty() || parseAppDate(str(req, "date"), TRIP_DATE) == null) {
            return status("failure", "deviceid, date and type are required", null);
        }
        if (runningTrip(device) != null) return status("failure", "A trip is already running", null);
        // An empty trip_end marks the new trip as running, and its distance stays 0 until tripEnd
        // computes it.
        data.getAsJsonArray("device_trips").add(obj("device_id", device, "trip_start", str(req, "date"),
                "trip_end", "", "trip_distance", "0", "type", str(req, "type")));
        return status("success", "Trip started", null);
    }

    JsonElement tripEnd(JsonObject req) {
        JsonObject trip = runningTrip(str(req, "deviceid"));
        Date end = parseAppDate(str(req, "date"), TRIP_DATE);
        // Fails when the device has no running trip or the end date does not fit TRIP_DATE.
        if (trip == null || end == null) return status("failure", "No running trip", null);
        Date start = parseAppDate(str(trip, "trip_start"), TRIP_DATE);
        // Changes the seed's own trip object, since list shares its elements, so tripHistory lists
        // it from then on and runningTrip no longer finds it.
        trip.addProperty("trip_end", str(req, "date"));
        // The distance comes from the truck's readings between the start and the end. Those
        // readings are timed back from now, so the result depends on when the end is sent.
        trip.addProperty("trip_distance", oneDecimal(distanceBetween(truckOfDevice(str(req, "deviceid")), start, end, System.currentTimeMillis())));
        return status("success", "Trip ended", null);
    }

    // ---- employee activity -------------------------------------------------------------------

    /** The five series of each employee, regrouped as one array per series (one entry per employee). */
    JsonElement employeeActivity(JsonObject req) {
        // Looks up first by org_user_id and then by the params text as the period key.
        // employee_activity must exist in the seed, but a missing user or period gives a failure
        // object.
        JsonObject ofUser = data.getAsJsonObject("employee_activity").getAsJsonObject(str(req, "org_user_id"));
        JsonObject period = ofUser == null ? null : ofUser.getAsJsonObject(str(req, "params"));
        if (period == null) return obj("status", "failure", "message", "No activity for this period");
        JsonArray names = new JsonArray();
        Map<String, JsonArray> series = new HashMap<>();
        // Each pair maps an employee field to the reply key of its series.
        List<String[]> keys = Arrays.asList(new String[]{"field_time", "field_time_obj"}, new String[]{"visiting_time", "visiting_time_obj"},
                new String[]{"visitors", "no_of_vistors_obj"}, new String[]{"break_time", "break_time_obj"}, new String[]{"breaks", "no_of_breaks_obj"});
        for (String[] k : keys) series.put(k[1], new JsonArray());
        for (JsonElement e : period.getAsJsonArray("employees")) {
            JsonObject employee = e.getAsJsonObject();
            names.add(str(employee, "name"));
            // Values are copied as JSON elements, and a missing field is added as JSON null, which
            // keeps every series aligned with names. Example: employees A and B with field_time 3
            // and 5 give no_of_emp ["A","B"] and field_time_obj [3,5].
            for (String[] k : keys) series.get(k[1]).add(employee.get(k[0]));
        }
        // x_axis is passed through from the period unchanged.
        JsonObject summary = obj("x_axis", period.get("x_axis"), "no_of_emp", names);
        for (String[] k : keys) summary.add(k[1], series.get(k[1]));
        return obj("employee_activity_summary", summary);
    }
}
