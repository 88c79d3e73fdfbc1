// Stand-in for the towing service's web service (webservice/webservice1.php): answers every action
// that the customer app posts, computed from what it is sent and from the Store. Not the real
// service. Each answer is the inner object of {"result": {...}}, its status under the key
// "sucess" (sic) as "1" or "0", with every key that the app's screen reads.
package stubs.backend;

import static stubs.backend.Json.obj;

import java.time.LocalDate;
import java.time.format.*;
import java.util.*;

final class Actions {
    private final Store db;
    private final Map<String, String> form;

    Actions(Store db, Map<String, String> form) {
        this.db = db;
        this.form = form;
    }

    Map<String, Object> run() {
        return switch (p("action")) {
            case "signup" -> signup();
            case "enter_otp" -> enterOtp();
            case "forget_pwd" -> forgetPassword();
            case "get_new_pass" -> newPassword();
            case "login" -> login();
            case "logout" -> logout();
            case "get_car_type" -> carTypes();
            case "get_car_model" -> ok("data", pickAll(db.carModels.all(), "id", "model"));
            case "get_cust_vehicle_info" -> addVehicle();
            case "get_vehicle_info" -> vehicles();
            case "selected_cust_vehicle" -> selectVehicle();
            case "add_accidental_info" -> accident();
            case "get_service_station_list" -> stations();
            case "search_nearest_truck" -> searchTruck();
            case "get_nearest_truck" -> nearestTruck();
            case "pickup_now" -> pickupNow();
            case "get_cost_of_trip" -> costOfTrip();
            case "get_payment_details" -> payment();
            case "get_failur_reason" -> paymentFailure();
            case "cancel_trip_by_customer" -> cancelByCustomer();
            case "cancel_trip" -> cancelTrip();
            case "get_truck_arriving_details" -> arrivingDetails();
            case "waiting_estimate" -> waitingEstimate();
            case "waiting_payment_status" -> waitingPayment();
            case "get_waiting_time" -> waitingTime();
            case "get_trip_history" -> history(false);
            case "search_trip_history" -> history(true);
            case "get_trip_history_details" -> historyDetails();
            case "get_notification_list" -> notificationList();
            case "User_profile" -> profile();
            case "get_update_profile" -> updateProfile();
            default -> no("Unknown action '" + p("action") + "'");
        };
    }

    private String p(String key) {
        return form.getOrDefault(key, "").trim();
    }

