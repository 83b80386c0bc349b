// Stand-in replacement for the booking service (api.travel.example) the app calls: its data,
// read from the JSON files in stubs/data, and its flight schedule, worked out relative to today.
package bookingservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class Catalogue {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    final Path dir;
    final JsonObject initial;
    final JsonArray hotels;
    final JsonArray legs;
    final JsonObject rules;
    final JsonArray promos;
    final JsonObject postcodes;
    final JsonArray cardTypes;
    final JsonArray cardCharges;

    Catalogue(Path dir) throws IOException {
        this.dir = dir;
        initial = read("initial.json").getAsJsonObject();
        hotels = read("hotels.json").getAsJsonArray();
        legs = read("flights.json").getAsJsonArray();
        rules = read("rules.json").getAsJsonObject();
        promos = read("promos.json").getAsJsonArray();
        postcodes = read("postcodes.json").getAsJsonObject();
        cardTypes = read("cardtypes.json").getAsJsonArray();
        cardCharges = read("cardcharges.json").getAsJsonArray();
    }

    JsonElement read(String name) throws IOException {
        return JsonParser.parseString(text(name));
    }

    String text(String name) throws IOException {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    static LocalDate today() {
        return LocalDate.now(ZoneOffset.UTC);
    }

    static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items)
            if (e.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value))
                return e.getAsJsonObject();
        return null;
    }

    JsonObject departure(String iata) {
        return find(initial.getAsJsonArray("departureAirports"), "iata", iata);
    }

    JsonObject region(int id) {
        return find(initial.getAsJsonArray("regions"), "id", Integer.toString(id));
    }

    /** The region a resort belongs to. */
    JsonObject regionOfResort(int resortId) {
        for (JsonElement r : initial.getAsJsonArray("regions"))
            if (find(r.getAsJsonObject().getAsJsonArray("resorts"), "id", Integer.toString(resortId)) != null)
                return r.getAsJsonObject();
        return null;
    }

    static String airport(JsonObject region) {
        return region.getAsJsonArray("servedBy").get(0).getAsString();
    }

    JsonObject hotel(int id) {
        return find(hotels, "id", Integer.toString(id));
    }

    static JsonObject room(JsonObject hotel, int roomId) {
        return find(hotel.getAsJsonArray("rooms"), "roomId", Integer.toString(roomId));
    }

    JsonObject promo(String code) {
        return find(promos, "code", code.trim());
    }

    double chargePercent(int cardTypeId) {
        JsonObject c = find(cardCharges, "cardTypeId", Integer.toString(cardTypeId));
        return c == null ? -1 : c.get("percent").getAsDouble();
    }

    int rule(String name) {
        return rules.get(name).getAsInt();
    }

    // ---- flight schedule: every leg flies weekly on its days; a flight id is leg id * 100000 + epoch day

    JsonObject leg(String from, String to) {
        for (JsonElement e : legs) {
            JsonObject leg = e.getAsJsonObject();
            if (leg.get("from").getAsString().equalsIgnoreCase(from) && leg.get("to").getAsString().equalsIgnoreCase(to))
                return leg;
        }
        return null;
    }

    static boolean fliesOn(JsonObject leg, LocalDate day) {
        for (JsonElement d : leg.getAsJsonArray("days"))
            if (d.getAsString().equals(day.getDayOfWeek().name()))
                return true;
        return false;
    }

    /** Outbound days that can be sold: from tomorrow for daysAhead days, with a return within maxNights. */
    boolean sellable(JsonObject out, JsonObject back, LocalDate day) {
        if (day.isBefore(today().plusDays(1)) || day.isAfter(today().plusDays(rule("daysAhead"))) || !fliesOn(out, day))
            return false;
        for (int n = 1; n <= rule("maxNights"); n++)
            if (fliesOn(back, day.plusDays(n)))
                return true;
        return false;
    }

    /** The outbound days, or (returns = true) the return days, that a holiday on this route can use. */
    List<LocalDate> days(JsonObject out, JsonObject back, boolean returns) {
        List<LocalDate> days = new ArrayList<LocalDate>();
        LocalDate last = today().plusDays(rule("daysAhead") + (returns ? rule("maxNights") : 0));
        for (LocalDate d = today().plusDays(1); !d.isAfter(last); d = d.plusDays(1)) {
            if (!returns) {
                if (sellable(out, back, d))
                    days.add(d);
            } else if (fliesOn(back, d)) {
                for (int n = 1; n <= rule("maxNights"); n++)
                    if (sellable(out, back, d.minusDays(n))) {
                        days.add(d);
                        break;
                    }
            }
        }
        return days;
    }

    static int flightId(JsonObject leg, LocalDate day) {
        return leg.get("id").getAsInt() * 100000 + (int) day.toEpochDay();
    }

    JsonObject legOfFlight(int flightId) {
        JsonObject leg = find(legs, "id", Integer.toString(flightId / 100000));
        return leg != null && fliesOn(leg, dayOfFlight(flightId)) ? leg : null;
    }

    static LocalDate dayOfFlight(int flightId) {
        return LocalDate.ofEpochDay(flightId % 100000);
    }

    /** A flight as the search answer lists it. */
    static JsonObject flight(JsonObject leg, LocalDate day) {
        JsonObject f = new JsonObject();
        f.addProperty("flightId", flightId(leg, day));
        f.addProperty("flightNumber", leg.get("flightNumber").getAsString());
        f.addProperty("departureAirportCode", leg.get("from").getAsString());
        f.addProperty("arrivalAirportCode", leg.get("to").getAsString());
        f.addProperty("departureDateTime", day.atTime(LocalTime.parse(leg.get("time").getAsString())).format(DATE_TIME));
        f.addProperty("arrivalDateTime", day.atTime(LocalTime.parse(leg.get("time").getAsString()))
                .plusMinutes(leg.get("minutes").getAsInt()).format(DATE_TIME));
        f.addProperty("durationinmins", leg.get("minutes").getAsInt());
        f.addProperty("airline", leg.get("airline").getAsString());
        f.addProperty("freeChildPlacesAvailable", 0);
        f.addProperty("isTravelDocumentationRequired", leg.get("isTravelDocumentationRequired").getAsBoolean());
        return f;
    }
}
