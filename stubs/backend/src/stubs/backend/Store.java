// Stand-in for the towing service's web service: its state, kept in memory as tables of rows (like
// the real service's database tables), and its catalogues read from the data files beside it.
// Not the real service. Requests are handled one at a time, so nothing here is locked.
package stubs.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

import javax.imageio.ImageIO;

public final class Store {

    /** Rows by id, in insertion order. Every value is a string, as the service's JSON has it. */
    static final class Table {
        private final Map<String, Map<String, String>> rows = new LinkedHashMap<>();
        private int nextId;

        Table(int firstId) {
            nextId = firstId;
        }

        Map<String, String> insert(Map<String, String> row) {
            String id = String.valueOf(nextId++);
            row.put("id", id);
            rows.put(id, row);
            return row;
        }

        Map<String, String> get(String id) {
            return id == null ? null : rows.get(id.trim());
        }

        Collection<Map<String, String>> all() {
            return rows.values();
        }

        List<Map<String, String>> where(String key, String value) {
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> row : rows.values()) {
                if (row.getOrDefault(key, "").equals(value)) {
                    found.add(row);
                }
            }
            return found;
        }

        Map<String, String> last(String key, String value) {
            List<Map<String, String>> found = where(key, value);
            return found.isEmpty() ? null : found.get(found.size() - 1);
        }
    }

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Path dataDir;
    private final SecureRandom random = new SecureRandom();
    private final Properties settings = new Properties();

    Table customers, vehicles, accidents, requests, trips, payments, waitings, notifications;
    Table carTypes, carModels, stations, truckTypes, trucks, drivers, packages;
    final Map<String, byte[]> uploads = new HashMap<>();
    /** The last OTP texted to each mobile number: the customer's phone, as far as tests go. */
    final Map<String, String> lastOtpByMobile = new HashMap<>();

    Store(Path dataDir) {
        this.dataDir = dataDir;
        reset();
    }

    /** Forgets everything that was posted and reads the catalogues again. */
    void reset() {
        customers = new Table(1001);
        vehicles = new Table(2001);
        accidents = new Table(3001);
        requests = new Table(4001);
        trips = new Table(5001);
        payments = new Table(6001);
        waitings = new Table(7001);
        notifications = new Table(8001);
        uploads.clear();
        lastOtpByMobile.clear();
        settings.clear();
        try (Reader in = Files.newBufferedReader(dataDir.resolve("settings.properties"), StandardCharsets.UTF_8)) {
            settings.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        carTypes = csv("car_types.csv");
        carModels = csv("car_models.csv");
        stations = csv("stations.csv");
        truckTypes = csv("truck_types.csv");
        trucks = csv("trucks.csv");
        drivers = csv("drivers.csv");
        packages = csv("packages.csv");
        for (Map<String, String> truck : trucks.all()) {
            truck.put("is_engaged", "0");
        }
    }

    /** A CSV file with a header line, keyed by its first column. Fields may be "quoted"; lines starting with # are comments. */
    private Table csv(String file) {
        Table table = new Table(1);
        try {
            List<String> lines = new ArrayList<>();
            for (String line : Files.readAllLines(dataDir.resolve(file), StandardCharsets.UTF_8)) {
                if (!line.startsWith("#")) lines.add(line);
            }
            List<String> header = splitCsv(lines.get(0));
            for (String line : lines.subList(1, lines.size())) {
                if (line.isBlank()) continue;
                List<String> fields = splitCsv(line);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < header.size(); i++) {
                    row.put(header.get(i), i < fields.size() ? fields.get(i) : "");
                }
                table.rows.put(fields.get(0), row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return table;
    }

    private static List<String> splitCsv(String line) {
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                fields.add(field.toString().trim());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString().trim());
        return fields;
    }

    String setting(String key) {
        return settings.getProperty(key, "").trim();
    }

    double number(String key) {
        return Double.parseDouble(setting(key));
    }

    /** A row from key, value, key, value, ... */
    static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        return row;
    }

    static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    static String fixed(double value, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }

    static double num(Map<String, String> row, String key) {
        Double d = Geo.number(row.getOrDefault(key, ""));
        return d == null ? 0 : d;
    }

    String digits(int count) {
        StringBuilder sb = new StringBuilder().append(1 + random.nextInt(9));
        while (sb.length() < count) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String url(String uploadName) {
        return setting("public_base_url") + "/uploads/" + uploadName;
    }

    Map<String, String> customerByMobile(String mobile) {
        return mobile.isEmpty() ? null : customers.last("mobile_no", mobile);
    }

    /** Makes a new OTP for the customer and "sends" it: the SMS goes to the log. */
    void sendOtp(Map<String, String> customer) {
        int length = Math.max(4, Math.min(6, (int) number("otp_digits")));
        String otp = digits(length);
        customer.put("otp", otp);
        lastOtpByMobile.put(customer.get("mobile_no"), otp);
        System.out.println("SMS to " + customer.get("mobile_no") + ": " + otp);
    }

    /** The customer's trip that is booked or under way, or null. */
    Map<String, String> activeTrip(String userId) {
        for (Map<String, String> trip : trips.where("user_id", userId)) {
            if (isActive(trip)) return trip;
        }
        return null;
    }

    static boolean isActive(Map<String, String> trip) {
        return trip.get("status").equals("booked") || trip.get("status").equals("picked_up");
    }

    /** The customer's latest request that has a truck but no trip yet, or null. */
    Map<String, String> openRequest(String userId) {
        Map<String, String> open = null;
        for (Map<String, String> request : requests.where("user_id", userId)) {
            if (request.get("status").equals("matched")) {
                open = request;
            }
        }
        return open;
    }

    void freeTruck(String truckId) {
        Map<String, String> truck = trucks.get(truckId);
        if (truck != null) {
            truck.put("is_engaged", "0");
        }
    }

    Map<String, String> packageFor(String typeId) {
        return packages.last("type_id", typeId);
    }

    long etaMinutes(double km) {
        return Math.max(1, (long) Math.ceil(km / number("average_speed_kmph") * 60));
    }

    private static double minutesSince(Map<String, String> trip, String key) {
        return (System.currentTimeMillis() - Long.parseLong(trip.get(key))) / 60000.0;
    }

    /** Minutes until the truck reaches the pickup: counts down from the booking, 0 once there. */
    long minutesLeft(Map<String, String> trip) {
        if (!trip.get("status").equals("booked")) return 0;
        return Math.max(0, (long) Math.ceil(Long.parseLong(trip.get("eta_minutes")) - minutesSince(trip, "booked_at")));
    }

    /** Where the trip's truck is now: on its way from where it was booked to the pickup. */
    double[] truckPosition(Map<String, String> trip) {
        Map<String, String> truck = trucks.get(trip.get("truck_id"));
        if (!trip.get("status").equals("booked")) return new double[]{num(truck, "latitude"), num(truck, "longitude")};
        double done = Math.min(1, minutesSince(trip, "booked_at") / Long.parseLong(trip.get("eta_minutes")));
        return new double[]{
                num(trip, "truck_lat") + (num(trip, "pickup_lat") - num(trip, "truck_lat")) * done,
                num(trip, "truck_lng") + (num(trip, "pickup_lng") - num(trip, "truck_lng")) * done};
    }

    void moveTruck(String truckId, double lat, double lng, String address) {
        Map<String, String> truck = trucks.get(truckId);
        truck.put("latitude", fixed(lat, 6));
        truck.put("longitude", fixed(lng, 6));
        truck.put("address", address);
    }

    /**
     * Records the notification the customer gets and logs the push that would go to the
     * customer's device. The push's message is the request id (the app stores it as such).
     */
    Map<String, Object> notifyCustomer(String userId, String tripId, String requestId, String clickAction, String text) {
        notifications.insert(row("user_id", userId, "trip_id", tripId, "request_id", requestId,
                "notification_time", now(), "notification_msg", text, "click_action", clickAction));
        Map<String, String> customer = customers.get(userId);
        String token = customer == null ? "" : customer.get("device_token");
        Map<String, Object> push = Json.obj("to", token, "message", requestId, "click_action", clickAction, "body", text);
        System.out.println("PUSH to " + (token.isEmpty() ? "(no device token)" : token) + " for customer " + userId
                + ": " + Json.write(push));
        return push;
    }

    /** Base64 (with or without line breaks) as bytes, or null when it is not Base64. */
    static byte[] decodeBase64(String text) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(text);
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Keeps an uploaded image and answers the URL it is served at. */
    String saveUpload(byte[] image) {
        String name = (uploads.size() + 1) + ".jpg";
        uploads.put(name, image);
        return url(name);
    }

    /** A made-up picture for a catalogue image (car icon, driver photo, default avatar), or null. */
    byte[] placeholder(String name) {
        boolean known = name.equals("avatar.jpg")
                || (name.matches("driver_\\d+\\.jpg") && drivers.get(name.replaceAll("\\D", "")) != null)
                || !carTypes.where("car_icon", name).isEmpty();
        if (!known) return null;
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE3E7EA));
        g.fillRect(0, 0, 96, 96);
        g.setColor(new Color(0x5B7083));
        g.fillOval(28, 12, 40, 40);
        g.fillRoundRect(14, 58, 68, 50, 30, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
