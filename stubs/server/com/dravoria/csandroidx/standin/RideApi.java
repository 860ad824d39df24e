// Stand-in booking API, home-screen and job endpoints: company data, working zone, nearby cabs, ETA, vehicle
// types and fares, promo codes, booking, cancelling, the live job, the queue, history, upcoming rides,
// feedback and complaints.
package com.dravoria.csandroidx.standin;

import com.dravoria.csandroidx.standin.StandInServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

final class RideApi {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private RideApi() {
    }

    static void register(StandInServer server, Store store, Dispatch dispatch) {
        server.route("GET", "GetCompanyInfo", false, r -> Json.envelope("", store.company));
        server.route("GET", "GetCabsCompany", false, r -> cabsCompany(store));
        server.route("GET", "GetAppVersionFromCompany", false, r -> appVersion(store));
        server.route("POST", "CheckOperationArea", false, r -> zone(store, r));
        server.route("POST", "AllCompanyCabsNearWithSeatingV2", false, r -> nearCabs(store, r));
        server.route("POST", "CompanyAvgETA", false, r -> eta(store, r));
        server.route("GET", "GetVehicleTypeFromCompany", false, r -> vehicleTypes(store));
        server.route("POST", "CalculateFareWithVehicleTypes", false, r -> fares(store, r));
        server.route("POST", "PromoCodeValidation", false, r -> promo(store, r));
        server.route("POST", "CabsBookingPost", false, r -> book(store, dispatch, r));
        server.route("POST", "CancelJob", false, r -> cancel(store, dispatch, r));
        server.route("POST", "GetJobAlive", false, r -> alive(store, r));
        server.route("POST", "JobsInQueue", false, r -> queue(store, r));
        server.route("POST", "GetJobsHistory", false, r -> history(store, r));
        server.route("POST", "GetFutureJobs", false, r -> future(store, r));
        server.route("POST", "UpdateCustomerFeedback", false, r -> feedback(store, r));
        server.route("POST", "UpdateCustomerComplain", false, r -> complain(store, r));
    }

    private static JsonObject cabsCompany(Store store) {
        JsonObject c = store.company;
        JsonArray list = new JsonArray();
        list.add(Json.obj("CompanyId", Store.COMPANY_ID, "CompanyName", c.get("CompanyName"), "PhoneNumber", c.get("PhoneNumber"),
                "Email", c.get("Email"), "Address", c.get("Address"), "City", c.get("City"), "PostCode", c.get("PostCode")));
        return Json.envelope("", list);
    }

    private static JsonObject appVersion(Store store) {
        JsonObject v = store.appVersion.deepCopy();
        v.addProperty("CompanyId", Store.COMPANY_ID);
        v.add("CompanyName", store.company.get("CompanyName"));
        JsonArray list = new JsonArray();
        list.add(v);
        return Json.envelope("", list);
    }

    private static double[] point(JsonObject body, String lat, String lng) {
        double[] p = Geo.point(Json.strOr(body, "", lat), Json.strOr(body, "", lng));
        if (p == null) {
            throw new ApiError(400, lat + " and " + lng + " must be coordinates");
        }
        return p;
    }

    private static JsonObject zone(Store store, Req r) {
        double[] p = point(r.body, "PickUpLatitude", "PickUpLongitude");
        boolean in = store.inArea(p[0], p[1]);
        return Json.envelope(in ? "" : "We are not operating in selected pickup area.", Json.obj("Result", in ? 1 : 0));
    }

    private static double[] location(JsonObject body) {
        double[] p = Geo.parse(Json.str(body, "Location"));
        if (p == null) {
            throw new ApiError(400, "Location must be \"latitude,longitude\"");
        }
        return p;
    }

