// Stand-in for the taxi dispatch system and the driver's app, which are other machines: it keeps each job's
// node /Jobs/<number> in the Firebase Realtime Database (the stand-in in stubs/lib) in the shape the app's
// JobCreateModel reads, and offers runs and tests a small driver control: assign a cab from the seed fleet,
// move it, take the rider on board, finish the ride.
package com.dravoria.csandroidx.standin;

import com.google.firebase.database.FirebaseDatabase;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Dispatch {
    private final Store store;
    final Map<Integer, Map<String, Object>> written = new LinkedHashMap<>();

    Dispatch(Store store) {
        this.store = store;
    }

    /** The number of the latest job booked, or null. */
    public String lastJob() {
        synchronized (store) {
            return store.jobs.isEmpty() ? null : String.valueOf(store.nextJobNumber - 1);
        }
    }

    public String status(String job) {
        synchronized (store) {
            return find(job).status;
        }
    }

    /** The node last written to /Jobs/<job>, or null. */
    public Map<String, Object> node(String job) {
        synchronized (store) {
            return written.get(Integer.parseInt(job.trim()));
        }
    }

    /** A value the booking carried to dispatch (e.g. "Notes", "PaymentMode", "JourneyDateTime"), or null. */
    public String booked(String job, String key) {
        synchronized (store) {
            return Json.str(find(job).request, key);
        }
    }

    /** A driver takes the job: the nearest free cab of the booked type (else any), status "Accepted". */
    public void accept(String job) {
        synchronized (store) {
            Store.Job j = find(job);
            if (!j.status.equals("Pending") && !j.status.equals("Pulled")) {
                throw new IllegalStateException("job " + job + " is " + j.status);
            }
            double[] pick = j.stops.get(0);
            Store.Cab cab = null;
            for (Store.Cab c : store.freeCabsNear(pick[0], pick[1])) {
                if (cab == null || (c.typeId() == j.type.get("ID").getAsInt() && cab.typeId() != c.typeId())) {
                    cab = c;
                }
            }
            if (cab == null) {
                throw new IllegalStateException("no free cab for job " + job);
            }
            cab.job = j.number;
            j.cab = cab;
            j.status = "Accepted";
            place(j, cab.lat, cab.lng);
        }
    }

    /** The driver's position changes (ETA follows: to the pickup before boarding, to the destination after). */
    public void moveDriver(String job, double lat, double lng) {
        synchronized (store) {
            Store.Job j = find(job);
            if (j.cab == null || j.over()) {
                throw new IllegalStateException("job " + job + " has no driver on the way");
            }
            place(j, lat, lng);
        }
    }

    /** The driver waits at the pickup: status "Waitforcustomer". */
    public void arrive(String job) {
        synchronized (store) {
            Store.Job j = step(job, "Waitforcustomer", "Accepted");
            place(j, j.stops.get(0));
        }
    }

    /** The rider is in the cab at the pickup: status "Custonboard". */
    public void onBoard(String job) {
        synchronized (store) {
            Store.Job j = step(job, "Custonboard", "Accepted", "Waitforcustomer");
            j.startedAt = LocalDateTime.now();
            place(j, j.stops.get(0));
        }
    }

    /** The ride ends at the destination and the fare is accepted: status "AcceptCost"; the job goes into the history. */
    public void finish(String job) {
        synchronized (store) {
            Store.Job j = step(job, "AcceptCost", "Custonboard");
            j.finishedAt = LocalDateTime.now();
            j.cab.job = null;
            place(j, j.stops.get(j.stops.size() - 1));
        }
    }

    /** Any other state the dispatch system may set (e.g. "NoAnswer", "Pulled", "Rejected"). */
    public void setStatus(String job, String status) {
        synchronized (store) {
            Store.Job j = find(job);
            j.status = status;
            if (j.over()) {
                j.finishedAt = LocalDateTime.now();
                if (j.cab != null) {
                    j.cab.job = null;
                }
            }
            publish(j);
        }
    }

    /** A job with a driver, in one of the given states, moved to the next. */
    private Store.Job step(String job, String to, String... from) {
        Store.Job j = find(job);
        if (j.cab == null || !Arrays.asList(from).contains(j.status)) {
            throw new IllegalStateException("job " + job + " is " + j.status);
        }
        j.status = to;
        return j;
    }

    private void place(Store.Job j, double[] at) {
        place(j, at[0], at[1]);
    }

    private void place(Store.Job j, double lat, double lng) {
        j.driverLat = lat;
        j.driverLng = lng;
        j.cab.lat = lat;
        j.cab.lng = lng;
        double[] target = j.status.equals("Custonboard") ? j.stops.get(j.stops.size() - 1) : j.stops.get(0);
        double metres = Geo.haversine(lat, lng, target[0], target[1]);
        j.eta = j.over() || metres < 50 ? 0 : store.driveMinutes(metres);
        publish(j);
    }

    private Store.Job find(String job) {
        Store.Job j = store.job(job);
        if (j == null) {
            throw new IllegalArgumentException("no job " + job);
        }
        return j;
    }

    /** Writes the job's node, as the dispatch system does on every change. */
    void publish(Store.Job j) {
        Map<String, Object> node = node(j);
        written.put(j.number, node);
        try {
            FirebaseDatabase.getInstance().getReference("Jobs").child(String.valueOf(j.number)).setValue(node);
        } catch (LinkageError | RuntimeException e) {
            // Run alone (outside the app's process) there is no database to write to.
            System.err.println("stand-in dispatch: /Jobs/" + j.number + " not written: " + e);
        }
    }

    private Map<String, Object> node(Store.Job j) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("CompanyID", Store.COMPANY_ID);
        n.put("CompanyName", store.company.get("CompanyName").getAsString());
        n.put("CompanyPhoneNumber", Long.parseLong(Json.digits(store.company.get("PhoneNumber").getAsString())));
        n.put("JobNumber", j.number);
        n.put("JobStatus", j.status);
        n.put("JobCost", j.fare);
        n.put("JobDistance", Geo.round2(j.miles));
        n.put("ETA", j.eta);
        n.put("TripURL", store.baseUrl + "/Trip/" + j.number);
        n.put("rated", j.rated);
        n.put("PickUpAddress", address(Json.strOr(j.request, "", "PickupAddress"), j.stops.get(0)));
        if (j.stops.size() > 1) {
            n.put("DestinyAddress", address(Json.strOr(j.request, "", "DropoffAddress"), j.stops.get(j.stops.size() - 1)));
        }
        n.put("VehicleType", j.type.get("Name").getAsString());
        n.put("VehicleTypeID", j.type.get("ID").getAsInt());
        if (j.cab != null) {
            Store.Cab c = j.cab;
            n.put("DriverID", c.driverId());
            n.put("DriverRatingID", c.driverId());
            n.put("DriverName", c.s("DriverName"));
            n.put("DriverRating", c.s("DriverRating"));
            n.put("DriverPicture", "");
            n.put("DriverStatus", j.over() ? "Available" : "Busy");
            n.put("DriverLocation", latLng(j.driverLat, j.driverLng));
            n.put("VehicleID", c.seed.get("VehicleID").getAsInt());
            n.put("VehicleMake", c.s("VehicleMake"));
            n.put("VehicleModel", c.s("VehicleModel"));
            n.put("VehicleColor", c.s("VehicleColor"));
            n.put("VehicleRegID", c.s("VehicleRegID"));
            n.put("VehicleSeats", store.vehicleType(c.typeId()).get("NumberOfSeats").getAsInt());
        }
        return n;
    }

    private static Map<String, Object> address(String text, double[] p) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("CompleteAddress", text);
        a.put("Coordinates", latLng(p[0], p[1]));
        return a;
    }

    private static Map<String, Object> latLng(double lat, double lng) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Latitude", lat);
        m.put("Longitude", lng);
        return m;
    }
}
