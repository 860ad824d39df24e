// Stand-in booking API: the in-memory state of the company's back end (seed data from seed.json, riders,
// sessions, messages it would send, jobs, stored cards) and the reckonings every area shares (fares, ETA).
package com.dravoria.csandroidx.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Store {
    static final int COMPANY_ID = 104;
    static final long ACCESS_TOKEN_SECONDS = 24 * 3600;

    final SecureRandom random = new SecureRandom();
    String baseUrl = "";
    JsonObject company, appVersion, dispatch;
    final Map<String, JsonObject> settings = new LinkedHashMap<>();
    final List<double[]> area = new ArrayList<>();
    final List<JsonObject> vehicleTypes = new ArrayList<>();
    final List<Cab> cabs = new ArrayList<>();
    final List<JsonObject> promoCodes = new ArrayList<>();
    final List<JsonObject> accounts = new ArrayList<>();

    final Map<String, User> users = new LinkedHashMap<>();          // by phone digits
    final Map<String, Session> sessions = new HashMap<>();          // by access token
    final Map<String, User> refreshTokens = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();            // phone digits -> text
    final Map<String, String> lastEmail = new HashMap<>();          // address (lower case) -> text
    final Map<String, String> resetCodes = new HashMap<>();         // phone digits -> OTP
    final Map<Integer, Job> jobs = new LinkedHashMap<>();
    final List<Card> cards = new ArrayList<>();
    int nextJobNumber = 1001, nextCardId = 1, nextUserId = 1;

    Store() {
        load();
    }

    /** Back to the seed data alone. */
    void load() {
        JsonObject seed;
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json beside the stand-in server could not be read", e);
        }
        company = seed.getAsJsonObject("company");
        appVersion = seed.getAsJsonObject("appVersion");
        dispatch = seed.getAsJsonObject("dispatch");
        settings.clear();
        seed.getAsJsonArray("settings").forEach(s -> settings.put(s.getAsJsonObject().get("Key").getAsString(), s.getAsJsonObject()));
        area.clear();
        seed.getAsJsonArray("operationalArea").forEach(p -> area.add(new double[]{p.getAsJsonArray().get(0).getAsDouble(), p.getAsJsonArray().get(1).getAsDouble()}));
        vehicleTypes.clear();
        seed.getAsJsonArray("vehicleTypes").forEach(v -> vehicleTypes.add(v.getAsJsonObject()));
        cabs.clear();
        seed.getAsJsonArray("cabs").forEach(c -> cabs.add(new Cab(c.getAsJsonObject())));
        promoCodes.clear();
        seed.getAsJsonArray("promoCodes").forEach(p -> promoCodes.add(p.getAsJsonObject()));
        accounts.clear();
        seed.getAsJsonArray("accounts").forEach(a -> accounts.add(a.getAsJsonObject()));
        users.clear();
        sessions.clear();
        refreshTokens.clear();
        lastSms.clear();
        lastEmail.clear();
        resetCodes.clear();
        jobs.clear();
        cards.clear();
        nextJobNumber = 1001;
        nextCardId = 1;
        nextUserId = 1;
    }

    // ---- riders and sessions

    static class User {
        int id;
        String name, email, phone, salt, passwordHash, fcmToken, deviceType;
    }

    static class Session {
        User user;
        long expiresAt;
    }

    User user(String phone) {
        return users.get(Json.digits(phone));
    }

    User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                return u;
            }
        }
        return null;
    }

    void setPassword(User u, String password) {
        u.salt = token(8);
        u.passwordHash = hash(u.salt, password);
    }

    boolean passwordIs(User u, String password) {
        return password != null && u.passwordHash.equals(hash(u.salt, password));
    }

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** A new access and refresh token pair for the user, as the token object the app reads. */
    JsonObject issueTokens(User u) {
        Session s = new Session();
        s.user = u;
        s.expiresAt = System.currentTimeMillis() + ACCESS_TOKEN_SECONDS * 1000;
        String access = token(24), refresh = token(24);
        sessions.put(access, s);
        refreshTokens.put(refresh, u);
        return Json.obj("access_token", access, "token_type", "Bearer", "expires_in", ACCESS_TOKEN_SECONDS, "refresh_token", refresh);
    }

    /** The token of a "Bearer <token>" header, or "". */
    static String bearer(String header) {
        String[] parts = header == null ? new String[0] : header.trim().split("\\s+");
        return parts.length == 2 && parts[0].equalsIgnoreCase("Bearer") ? parts[1] : "";
    }

    /** The rider an Authorization header ("Bearer <token>") belongs to; null when missing, unknown or expired. */
    User authorised(String header) {
        Session s = sessions.get(bearer(header));
        // An expired session stays in the map and only answers null here;
        // StandInServer.expireAccessTokens() sets every expiry to 0 to force this.
        return s == null || s.expiresAt < System.currentTimeMillis() ? null : s.user;
    }

    JsonObject userJson(User u) {
        return Json.obj("UserId", u.id, "UserName", u.name, "EmailAddress", u.email, "TelephoneNo", u.phone, "CompanyID", COMPANY_ID);
    }

    /** The stored-user shape: content entry 0 carries the token, entry 1 the user. */
    JsonObject userResponse(String message, User u) {
        JsonArray content = new JsonArray();
        content.add(Json.obj("Token", issueTokens(u)));
        content.add(Json.obj("User", userJson(u)));
        return Json.envelope(message, content);
    }

    // ---- fleet and tariffs

    static class Cab {
        final JsonObject seed;
        double lat, lng;
        Integer job;    // the live job it serves, if any

        Cab(JsonObject seed) {
            this.seed = seed;
            lat = seed.get("Lat").getAsDouble();
            lng = seed.get("Lng").getAsDouble();
        }

        int driverId() {
            return seed.get("DriverID").getAsInt();
        }

        int typeId() {
            return seed.get("VehicleTypeID").getAsInt();
        }

        String s(String key) {
            return seed.get(key).getAsString();
        }
    }

    JsonObject vehicleType(int id) {
        for (JsonObject v : vehicleTypes) {
            if (v.get("ID").getAsInt() == id) {
                return v;
            }
        }
        return null;
    }

    boolean inArea(double lat, double lng) {
        return Geo.inside(lat, lng, area);
    }

    /** Free cabs by distance from the point, nearest first. */
    List<Cab> freeCabsNear(double lat, double lng) {
        List<Cab> list = new ArrayList<>();
        for (Cab c : cabs) {
            if (c.job == null) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Double.compare(Geo.haversine(lat, lng, a.lat, a.lng), Geo.haversine(lat, lng, b.lat, b.lng)));
        return list;
    }

    /** Minutes for a cab to drive the given metres, with the seed's average speed and pickup time. */
    int driveMinutes(double metres) {
        double mph = dispatch.get("cabSpeedMph").getAsDouble();
        return (int) Math.ceil(metres / Geo.METRES_PER_MILE / mph * 60) + dispatch.get("pickupMinutes").getAsInt();
    }

    int etaMinutes(double lat, double lng) {
        List<Cab> free = freeCabsNear(lat, lng);
        if (free.isEmpty()) {
            return dispatch.get("averageEtaMinutes").getAsInt();
        }
        return driveMinutes(Geo.haversine(lat, lng, free.get(0).lat, free.get(0).lng));
    }

    /** Undiscounted price of a journey of the given miles in the vehicle type. */
    static double journeyCost(JsonObject type, double miles) {
        double cost = type.get("BaseFare").getAsDouble() + type.get("PerMile").getAsDouble() * miles;
        return Geo.round2(Math.max(cost, type.get("MinimumFare").getAsDouble()));
    }

    /** The price after a fixed amount and a percentage off, never below zero. */
    static double discounted(double cost, double fixed, double percent) {
        double p = Math.max(0, Math.min(100, percent));
        // Example: cost 20, fixed 3 and percent 10 give 20 - 3 - 2 = 15; with percent 150, clamped
        // to 100, 20 - 3 - 20 = -3 becomes 0.
        return Geo.round2(Math.max(0, cost - Math.max(0, fixed) - cost * p / 100));
    }

    /** The promo code's seed entry when it exists and has not expired; null otherwise. */
    JsonObject validPromo(String code) {
        if (code == null) {
            return null;
        }
        for (JsonObject p : promoCodes) {
            if (p.get("Code").getAsString().equalsIgnoreCase(code.trim())) {
                return LocalDate.parse(p.get("ValidTo").getAsString()).isBefore(LocalDate.now()) ? null : p;
            }
        }
        return null;
    }

    JsonObject promo(String code) {
        for (JsonObject p : promoCodes) {
            if (p.get("Code").getAsString().equalsIgnoreCase(code == null ? "" : code.trim())) {
                return p;
            }
        }
        return null;
    }

    // ---- jobs

    static class Job {
        int number;
        User user;
        JsonObject request;
        String status = "Pending";
        LocalDateTime bookedAt, journeyTime;   // journeyTime: when the ride is (now for "as soon as possible")
        boolean scheduled;
        JsonObject type;
        List<double[]> stops = new ArrayList<>();   // pickup, in-ride stops, destination
        double miles, journeyCost, fare, discountFixed, discountPercent;
        Cab cab;
        double driverLat, driverLng;
        int eta;
        LocalDateTime startedAt, finishedAt;
        String feedback, feedbackDate, complainType, complain, complainDate;
        Integer driverRate, carRate;
        boolean rated;

        boolean finished() {
            return status.equals("AcceptCost") || status.equals("DestReached");
        }

        boolean over() {
            return finished() || status.equals("Canceled");
        }
    }

    Job job(String number) {
        try {
            return jobs.get(Integer.parseInt(number == null ? "" : number.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- cards

    static class Card {
        int id;
        String gateway, phone, last4, type, month, year, holder, sourceToken;
        int customerId;
    }

    /** Card brand from the number's leading digits (IIN ranges). */
    static String brand(String number) {
        String n = Json.digits(number);
        int two = n.length() >= 2 ? Integer.parseInt(n.substring(0, 2)) : -1;
        int four = n.length() >= 4 ? Integer.parseInt(n.substring(0, 4)) : -1;
        int six = n.length() >= 6 ? Integer.parseInt(n.substring(0, 6)) : -1;
        if (n.startsWith("4")) {
            return "Visa";
        }
        if (two == 34 || two == 37) {
            return "Amex";
        }
        if ((two >= 51 && two <= 55) || (six >= 222100 && six <= 272099)) {
            return "Mastercard";
        }
        if (four >= 3528 && four <= 3589) {
            return "JCB";
        }
        if (four == 6011 || two == 65 || (six >= 644000 && six <= 649999)) {
            return "Discover";
        }
        if (two == 50 || (two >= 56 && two <= 69)) {
            return "Maestro";
        }
        return "Card";
    }

    static boolean luhn(String number) {
        String n = Json.digits(number);
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return n.length() >= 12 && n.length() <= 19 && sum % 10 == 0;
    }

    static JsonElement parse(String text) {
        return JsonParser.parseString(text);
    }
}
