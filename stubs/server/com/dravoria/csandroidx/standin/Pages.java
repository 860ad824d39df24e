// Stand-in for the company's hosted web pages: the add-card page AddCardWebView loads
// (/Payment/Addcard?telephone=...&CompanyId=104), whose script stores the card through the card endpoint of the
// company's gateway and answers the app through its bridge, Android.csPayMessage(<Base64 of the JSON answer>);
// and the ride-tracking page a job's TripURL names (/Trip/<job number>).
package com.dravoria.csandroidx.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

final class Pages {
    private Pages() {
    }

    static void addCard(HttpExchange ex, StandInServer server) throws IOException {
        Map<String, String> q = StandInServer.query(ex.getRequestURI().getRawQuery());
        String phone = Json.digits(q.get("telephone"));
        String gateway;
        synchronized (server.store) {
            gateway = "2".equals(server.store.settings.get("PaymentType").get("Value").getAsString()) ? "PG" : "Stripe";
        }
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Add a card</title></head><body>\n"
                + "<h2>Add a payment card</h2>\n"
                + "<form id=\"card\">\n"
                + "<p><label>Name on card <input name=\"CardHolderName\" required></label></p>\n"
                + "<p><label>Card number <input name=\"CardNo\" inputmode=\"numeric\" required></label></p>\n"
                + "<p><label>Expiry month <input name=\"ExpiryMonth\" size=\"2\" required></label>\n"
                + "<label>year <input name=\"ExpiryYear\" size=\"4\" required></label></p>\n"
                + "<p><label>CVV <input name=\"Cvv\" size=\"4\" required></label></p>\n"
                + "<input type=\"hidden\" name=\"TelephoneNo\" value=\"" + phone + "\">\n"
                + "<input type=\"hidden\" name=\"CompanyId\" value=\"" + Store.COMPANY_ID + "\">\n"
                + "<p><button type=\"submit\">Save card</button></p></form>\n<p id=\"result\"></p>\n"
                + "<script>\n"
                + "document.getElementById('card').addEventListener('submit', function (e) {\n"
                + "  e.preventDefault();\n"
                + "  var body = {};\n"
                + "  new FormData(e.target).forEach(function (v, k) { body[k] = v; });\n"
                + "  fetch('/api/" + gateway + "CustomerCard', {method: 'POST', headers: {'Content-Type': 'application/json'},\n"
                + "      body: JSON.stringify(body)})\n"
                + "    .then(function (r) { return r.text(); })\n"
                + "    .then(function (text) {\n"
                + "      if (window.Android) { Android.csPayMessage(btoa(unescape(encodeURIComponent(text)))); }\n"
                + "      else { document.getElementById('result').textContent = text; }\n"
                + "    });\n"
                + "});\n"
                + "</script></body></html>\n";
        StandInServer.send(ex, 200, "text/html; charset=utf-8", html);
    }

    static void trip(HttpExchange ex, StandInServer server) throws IOException {
        String number = ex.getRequestURI().getPath().replaceAll(".*/", "");
        String text;
        synchronized (server.store) {
            Store.Job j = server.store.job(number);
            if (j == null) {
                StandInServer.send(ex, 404, "text/html; charset=utf-8", "<!DOCTYPE html><html><body><p>No such ride.</p></body></html>\n");
                return;
            }
            text = "Ride " + j.number + ": " + j.status
                    + (j.cab == null ? "" : ", " + j.cab.s("DriverName") + " in a " + j.cab.s("VehicleColor") + " "
                    + j.cab.s("VehicleMake") + " " + j.cab.s("VehicleModel") + " (" + j.cab.s("VehicleRegID") + ") at "
                    + String.format("%.5f, %.5f", j.driverLat, j.driverLng));
        }
        StandInServer.send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>Track a ride</title></head><body><p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>\n");
    }
}
