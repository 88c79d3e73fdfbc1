// Stand-in for the towing service's web service: its plain control under /stub/, which plays the
// tow truck's driver app (another machine) for a trip, and the customer's phone for the SMS.
// Not the real service.
//   /stub/driver?trip_id=..&event=picked_up        click_action 1
//   /stub/driver?trip_id=..&event=dropped          click_action 2
//   /stub/driver?trip_id=..&event=waiting&reason=..&hours=N[&start=HH:mm]  click_action 7
//   /stub/driver?request_id=..&event=no_truck      click_action 6
//   /stub/sms?mobile_no=..                         the last OTP texted to that number
//   /stub/gateway?order_id=..&pay=1                the payment gateway takes the order as paid (Gateway)
//   /stub/reset                                    forgets all posted data
// Each driver event records the customer's notification and logs the push (message, click_action).
package stubs.backend;

import static stubs.backend.Json.obj;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;

final class DriverControl {
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss");

    private final Store db;
    private final Map<String, String> query;

    DriverControl(Store db, Map<String, String> query) {
        this.db = db;
        this.query = query;
    }

    private String q(String key) {
        return query.getOrDefault(key, "").trim();
    }

    Server.Reply handle(String path) {
        switch (path) {
            case "/stub/reset":
                db.reset();
                Gateway.reset();
                System.out.println("STUB state reset");
                return Server.Reply.json(200, obj("ok", "1"));
            case "/stub/sms":
                String otp = db.lastOtpByMobile.get(q("mobile_no"));
                return otp == null ? error(404, "No SMS was sent to " + q("mobile_no"))
                        : Server.Reply.json(200, obj("ok", "1", "mobile_no", q("mobile_no"), "otp", otp));
            case "/stub/driver":
                return driverEvent();
            case "/stub/gateway":
                return Gateway.pay(q("order_id"), q("pay"));
            default:
                return error(404, "Unknown control " + path);
        }
    }

    private static Server.Reply error(int status, String message) {
        return Server.Reply.json(status, obj("ok", "0", "error", message));
    }

    private Server.Reply driverEvent() {
        String event = q("event");
        if (event.equals("no_truck")) return noTruck();
        Map<String, String> trip = db.trips.get(q("trip_id"));
        if (!event.equals("picked_up") && !event.equals("dropped") && !event.equals("waiting")) {
            return error(400, "event must be waiting, picked_up, dropped or no_truck");
        }
        if (trip == null) return error(404, "Unknown trip_id '" + q("trip_id") + "'");
        Map<String, String> truck = db.trucks.get(trip.get("truck_id"));
        String status = trip.get("status");
        if (event.equals("picked_up")) {
            if (!status.equals("booked")) return error(409, "The trip is " + status + ", not booked");
            trip.put("status", "picked_up");
            trip.put("picked_up_at", Store.now());
            db.moveTruck(truck.get("id"), Store.num(trip, "pickup_lat"), Store.num(trip, "pickup_lng"), trip.get("pickup_addr"));
            return pushed(event, trip, "1", "Your vehicle has been picked up by tow truck " + truck.get("truck_no") + ".");
        }
        if (event.equals("dropped")) {
            if (!status.equals("picked_up")) return error(409, "The trip is " + status + ", not picked_up");
            trip.put("status", "dropped");
            trip.put("is_droped", "1");
            trip.put("dropped_at", Store.now());
            db.moveTruck(truck.get("id"), Store.num(trip, "station_lat"), Store.num(trip, "station_lng"),
                    trip.get("service_station_addr"));
            db.freeTruck(truck.get("id"));
            return pushed(event, trip, "2", "Your vehicle has been dropped at " + trip.get("service_station_addr") + ".");
        }
        if (!Store.isActive(trip)) return error(409, "The trip is " + status);
        return waiting(trip);
    }

    /** Waiting for hours=N from start (default now), charged per hour. */
    private Server.Reply waiting(Map<String, String> trip) {
        LocalTime start;
        long hours;
        try {
            start = q("start").isEmpty() ? LocalTime.now().withNano(0) : LocalTime.parse(q("start"), DateTimeFormatter.ofPattern("H:mm[:ss]"));
            hours = Long.parseLong(q("hours"));
        } catch (DateTimeParseException | NumberFormatException e) {
            return error(400, "waiting needs hours=N, and start as HH:mm if given");
        }
        if (hours < 1 || hours > 24) return error(400, "waiting hours must be 1 to 24");
        LocalTime end = start.plusHours(hours);
        String reason = q("reason").isEmpty() ? "Waiting at the pickup location" : q("reason");
        String charges = Store.fixed(hours * db.number("waiting_rate_per_hour"), 2);
        Map<String, String> waiting = db.waitings.insert(Store.row("trip_id", trip.get("id"), "waiting_reason", reason,
                "waiting_start_time", start.format(CLOCK), "waiting_end_time", end.format(CLOCK),
                "waiting_hour", String.valueOf(hours), "waiting_charges", charges, "payment_status", "",
                "created", Store.now()));
        Server.Reply reply = pushed("waiting", trip, "7", "Your tow truck driver reports waiting: " + reason + ", "
                + hours + " hour(s) from " + start.format(CLOCK) + ", charges Rs " + charges + ".");
        System.out.println("STUB waiting " + waiting.get("id") + " recorded for trip " + trip.get("id"));
        return reply;
    }

    private Server.Reply noTruck() {
        Map<String, String> request = db.requests.get(q("request_id"));
        if (request == null) return error(404, "Unknown request_id '" + q("request_id") + "'");
        if (!request.get("status").equals("matched")) return error(409, "The request is " + request.get("status"));
        request.put("status", "no_truck");
        db.freeTruck(request.get("truck_id"));
        Map<String, Object> push = db.notifyCustomer(request.get("user_id"), "", request.get("id"), "6",
                "Sorry, no tow truck is available for your request " + request.get("id") + ".");
        return Server.Reply.json(200, obj("ok", "1", "event", "no_truck", "trip_id", "",
                "request_id", request.get("id"), "push", push));
    }

    private Server.Reply pushed(String event, Map<String, String> trip, String clickAction, String text) {
        Map<String, Object> push = db.notifyCustomer(trip.get("user_id"), trip.get("id"), trip.get("request_id"),
                clickAction, text);
        return Server.Reply.json(200, obj("ok", "1", "event", event, "trip_id", trip.get("id"),
                "request_id", trip.get("request_id"), "status", trip.get("status"), "push", push));
    }
}