    /** Free cabs within the seed's radius of the point, with at least the asked seats ("Any": all). */
    private static JsonObject nearCabs(Store store, Req r) {
        double[] p = location(r.body);
        String seating = Json.strOr(r.body, "Any", "Seating");
        int seats = seating.matches("\\d+") ? Integer.parseInt(seating) : 0;
        double radius = store.dispatch.get("nearRadiusKm").getAsDouble() * 1000;
        List<JsonElement> list = new ArrayList<>();
        for (Store.Cab c : store.freeCabsNear(p[0], p[1])) {
            double d = Geo.haversine(p[0], p[1], c.lat, c.lng);
            JsonObject type = store.vehicleType(c.typeId());
            if (d > radius || type.get("NumberOfSeats").getAsInt() < seats) {
                continue;
            }
            JsonArray points = new JsonArray();
            points.add(Json.obj("X", c.lat, "Y", c.lng));
            list.add(Json.obj("DriverId", c.driverId(), "DriverName", c.s("DriverName"), "VehicleTypeId", c.typeId(),
                    "VehicleType", type.get("Name"), "NumberOfSeats", type.get("NumberOfSeats"), "Distance", Geo.round2(d / Geo.METRES_PER_MILE),
                    "LatLong", Json.obj("Geometry", Json.obj("MPoints", points))));
        }
        return Json.envelope("", Json.array(list));
    }

    private static JsonObject eta(Store store, Req r) {
        double[] p = location(r.body);
        return Json.envelope("", Json.obj("AverageETA", store.etaMinutes(p[0], p[1])));
    }