    private static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> answer = obj("sucess", "1");
        answer.putAll(obj(keysAndValues));
        return answer;
    }

    private static Map<String, Object> no(String message, Object... keysAndValues) {
        Map<String, Object> answer = obj("sucess", "0", "error_msg", message);
        answer.putAll(obj(keysAndValues));
        return answer;
    }

    private static Map<String, Object> pick(Map<String, String> row, String... keys) {
        Map<String, Object> picked = new LinkedHashMap<>();
        for (String key : keys) {
            picked.put(key, row == null ? "" : row.getOrDefault(key, ""));
        }
        return picked;
    }

    private static List<Object> pickAll(Collection<Map<String, String>> rows, String... keys) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> row : rows) {
            list.add(pick(row, keys));
        }
        return list;
    }

    private static Map<String, Object> listAnswer(List<Object> data, String whenEmpty) {
        return data.isEmpty() ? no(whenEmpty, "data", data) : ok("data", data);
    }

    // ---- accounts

    private Map<String, Object> signup() {
        String mobile = p("mobile_no");
        if (mobile.isEmpty() || p("password").isEmpty()) return no("Mobile number and password are required", "id", "");
        if (db.customerByMobile(mobile) != null) return no("Mobile number is already registered", "id", "");
        Map<String, String> customer = db.customers.insert(Store.row("fname", p("fname"), "lname", p("lname"),
                "mobile_no", mobile, "email", p("email"), "password", p("password"),
                "device_token", p("device_token_id"), "otp", "", "image", "", "selected_vehicle", ""));
        db.sendOtp(customer);
        return ok("id", customer.get("id"));
    }

    private Map<String, Object> enterOtp() {
        Map<String, String> customer = db.customers.get(p("id"));
        if (customer == null || p("verify_code").isEmpty() || !p("verify_code").equals(customer.get("otp"))) {
            return no("OTP not correct", "data", List.of());
        }
        customer.put("otp", "");
        return ok("data", List.of(pick(customer, "id", "fname", "lname", "mobile_no")));
    }

    private Map<String, Object> forgetPassword() {
        Map<String, String> customer = db.customerByMobile(p("mobile_no"));
        if (customer == null) return no("Mobile number is not registered", "data", obj("id", ""));
        db.sendOtp(customer);
        return ok("data", pick(customer, "id", "mobile_no"));
    }

    private Map<String, Object> newPassword() {
        Map<String, String> customer = db.customers.get(p("user_id"));
        if (customer == null || p("new_pass").isEmpty()) return no("Password not changed");
        customer.put("password", p("new_pass"));
        return ok();
    }

    private Map<String, Object> login() {
        Map<String, String> customer = db.customerByMobile(p("mobile_no"));
        if (customer == null || !customer.get("password").equals(p("password"))) {
            return no("Invalid mobile number or password");
        }
        if (!p("device_id").isEmpty()) {
            customer.put("device_token", p("device_id"));
        }
        return ok("id", customer.get("id"), "fname", customer.get("fname"), "lname", customer.get("lname"),
                "image", customer.get("image"));
    }

    private Map<String, Object> logout() {
        Map<String, String> customer = db.customers.get(p("user_id"));
        if (customer == null) return no("Unknown user");
        customer.put("device_token", "");
        return ok();
    }

    // ---- vehicles

    private Map<String, Object> carTypes() {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> type : db.carTypes.all()) {
            data.add(obj("id", type.get("id"), "car_type", type.get("car_type"), "car_icon", db.url(type.get("car_icon"))));
        }
        return ok("data", data);
    }

    /** type_1 under lift, type_2 flat bed, type_3 zero degree: "1" when it suits the vehicle. */
    private Object[] truckTypes(Map<String, String> vehicle) {
        Map<String, String> type = vehicle == null ? null : db.carTypes.get(vehicle.get("car_type"));
        if (type == null) return new Object[]{"type_1", "0", "type_2", "0", "type_3", "0"};
        // Towing on its rear wheels harms an automatic gearbox.
        boolean automatic = vehicle.get("transmission").toLowerCase(Locale.ROOT).startsWith("auto");
        return new Object[]{"type_1", automatic ? "0" : type.get("under_lift"),
                "type_2", type.get("flat_bed"), "type_3", type.get("zero_degree")};
    }

    private Map<String, Object> addVehicle() {
        Map<String, String> customer = db.customers.get(p("cust_id"));
        Map<String, String> type = db.carTypes.get(p("car_type"));
        String number = p("vehicle_number");
        String key = number.replaceAll("\\s", "");
        if (customer == null || key.isEmpty() || type == null) {
            return no("A known customer, a vehicle number and a car type are required", "id", "", "type_1", "0",
                    "type_2", "0", "type_3", "0");
        }
        Map<String, String> vehicle = null;
        for (Map<String, String> old : db.vehicles.all()) {
            if (old.get("vehicle_number").replaceAll("\\s", "").equalsIgnoreCase(key)) {
                vehicle = old;
            }
        }
        if (vehicle != null && !vehicle.get("cust_id").equals(customer.get("id"))) {
            return no("This vehicle is registered by another customer", "id", "", "type_1", "0",
                    "type_2", "0", "type_3", "0");
        }
        if (vehicle == null) {
            vehicle = db.vehicles.insert(Store.row("cust_id", customer.get("id"), "is_accidental", "0"));
        }
        Map<String, String> make = db.carModels.get(p("model_id"));
        vehicle.putAll(Store.row("vehicle_number", number, "car_type", type.get("id"), "model_id", p("model_id"),
                "model", make == null ? "" : make.get("model"), "model_name", p("model_name"),
                "transmission", p("transmission")));
        Map<String, Object> answer = ok("id", vehicle.get("id"));
        answer.putAll(obj(truckTypes(vehicle)));
        return answer;
    }

    private Map<String, Object> vehicles() {
        return listAnswer(pickAll(db.vehicles.where("cust_id", p("user_id")),
                "id", "cust_id", "vehicle_number", "model_id", "model", "model_name"), "No vehicle added yet");
    }

    private Map<String, Object> selectVehicle() {
        Map<String, String> vehicle = db.vehicles.get(p("cust_vehicle_id"));
        if (vehicle == null) return no("Unknown vehicle", truckTypes(null));
        if (db.activeTrip(vehicle.get("cust_id")) != null) {
            return no("A tow truck is already booked", truckTypes(vehicle));
        }
        db.customers.get(vehicle.get("cust_id")).put("selected_vehicle", vehicle.get("id"));
        return ok(truckTypes(vehicle));
    }

    private Map<String, Object> accident() {
        Map<String, String> vehicle = db.vehicles.get(p("vehicle_id"));
        if (vehicle == null) return no("Unknown vehicle");
        List<String> images = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            if (p("image" + i).isEmpty()) continue;
            byte[] image = Store.decodeBase64(p("image" + i));
            if (image == null) return no("image" + i + " is not Base64");
            images.add(db.saveUpload(image));
        }
        Map<String, String> report = db.accidents.insert(Store.row("vehicle_id", vehicle.get("id"),
                "user_id", p("user_id"), "narration", p("narration"), "images", String.join(" ", images),
                "created", Store.now()));
        vehicle.put("is_accidental", "1");
        return ok("id", report.get("id"));
    }

    // ---- tow requests and trips

    private Map<String, Object> stations() {
        String text = p("station_id").toLowerCase(Locale.ROOT);
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> station : db.stations.all()) {
            if ((station.get("name") + " " + station.get("postal_code")).toLowerCase(Locale.ROOT).contains(text)) {
                found.add(station);
            }
        }
        return listAnswer(pickAll(found, "name", "id", "postal_code", "latitude", "longitude"),
                "No service station found");
    }

    private Map<String, Object> searchTruck() {
        Double lat = Geo.number(p("latitude"));
        Double lng = Geo.number(p("longitude"));
        String type = p("type_id");
        if (!Geo.valid(lat, lng) || db.truckTypes.get(type) == null) {
            return no("A valid latitude, longitude and type_id are required", "request_id", "");
        }
        // A new search replaces the customer's earlier one that did not become a trip.
        Map<String, String> earlier;
        while ((earlier = db.openRequest(p("user_id"))) != null) {
            earlier.put("status", "replaced");
            db.freeTruck(earlier.get("truck_id"));
        }
        Map<String, String> best = null;
        double bestKm = db.number("max_search_km");
        for (Map<String, String> truck : db.trucks.all()) {
            double km = Geo.km(lat, lng, Store.num(truck, "latitude"), Store.num(truck, "longitude"));
            if (truck.get("type_id").equals(type) && truck.get("is_engaged").equals("0") && km <= bestKm) {
                best = truck;
                bestKm = km;
            }
        }
        if (best == null) return no("No tow truck of this type is free near you", "request_id", "");
        best.put("is_engaged", "1");
        Map<String, String> request = db.requests.insert(Store.row("user_id", p("user_id"), "latitude", p("latitude"),
                "longitude", p("longitude"), "type_id", type, "truck_id", best.get("id"),
                "distance", Store.fixed(bestKm, 1), "status", "matched", "trip_id", "", "created", Store.now()));
        return ok("request_id", request.get("id"));
    }

    private Map<String, Object> nearestTruck() {
        Map<String, String> request = db.requests.get(p("request_id"));
        if (request == null || !request.get("status").equals("matched")) {
            return no("No tow truck is held for this request", "data", obj("truck", List.of()));
        }
        Map<String, String> truck = db.trucks.get(request.get("truck_id"));
        Map<String, Object> truckInfo = obj("latitude", truck.get("latitude"), "longitude", truck.get("longitude"),
                "is_engaged", truck.get("is_engaged"), "truck_id", truck.get("id"), "truck_no", truck.get("truck_no"));
        Map<String, Object> packageInfo = pick(db.packageFor(request.get("type_id")),
                "package_id", "package_km", "package_rate", "extra_rate_perkm");
        long eta = db.etaMinutes(Store.num(request, "distance"));
        return ok("data", obj("truck", List.of(truckInfo, packageInfo), "estimated_arraival_time", eta + " mins"));
    }

    private Map<String, Object> pickupNow() {
        String user = p("user_id");
        Map<String, String> request = db.requests.get(p("request_id"));
        if (request == null) {
            request = db.openRequest(user);
        }
        if (request == null || !request.get("status").equals("matched") || !request.get("user_id").equals(user)) {
            return no("There is no open tow request", "id", "");
        }
        if (!p("vehicle_id").isEmpty() && !p("vehicle_id").equals(request.get("truck_id"))) {
            return no("This tow truck is not the one held for the request", "id", "");
        }
        Double stationLat = Geo.number(p("service_station_lat"));
        Double stationLng = Geo.number(p("service_station_long"));
        if (!Geo.valid(stationLat, stationLng)) return no("The service station's position is required", "id", "");
        String lat = p("latitude");
        String lng = p("longitude");
        if (!Geo.valid(Geo.number(lat), Geo.number(lng))) {
            lat = request.get("latitude");
            lng = request.get("longitude");
        }
        Map<String, String> truck = db.trucks.get(request.get("truck_id"));
        Map<String, String> customer = db.customers.get(user);
        double toPickup = Geo.km(Store.num(truck, "latitude"), Store.num(truck, "longitude"),
                Double.parseDouble(lat), Double.parseDouble(lng));
        Map<String, String> trip = db.trips.insert(Store.row("request_id", request.get("id"), "user_id", user,
                "truck_id", truck.get("id"), "driver_id", truck.get("driver_id"), "type_id", request.get("type_id"),
                "cust_vehicle_id", customer == null ? "" : customer.get("selected_vehicle"),
                "truck_lat", truck.get("latitude"), "truck_lng", truck.get("longitude"), "truck_addr", truck.get("address"),
                "pickup_lat", lat, "pickup_lng", lng, "pickup_addr", p("pickup_addr"),
                "station_lat", p("service_station_lat"), "station_lng", p("service_station_long"),
                "service_station_addr", p("service_station_addr"),
                "return_lat", truck.get("parking_lat"), "return_lng", truck.get("parking_lng"),
                "return_addr", truck.get("parking_addr"),
                "otp", db.digits(4), "status", "booked", "trip_date", Store.now(),
                "booked_at", String.valueOf(System.currentTimeMillis()),
                "eta_minutes", String.valueOf(db.etaMinutes(toPickup)),
                "is_canceled", "0", "cancel_reason", "", "is_droped", "0",
                "payment_mode", "", "payment_status", "", "tran_id", "", "failure_reason", ""));
        trip.putAll(cost(trip));
        request.put("status", "trip");
        request.put("trip_id", trip.get("id"));
        return ok("id", trip.get("id"));
    }

    /**
     * dist1 truck to pickup, dist2 pickup to service station, dist3 service station back to the
     * truck's parking. The package covers package_km; each km beyond costs extra_rate_perkm.
     */
    private Map<String, String> cost(Map<String, String> trip) {
        double d1 = round1(Geo.km(Store.num(trip, "truck_lat"), Store.num(trip, "truck_lng"),
                Store.num(trip, "pickup_lat"), Store.num(trip, "pickup_lng")));
        double d2 = round1(Geo.km(Store.num(trip, "pickup_lat"), Store.num(trip, "pickup_lng"),
                Store.num(trip, "station_lat"), Store.num(trip, "station_lng")));
        double d3 = round1(Geo.km(Store.num(trip, "station_lat"), Store.num(trip, "station_lng"),
                Store.num(trip, "return_lat"), Store.num(trip, "return_lng")));
        double distance = round1(d1 + d2 + d3);
        Map<String, String> pkg = db.packageFor(trip.get("type_id"));
        double extraKm = Math.max(0, round1(distance - Store.num(pkg, "package_km")));
        double extra = extraKm * Store.num(pkg, "extra_rate_perkm");
        double total = Store.num(pkg, "package_rate") + extra;
        double percent = db.number("service_tax_percent");
        double tax = Math.round(total * percent) / 100.0;
        return Store.row("dist1", Store.fixed(d1, 1), "dist2", Store.fixed(d2, 1), "dist3", Store.fixed(d3, 1),
                "total_dist", Store.fixed(distance, 1), "base_package", money(Store.num(pkg, "package_rate")),
                "extra_rate_perkm", money(Store.num(pkg, "extra_rate_perkm")), "total", money(total),
                "service_tax", money(tax), "grand_total", money(total + tax));
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static String money(double value) {
        return Store.fixed(value, 2);
    }

    private Map<String, String> trip(String tripId, String requestId) {
        Map<String, String> trip = db.trips.get(tripId);
        return trip != null || requestId.isEmpty() ? trip : db.trips.last("request_id", requestId);
    }

    private Map<String, Object> costOfTrip() {
        Map<String, String> trip = trip(p("trip_id"), p("request_id"));
        if (trip == null) return no("Unknown trip");
        Map<String, Object> data = pick(trip, "total", "base_package", "extra_rate_perkm", "service_tax", "grand_total");
        data.put("0", pick(trip, "id", "truck_addr", "pickup_addr", "service_station_addr", "return_addr", "service_tax"));
        return ok("distance", List.of(pick(trip, "total_dist", "dist1", "dist2", "dist3")), "data", data);
    }

    private Map<String, Object> payment() {
        Map<String, String> trip = db.trips.get(p("trip_id"));
        Double amount = Geo.number(p("amount"));
        if (trip == null || amount == null || amount <= 0) {
            return no("A known trip and an amount are required", "tran_id", "");
        }
        if (!trip.get("tran_id").isEmpty()) return ok("tran_id", trip.get("tran_id"));
        if (!Store.isActive(trip)) return no("This trip is " + trip.get("status"), "tran_id", "");
        Map<String, String> paid = db.payments.insert(Store.row("trip_id", trip.get("id"), "amount", money(amount),
                "status", "success", "created", Store.now()));
        String tranId = "TXN" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + paid.get("id");
        paid.put("tran_id", tranId);
        trip.putAll(Store.row("tran_id", tranId, "payment_mode", "Online", "payment_status", "paid",
                "paid_amount", money(amount)));
        return ok("tran_id", tranId);
    }

    private Map<String, Object> paymentFailure() {
        Map<String, String> trip = db.trips.get(p("trip_id"));
        if (trip == null) return no("Unknown trip");
        db.payments.insert(Store.row("trip_id", trip.get("id"), "amount", trip.get("grand_total"), "status", "failed",
                "reason", p("reason"), "cancel_trip", p("cancel_trip"), "created", Store.now()));
        trip.put("payment_status", "failed");
        trip.put("failure_reason", p("reason"));
        return ok();
    }

    private void cancel(Map<String, String> trip, String reason) {
        double[] at = db.truckPosition(trip);
        db.moveTruck(trip.get("truck_id"), at[0], at[1], trip.get("truck_addr"));
        trip.putAll(Store.row("status", "canceled", "is_canceled", "1", "cancel_reason", reason));
        db.freeTruck(trip.get("truck_id"));
    }

    /** Cancels the customer's open request and booked trip (not one whose vehicle is picked up). */
    private Map<String, Object> cancelByCustomer() {
        int cancelled = 0;
        for (Map<String, String> request : db.requests.where("user_id", p("user_id"))) {
            if (request.get("status").equals("matched")) {
                request.put("status", "canceled");
                db.freeTruck(request.get("truck_id"));
                cancelled++;
            }
        }
        for (Map<String, String> trip : db.trips.where("user_id", p("user_id"))) {
            if (trip.get("status").equals("booked")) {
                cancel(trip, p("cancel_reason"));
                cancelled++;
            }
        }
        return cancelled > 0 ? ok() : no("There is nothing to cancel");
    }

    private Map<String, Object> cancelTrip() {
        Map<String, String> trip = db.trips.get(p("trip_id"));
        if (trip == null || !trip.get("status").equals("booked")) return no("This trip can no longer be cancelled");
        cancel(trip, p("cancel_reason"));
        return ok();
    }

    private Map<String, Object> arrivingDetails() {
        Map<String, String> trip = db.trips.get(p("id"));
        if (trip == null || !Store.isActive(trip)) return no("No trip in progress");
        Map<String, String> truck = db.trucks.get(trip.get("truck_id"));
        Map<String, String> driver = db.drivers.get(trip.get("driver_id"));
        double[] at = db.truckPosition(trip);
        return ok("time_left", String.valueOf(db.minutesLeft(trip)), "status", trip.get("status"), "otp", trip.get("otp"),
                "data", obj("0", pick(trip, "id", "truck_addr", "pickup_addr", "service_station_addr", "return_addr"),
                        "truck", List.of(obj("truck_no", truck.get("truck_no"),
                                "latitude", Store.fixed(at[0], 6), "longitude", Store.fixed(at[1], 6))),
                        "driver", List.of(obj("name", driver.get("name"), "contact_no", driver.get("contact_no"),
                                "image", db.url("driver_" + driver.get("id") + ".jpg")))));
    }

    // ---- waiting (reported by the driver, see DriverControl)

    private Map<String, Object> waitingEstimate() {
        return listAnswer(pickAll(db.waitings.where("trip_id", p("trip_id")), "id", "waiting_reason",
                "waiting_start_time", "waiting_end_time", "waiting_hour", "waiting_charges", "payment_status"),
                "No waiting reported for this trip");
    }

    private Map<String, Object> waitingPayment() {
        Map<String, String> waiting = db.waitings.get(p("waiting_id"));
        String status = p("payment_status");
        if (waiting == null || (!p("trip_id").isEmpty() && !p("trip_id").equals(waiting.get("trip_id")))
                || !List.of("0", "1", "2").contains(status)) {
            return no("Unknown waiting or payment status");
        }
        waiting.put("payment_status", status);
        return ok();
    }

    private Map<String, Object> waitingTime() {
        Map<String, String> trip = db.trips.get(p("trip_id"));
        Map<String, String> waiting = trip == null || !Store.isActive(trip) ? null
                : db.waitings.last("trip_id", trip.get("id"));
        List<Object> data = List.of(obj(
                "waiting_start_time", waiting == null ? "0" : waiting.get("waiting_start_time"),
                "waiting_end_time", waiting == null ? "0" : waiting.get("waiting_end_time")));
        return trip == null ? no("Unknown trip", "data", data) : ok("data", data);
    }

    // ---- history, notifications, profile

    private Map<String, Object> history(boolean search) {
        LocalDate from = LocalDate.MIN;
        LocalDate to = LocalDate.MAX;
        if (search) {
            try {
                DateTimeFormatter format = DateTimeFormatter.ofPattern("u-M-d");
                from = LocalDate.parse(p("from"), format);
                to = LocalDate.parse(p("to"), format);
            } catch (DateTimeParseException e) {
                return no("from and to must be dates like 2024-3-5", "data", List.of());
            }
        }
        List<Object> data = new ArrayList<>();
        List<Map<String, String>> trips = db.trips.where("user_id", p("user_id"));
        Collections.reverse(trips);
        for (Map<String, String> trip : trips) {
            LocalDate day = LocalDate.parse(trip.get("trip_date").substring(0, 10));
            if (day.isBefore(from) || day.isAfter(to)) continue;
            Map<String, Object> row = pick(trip, "id", "trip_date", "truck_addr", "pickup_addr", "service_station_addr",
                    "return_addr", "status");
            row.put("distance", trip.get("total_dist"));
            row.put("tow_crane_id", db.trucks.get(trip.get("truck_id")).get("truck_no"));
            row.put("amount", trip.get("grand_total"));
            data.add(row);
        }
        return listAnswer(data, "No trips found");
    }

    private Map<String, Object> historyDetails() {
        Map<String, String> trip = db.trips.get(p("trip_id"));
        if (trip == null) return no("Unknown trip", "data", List.of());
        Map<String, String> waiting = db.waitings.last("trip_id", trip.get("id"));
        Map<String, String> truck = db.trucks.get(trip.get("truck_id"));
        Map<String, String> vehicle = db.vehicles.get(trip.get("cust_vehicle_id"));
        Map<String, String> customer = db.customers.get(trip.get("user_id"));
        Map<String, Object> row = pick(trip, "pickup_addr", "service_station_addr", "return_addr", "truck_addr",
                "trip_date", "payment_mode", "driver_id", "service_tax", "is_canceled", "cust_vehicle_id", "is_droped",
                "status", "cancel_reason", "tran_id");
        row.putAll(obj("tripid", trip.get("id"), "distance", trip.get("total_dist"), "amount", trip.get("grand_total"),
                "tow_crane_id", truck.get("truck_no"), "supplier_id", truck.get("supplier_id"),
                "admin_cancel_reason", "", "is_accidental", vehicle == null ? "0" : vehicle.get("is_accidental"),
                "handover_name", customer == null ? "" : (customer.get("fname") + " " + customer.get("lname")).trim(),
                "waiting", waiting == null ? "0" : "1"));
        row.putAll(pick(waiting, "waiting_reason", "waiting_charges", "waiting_hour", "waiting_start_time",
                "waiting_end_time"));
        return ok("data", List.of(row));
    }

    private Map<String, Object> notificationList() {
        List<Map<String, String>> mine = db.notifications.where("user_id", p("user_id"));
        Collections.reverse(mine);
        return listAnswer(pickAll(mine, "id", "trip_id", "notification_time", "notification_msg"), "No notifications");
    }

    private Map<String, Object> profile() {
        Map<String, String> customer = db.customers.get(p("id"));
        if (customer == null) return no("Unknown user", "data", List.of());
        Map<String, Object> row = pick(customer, "id", "fname", "lname", "email", "mobile_no");
        row.put("image", customer.get("image").isEmpty() ? db.url("avatar.jpg") : customer.get("image"));
        return ok("data", List.of(row));
    }

    private Map<String, Object> updateProfile() {
        Map<String, String> customer = db.customers.get(p("user_id"));
        if (customer == null) return no("Unknown user");
        Map<String, String> owner = db.customerByMobile(p("mobile_no"));
        if (owner != null && owner != customer) return no("This mobile number belongs to another customer");
        byte[] image = null;
        if (!p("image").isEmpty() && (image = Store.decodeBase64(p("image"))) == null) return no("image is not Base64");
        for (String key : List.of("fname", "lname", "email", "mobile_no")) {
            if (!p(key).isEmpty()) {
                customer.put(key, p(key));
            }
        }
        if (image != null) {
            customer.put("image", db.saveUpload(image));
        }
        return ok("image", customer.get("image"));
    }
}