    private static JsonObject vehicleTypes(Store store) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject v : store.vehicleTypes) {
            list.add(Json.obj("ID", v.get("ID"), "CompanyID", Store.COMPANY_ID, "Name", v.get("Name"), "Description", v.get("Description"),
                    "ViewOrder", v.get("ViewOrder"), "IsActive", true, "IsDeleted", false, "NumberOfSeats", v.get("NumberOfSeats"),
                    "CategoryName", v.get("CategoryName"), "TypeCategoryID", v.get("ID"), "IsPercentage", false, "Cost", v.get("BaseFare"),
                    "CostPercent", 0, "AdditionalCost", 0, "ActiveImage1", "", "ActiveImage2", "", "ActiveImage3", "",
                    "InactiveImage1", "", "InactiveImage2", "", "InactiveImage3", "", "PricingInfo", pricing(v)));
        }
        return Json.envelope("", Json.array(list));
    }

    private static String pricing(JsonObject type) {
        return String.format("£%.2f + £%.2f per mile, minimum £%.2f", type.get("BaseFare").getAsDouble(),
                type.get("PerMile").getAsDouble(), type.get("MinimumFare").getAsDouble());
    }

    /** A journey the way the fare and booking requests name it: the points in order and the discount. */
    static class Quote {
        final List<double[]> stops = new ArrayList<>();
        double fixed, percent;
        String promoCode = "";
        int trackingId;

        double miles() {
            return Geo.length(Geo.route(stops, 100)) / Geo.METRES_PER_MILE;
        }
    }

    /** Promo: a valid code in the request gives its campaign's discount; otherwise the amounts the request carries. */
    private static void discount(Store store, Quote q, JsonObject body, String fixedKey, String percentKey) {
        JsonObject promo = store.validPromo(Json.str(body, "PromoCode"));
        if (promo != null) {
            q.promoCode = promo.get("Code").getAsString();
            q.trackingId = promo.get("Id").getAsInt();
            q.fixed = promo.get("discount_fixed").getAsDouble();
            q.percent = promo.get("discount_rate").getAsDouble();
        } else {
            q.fixed = Json.num(body, 0, fixedKey);
            q.percent = Json.num(body, 0, percentKey);
        }
    }

    private static void addStops(Quote q, JsonObject body, String listKey) {
        JsonElement vias = body.get(listKey);
        if (vias != null && vias.isJsonArray()) {
            for (JsonElement v : vias.getAsJsonArray()) {
                double[] p = Geo.point(Json.strOr(v.getAsJsonObject(), "", "Latitude"), Json.strOr(v.getAsJsonObject(), "", "Longitude"));
                if (p == null) {
                    throw new ApiError(400, "Every in-ride stop needs coordinates");
                }
                q.stops.add(p);
            }
        }
    }

    private static JsonObject fares(Store store, Req r) {
        Quote q = new Quote();
        q.stops.add(point(r.body, "PickupLatitude", "PickupLongitude"));
        addStops(q, r.body, "Via_LatLong");
        q.stops.add(point(r.body, "DropoffLatitide", "DropoffLongitude"));
        discount(store, q, r.body, "PromocodeDiscount", "PromocodeDiscountPercent");
        double miles = q.miles();
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject v : store.vehicleTypes) {
            double cost = Store.journeyCost(v, miles);
            list.add(Json.obj("VehicleTypeId", v.get("ID"), "Fare", Store.discounted(cost, q.fixed, q.percent), "Distance", Geo.round2(miles),
                    "JourneyCost", cost, "isPriceZone", false, "tariffType", "Mileage", "tariffTypeId", 1, "farecolor", "#1ABC9C",
                    "fairType", 1, "PricingInfo", pricing(v)));
        }
        return Json.envelope("", Json.array(list));
    }

    private static JsonObject promo(Store store, Req r) {
        String code = Json.strOr(r.body, "", "PromoCode").trim();
        JsonObject p = store.validPromo(code);
        if (p == null) {
            String message = store.promo(code) != null ? "This promo code has expired" : "Invalid or Expired PromoCode";
            return Json.envelope(message, Json.obj("Code", "0", "Id", 0, "ClientId", "", "Campaign", null));
        }
        return Json.envelope("Promo code applied", Json.obj("Code", p.get("Code"), "Id", p.get("Id"), "ClientId", p.get("ClientId"),
                "Campaign", Json.obj("Name", p.get("Campaign"), "discount_fixed", p.get("discount_fixed"),
                        "discount_rate", p.get("discount_rate"), "ValidTo", p.get("ValidTo"))));
    }

    // ---- jobs

    private static JsonObject book(Store store, Dispatch dispatch, Req r) {
        JsonObject b = r.body;
        Quote q = new Quote();
        q.stops.add(point(b, "PickUpLatitude", "PickUpLongitude"));
        if (!store.inArea(q.stops.get(0)[0], q.stops.get(0)[1])) {
            throw new ApiError(400, "We are not operating in selected pickup area.");
        }
        addStops(q, b, "ViaAddress");
        if (!Json.strOr(b, "", "DestinyLatitude").trim().isEmpty()) {
            q.stops.add(point(b, "DestinyLatitude", "DestinyLongitude"));
        }
        JsonObject type = store.vehicleType(Json.integer(b, 0, "CarTypeID"));
        if (type == null) {
            throw new ApiError(400, "Unknown vehicle type");
        }
        String payment = Json.strOr(b, "Cash", "PaymentMode");
        if (payment.equalsIgnoreCase("Credit Card") && PaymentApi.usableCard(store, r.user.phone, Json.integer(b, 0, "CreditCardNo")) == null) {
            throw new ApiError(400, "The payment card was not found or has expired");
        }
        discount(store, q, b, "Promodiscount", "PromodiscountPercentage");
        Store.Job j = new Store.Job();
        j.bookedAt = LocalDateTime.now();
        String when = Json.strOr(b, "", "JourneyDateTime").trim();
        if (when.isEmpty()) {
            j.journeyTime = j.bookedAt;
        } else {
            j.journeyTime = dateTime(when);
            j.scheduled = true;
            if (j.journeyTime.isBefore(j.bookedAt)) {
                throw new ApiError(400, "The ride time is in the past");
            }
        }
        j.number = store.nextJobNumber++;
        j.user = r.user;
        j.request = b.deepCopy();
        j.type = type;
        j.stops.addAll(q.stops);
        j.miles = q.stops.size() > 1 ? q.miles() : 0;
        j.journeyCost = Store.journeyCost(type, j.miles);
        j.discountFixed = q.fixed;
        j.discountPercent = q.percent;
        j.fare = Store.discounted(j.journeyCost, q.fixed, q.percent);
        store.jobs.put(j.number, j);
        dispatch.publish(j);
        return Json.envelope(j.scheduled ? "Your ride is booked for " + when : "Taxi booked",
                Json.obj("JobNumber", String.valueOf(j.number)));
    }

    private static LocalDateTime dateTime(String text) {
        try {
            return LocalDateTime.parse(text.trim(), DATE_TIME);
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "Dates are dd/MM/yyyy HH:mm:ss");
        }
    }

    /** The rider's own job by the request's JobNumber; 400 when it is not theirs. */
    private static Store.Job ownJob(Store store, Req r) {
        Store.Job j = store.job(Json.str(r.body, "JobNumber"));
        if (j == null || j.user != r.user) {
            throw new ApiError(400, "Job not found");
        }
        return j;
    }

    private static JsonObject cancel(Store store, Dispatch dispatch, Req r) {
        Store.Job j = ownJob(store, r);
        if (j.over() || j.status.equals("Custonboard")) {
            throw new ApiError(400, "Job was not cancelled, contact operator");
        }
        j.status = "Canceled";
        j.finishedAt = LocalDateTime.now();
        if (j.cab != null) {
            j.cab.job = null;
        }
        dispatch.publish(j);
        return Json.envelope("Job cancelled", Json.obj("IsPhoneNumberAvailable", true));
    }

    /** Live: not over, and a scheduled ride only once dispatch has taken it up. */
    private static boolean live(Store.Job j) {
        return !j.over() && !(j.scheduled && j.status.equals("Pending"));
    }

    private static JsonObject alive(Store store, Req r) {
        Store.Job found = null;
        for (Store.Job j : store.jobs.values()) {
            if (j.user == r.user && live(j)) {
                found = j;
            }
        }
        if (found == null) {
            return Json.envelope("No job alive", null);
        }
        Store.Job j = found;
        Store.Cab c = j.cab;
        String payment = Json.strOr(j.request, "Cash", "PaymentMode");
        Store.Card card = payment.equalsIgnoreCase("Credit Card") ? PaymentApi.card(store, Json.integer(j.request, 0, "CreditCardNo")) : null;
        double[] dest = j.stops.size() > 1 ? j.stops.get(j.stops.size() - 1) : null;
        return Json.envelope("", Json.obj("JobNumber", j.number, "PickupAddress", Json.str(j.request, "PickupAddress"),
                "DropoffAddress", Json.str(j.request, "DropoffAddress"), "PickUpLatitude", j.stops.get(0)[0] + "",
                "PickUpLongitude", j.stops.get(0)[1] + "", "DestinyLatitude", dest == null ? "" : dest[0] + "",
                "DestinyLongitude", dest == null ? "" : dest[1] + "", "Distance", String.format("%.2f", j.miles), "Fair", j.fare,
                "CarTypeId", j.type.get("ID"), "TripURL", store.baseUrl + "/Trip/" + j.number, "DriverImage", "",
                "PaymentMethod", payment, "Reg", c == null ? "" : c.s("VehicleRegID"), "Make", c == null ? "" : c.s("VehicleMake"),
                "Model", c == null ? "" : c.s("VehicleModel"), "Colour", c == null ? "" : c.s("VehicleColor"),
                "CardType", card == null ? "" : card.type, "CardLast4Digits", card == null ? "" : card.last4));
    }

    /** The place of the rider's latest waiting ride among all rides waiting for a driver ("0": none waiting). */
    private static JsonObject queue(Store store, Req r) {
        int place = 0, ahead = 0;
        for (Store.Job j : store.jobs.values()) {
            if (j.status.equals("Pending") && !j.scheduled) {
                ahead++;
                if (j.user == r.user) {
                    place = ahead;
                }
            }
        }
        return Json.envelope("", Json.obj("JobsInQueue", String.valueOf(place)));
    }

    /** With a JobNumber: that job of the rider's; without: the rider's finished and cancelled rides, newest first. */
    private static JsonObject history(Store store, Req r) {
        List<JsonElement> rows = new ArrayList<>();
        if (r.hasBody && Json.str(r.body, "JobNumber") != null) {
            rows.add(row(ownJob(store, r)));
        } else {
            for (Store.Job j : store.jobs.values()) {
                if (j.user == r.user && j.over()) {
                    rows.add(0, row(j));
                }
            }
        }
        return Json.envelope("", Json.array(rows));
    }

    /** The rider's scheduled rides later than the given time ("dd/MM/yyyy HH:mm:ss", as bookings give theirs). */
    private static JsonObject future(Store store, Req r) {
        LocalDateTime from = dateTime(Json.need(r.body, "DateTime"));
        List<JsonElement> rows = new ArrayList<>();
        for (Store.Job j : store.jobs.values()) {
            if (j.user == r.user && j.scheduled && !j.over() && j.journeyTime.isAfter(from)) {
                JsonObject row = row(j);
                row.addProperty("Fair", j.fare);
                rows.add(row);
            }
        }
        return Json.envelope("", Json.array(rows));
    }

    /** A job as the history, trip details and rating screens read it. */
    static JsonObject row(Store.Job j) {
        Store.Cab c = j.cab;
        double[] pick = j.stops.get(0), dest = j.stops.size() > 1 ? j.stops.get(j.stops.size() - 1) : null;
        long minutes = j.startedAt != null && j.finishedAt != null ? Duration.between(j.startedAt, j.finishedAt).toMinutes() : 0;
        int total = (int) Math.round(j.fare);
        JsonObject costs = Json.obj("JourneyCost", j.journeyCost, "DiscountFixed", j.discountFixed, "DiscountPercent", j.discountPercent,
                "Fare", j.fare, "Miles", Geo.round2(j.miles), "PricingInfo", pricing(j.type));
        return Json.obj("JobNumber", j.number, "Pickup", Json.str(j.request, "PickupAddress"), "Dropoff", Json.str(j.request, "DropoffAddress"),
                "Fare", j.fare, "JourneyDateTime", j.journeyTime.format(DATE_TIME),
                "PickUpLatitude", pick[0] + "", "PickUpLongitude", pick[1] + "",
                "DestinyLatitude", dest == null ? null : dest[0] + "", "DestinyLongitude", dest == null ? null : dest[1] + "",
                "DriverId", c == null ? null : c.driverId() + "", "DriverName", c == null ? "" : c.s("DriverName"),
                "CarType", j.type.get("Name").getAsString(), "RegistrationNo", c == null ? "" : c.s("VehicleRegID"),
                "Make", c == null ? "" : c.s("VehicleMake"), "Model", c == null ? "" : c.s("VehicleModel"),
                "Colour", c == null ? "" : c.s("VehicleColor"), "DriverPicture", "",
                "DriverRate", j.driverRate == null ? 0 : j.driverRate, "CarRate", j.carRate == null ? 0 : j.carRate,
                "Distance", String.format("%.2f", j.miles), "TimeTakeToDrop", minutes + " min", "SubTotal", total, "Total", total,
                "Status", j.status, "JobCost", String.format("%.2f", j.fare), "JobCostDetails", costs,
                "Feedback", j.feedback == null ? "" : j.feedback, "ComplainType", j.complainType == null ? "" : j.complainType,
                "Complain", j.complain == null ? "" : j.complain, "FeedbackDate", j.feedbackDate == null ? "" : j.feedbackDate,
                "ComplainDate", j.complainDate == null ? "" : j.complainDate);
    }

    private static JsonObject feedback(Store store, Req r) {
        Store.Job j = ownJob(store, r);
        if (!j.finished()) {
            throw new ApiError(400, "Only a finished ride can be rated");
        }
        j.driverRate = Math.max(0, Math.min(5, Json.integer(r.body, 0, "DriverRate")));
        j.carRate = Math.max(0, Math.min(5, Json.integer(r.body, 0, "CarRate")));
        j.feedback = Json.strOr(r.body, "", "Feedback").trim();
        j.feedbackDate = LocalDate.now().format(DATE);
        j.rated = true;
        return Json.envelope("Thank you for your feedback", Json.obj("IsPhoneNumberAvailable", true));
    }

    private static JsonObject complain(Store store, Req r) {
        Store.Job j = ownJob(store, r);
        String text = Json.strOr(r.body, "", "Complain").trim();
        if (text.isEmpty()) {
            throw new ApiError(400, "Tell us what went wrong");
        }
        j.complainType = Json.strOr(r.body, "Other", "ComplainType");
        j.complain = text;
        j.complainDate = LocalDate.now().format(DATE);
        List<JsonElement> rows = new ArrayList<>();
        rows.add(row(j));
        return Json.envelope("We have received your request and will contact you shortly", Json.array(rows));
    }
}
