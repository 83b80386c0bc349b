// Stand-in replacement for the booking service (api.travel.example) the app calls: the flight
// calendar, search, quote and booking, worked out from the request and the data in stubs/data.
package bookingservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

class Holidays {
    /** An answer the app gets as an HTTP error: status and the message it shows. */
    static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The people in one room: adults, children (2-17) and infants (under 2). */
    static class Party {
        int adults, children, infants, youngest = 99;

        int size() {
            return adults + children + infants;
        }

        int paying() {
            return adults + children;
        }
    }

    /** A priced quote or booking request. */
    static class Priced {
        JsonObject hotel;
        LocalDate outboundDay;
        double total;
        int paying;
    }

    final Catalogue data;
    final AtomicInteger references;

    Holidays(Catalogue data) {
        this.data = data;
        references = new AtomicInteger(data.rule("firstReference"));
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    static LocalDate date(JsonObject body, String key) {
        try {
            return LocalDate.parse(body.get(key).getAsString().substring(0, 10));
        } catch (RuntimeException e) {
            throw new Failure(400, "A valid " + key + " (yyyy-MM-dd) is required.");
        }
    }

    static int number(JsonObject body, String key) {
        try {
            return body.get(key).getAsInt();
        } catch (RuntimeException e) {
            throw new Failure(400, "A number is required for " + key + ".");
        }
    }

    static String text(JsonObject body, String key) {
        JsonElement e = body == null ? null : body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    // ---- flight calendar

    JsonObject flightCalendar(String departure, String arrival) {
        JsonArray routes = new JsonArray();
        JsonObject out = data.leg(departure, arrival), back = data.leg(arrival, departure);
        if (out != null && back != null) {
            routes.add(route(departure + " " + arrival, data.days(out, back, false)));
            routes.add(route(arrival + " " + departure, data.days(out, back, true)));
        }
        JsonObject answer = new JsonObject();
        answer.add("flightCalendar", routes);
        return answer;
    }

    static JsonObject route(String name, List<LocalDate> days) {
        Map<YearMonth, JsonArray> months = new LinkedHashMap<YearMonth, JsonArray>();
        for (LocalDate d : days)
            months.computeIfAbsent(YearMonth.from(d), m -> new JsonArray()).add(d.getDayOfMonth());
        JsonArray list = new JsonArray();
        for (Map.Entry<YearMonth, JsonArray> m : months.entrySet()) {
            JsonObject month = new JsonObject();
            month.addProperty("month", m.getKey().format(DateTimeFormatter.ofPattern("yyyyMM")));
            month.add("days", m.getValue());
            list.add(month);
        }
        JsonObject route = new JsonObject();
        route.addProperty("route", name);
        route.add("months", list);
        return route;
    }

    // ---- prices: rooms per person per night (children at childRate, infants free) plus flight seats

    double roomCost(JsonObject hotel, JsonObject room, String board, Party party, int nights) {
        double perNight = room.get("price").getAsDouble() + hotel.getAsJsonObject("boards").get(board).getAsDouble();
        return round(nights * perNight * (party.adults + data.rules.get("childRate").getAsDouble() * party.children));
    }

    static double flightCost(JsonObject out, JsonObject back, int paying) {
        return round((out.get("price").getAsDouble() + back.get("price").getAsDouble()) * paying);
    }

    // ---- search

    JsonObject search(JsonObject body) {
        LocalDate date = date(body, "DepartureDate");
        int nights = number(body, "Duration");
        int flexibility = body.has("Flexibility") ? number(body, "Flexibility") : 0;
        if (nights < 1)
            throw new Failure(400, "Duration must be at least 1 night.");
        JsonArray airports = body.getAsJsonArray("DepartureAirports");
        JsonObject departure = airports == null || airports.size() == 0 ? null : data.departure(airports.get(0).getAsString());
        if (departure == null)
            throw new Failure(400, "Unknown departure airport.");
        JsonObject destination = body.getAsJsonObject("Destination");
        JsonObject region = destination == null ? null : data.region(number(destination, "Id"));
        if (region == null)
            throw new Failure(400, "Unknown destination.");
        List<Party> parties = parties(body.getAsJsonArray("Rooms"));

        Set<Integer> resorts = new HashSet<Integer>();
        if (destination.has("Regions"))
            for (JsonElement id : destination.getAsJsonArray("Regions"))
                resorts.add(id.getAsInt());
        if (body.has("Filter") && body.getAsJsonObject("Filter").has("Resorts"))
            for (JsonElement r : body.getAsJsonObject("Filter").getAsJsonArray("Resorts"))
                resorts.add(number(r.getAsJsonObject(), "Id"));
        if (resorts.isEmpty())
            for (JsonElement r : region.getAsJsonArray("resorts"))
                resorts.add(r.getAsJsonObject().get("id").getAsInt());

        JsonArray accommodations = new JsonArray(), holidays = new JsonArray(), rooms = new JsonArray(), flights = new JsonArray();
        String home = departure.get("iata").getAsString(), away = Catalogue.airport(region);
        JsonObject out = data.leg(home, away), back = data.leg(away, home);
        LocalDate day = null;
        if (served(departure, region) && out != null && back != null && nights <= data.rule("maxNights"))
            day = pickDay(out, back, date, flexibility, nights);
        if (day != null) {
            List<JsonObject[]> found = new ArrayList<JsonObject[]>();
            Set<Integer> usedRooms = new HashSet<Integer>();
            for (JsonElement e : data.hotels) {
                JsonObject hotel = e.getAsJsonObject();
                if (!resorts.contains(hotel.get("regionId").getAsInt()) || hotel.has("minAge")
                        && parties.stream().anyMatch(p -> p.youngest < hotel.get("minAge").getAsInt()))
                    continue;
                JsonArray options = roomOptions(hotel, parties, nights, flightCost(out, back, paying(parties)), usedRooms);
                if (options.size() > 0)
                    found.add(new JsonObject[] {hotel, holiday(hotel, out, back, day, nights, options)});
            }
            found.sort((a, b) -> Double.compare(firstCost(a[1]), firstCost(b[1])));
            for (JsonObject[] f : found) {
                accommodations.add(accommodation(f[0]));
                holidays.add(f[1]);
                for (JsonElement r : f[0].getAsJsonArray("rooms"))
                    if (usedRooms.contains(r.getAsJsonObject().get("roomId").getAsInt()))
                        rooms.add(roomEntry(r.getAsJsonObject()));
            }
            if (!found.isEmpty()) {
                flights.add(Catalogue.flight(out, day));
                flights.add(Catalogue.flight(back, day.plusDays(nights)));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("numberOfResults", accommodations.size());
        answer.addProperty("duration", nights);
        answer.add("accommodations", accommodations);
        answer.add("holidays", holidays);
        answer.add("rooms", rooms);
        answer.add("flights", flights);
        return answer;
    }

    static boolean served(JsonObject departure, JsonObject region) {
        for (JsonElement id : departure.getAsJsonArray("regions"))
            if (id.getAsInt() == region.get("id").getAsInt())
                return true;
        return false;
    }

    /** The sellable day nearest the asked date within the flexibility (earlier first on a tie) whose return flies after nights. */
    LocalDate pickDay(JsonObject out, JsonObject back, LocalDate date, int flexibility, int nights) {
        for (int shift = 0; shift <= flexibility; shift++)
            for (LocalDate d : new LocalDate[] {date.minusDays(shift), date.plusDays(shift)})
                if (data.sellable(out, back, d) && Catalogue.fliesOn(back, d.plusDays(nights)))
                    return d;
        return null;
    }

    List<Party> parties(JsonArray rooms) {
        JsonObject limits = data.initial.getAsJsonObject("staticData");
        if (rooms == null || rooms.size() == 0 || rooms.size() > limits.get("maxRooms").getAsInt())
            throw new Failure(400, "Between 1 and " + limits.get("maxRooms").getAsInt() + " rooms can be searched.");
        List<Party> parties = new ArrayList<Party>();
        for (JsonElement e : rooms) {
            JsonObject room = e.getAsJsonObject();
            Party p = new Party();
            p.adults = number(room, "Adults");
            JsonArray ages = room.has("ChildAges") ? room.getAsJsonArray("ChildAges") : new JsonArray();
            for (JsonElement age : ages) {
                p.youngest = Math.min(p.youngest, age.getAsInt());
                if (age.getAsInt() < 2)
                    p.infants++;
                else if (age.getAsInt() <= 17)
                    p.children++;
                else
                    throw new Failure(400, "Children must be under 18.");
            }
            if (p.adults < 1 || p.adults > limits.get("maxAdults").getAsInt() || ages.size() > limits.get("maxAdultsPlusChildren").getAsInt()
                    || (room.has("Children") && number(room, "Children") != ages.size()))
                throw new Failure(400, "Each room needs 1 to " + limits.get("maxAdults").getAsInt() + " adults and an age for each child.");
            parties.add(p);
        }
        return parties;
    }

    static int paying(List<Party> parties) {
        int n = 0;
        for (Party p : parties)
            n += p.paying();
        return n;
    }

    /** The smallest (then cheapest) room of the hotel that sleeps the party, or null. */
    static JsonObject smallestFit(JsonObject hotel, Party party) {
        JsonObject best = null;
        for (JsonElement e : hotel.getAsJsonArray("rooms")) {
            JsonObject r = e.getAsJsonObject();
            if (fits(r, party) && (best == null || r.get("maxOccupancy").getAsInt() < best.get("maxOccupancy").getAsInt()
                    || r.get("maxOccupancy").getAsInt() == best.get("maxOccupancy").getAsInt() && r.get("price").getAsDouble() < best.get("price").getAsDouble()))
                best = r;
        }
        return best;
    }

    static boolean fits(JsonObject room, Party party) {
        return party.size() <= room.get("maxOccupancy").getAsInt();
    }

    /**
     * One option per room type of the hotel: each asked room gets that type where it fits, else the
     * smallest room that does. Options with the same set of room ids are dropped; the rest are sorted
     * by price. Each option has a cost per board of the hotel, in the hotel's board order.
     */
    JsonArray roomOptions(JsonObject hotel, List<Party> parties, int nights, double flights, Set<Integer> usedRooms) {
        List<JsonObject> options = new ArrayList<JsonObject>();
        Set<Set<Integer>> seen = new HashSet<Set<Integer>>();
        int paying = paying(parties);
        for (JsonElement e : hotel.getAsJsonArray("rooms")) {
            JsonObject type = e.getAsJsonObject();
            List<JsonObject> chosen = new ArrayList<JsonObject>();
            for (Party p : parties)
                chosen.add(fits(type, p) ? type : smallestFit(hotel, p));
            if (chosen.contains(null))
                continue;
            Set<Integer> ids = new HashSet<Integer>();
            JsonArray rooms = new JsonArray();
            JsonObject last = null;
            for (JsonObject r : chosen) {
                ids.add(r.get("roomId").getAsInt());
                if (r == last) {
                    JsonObject run = rooms.get(rooms.size() - 1).getAsJsonObject();
                    run.addProperty("quantity", run.get("quantity").getAsInt() + 1);
                } else {
                    JsonObject run = new JsonObject();
                    run.addProperty("roomId", r.get("roomId").getAsInt());
                    run.addProperty("quantity", 1);
                    rooms.add(run);
                }
                last = r;
            }
            if (!seen.add(ids))
                continue;
            JsonArray costs = new JsonArray();
            for (String board : hotel.getAsJsonObject("boards").keySet()) {
                double cost = flights;
                for (int i = 0; i < parties.size(); i++)
                    cost += roomCost(hotel, chosen.get(i), board, parties.get(i), nights);
                JsonObject c = new JsonObject();
                c.addProperty("boardCode", board);
                c.addProperty("cost", round(cost));
                c.addProperty("perPersonCost", round(cost / paying));
                costs.add(c);
            }
            JsonObject option = new JsonObject();
            option.add("rooms", rooms);
            option.add("holidayCosts", costs);
            options.add(option);
            usedRooms.addAll(ids);
        }
        options.sort((a, b) -> Double.compare(a.getAsJsonArray("holidayCosts").get(0).getAsJsonObject().get("cost").getAsDouble(),
                b.getAsJsonArray("holidayCosts").get(0).getAsJsonObject().get("cost").getAsDouble()));
        JsonArray list = new JsonArray();
        options.forEach(list::add);
        return list;
    }

    static JsonObject holiday(JsonObject hotel, JsonObject out, JsonObject back, LocalDate day, int nights, JsonArray options) {
        JsonObject h = new JsonObject();
        h.addProperty("outboundFlightId", Catalogue.flightId(out, day));
        h.addProperty("inboundFlightId", Catalogue.flightId(back, day.plusDays(nights)));
        h.addProperty("accommodationId", hotel.get("id").getAsInt());
        h.addProperty("baggageIncluded", out.get("baggageIncluded").getAsBoolean());
        h.addProperty("includedTransfer", hotel.get("transfer").getAsString());
        h.add("roomOptions", options);
        return h;
    }

    static double firstCost(JsonObject holiday) {
        return holiday.getAsJsonArray("roomOptions").get(0).getAsJsonObject().getAsJsonArray("holidayCosts").get(0)
                .getAsJsonObject().get("cost").getAsDouble();
    }

    static JsonObject accommodation(JsonObject hotel) {
        JsonObject a = new JsonObject();
        for (String key : new String[] {"id", "name", "description", "starRating", "regionId", "geoLocation", "suitableFor"})
            a.add(key, hotel.get(key));
        a.add("imageURL", hotel.getAsJsonArray("images").get(0).getAsJsonObject().get("imageUrl"));
        return a;
    }

    static JsonObject roomEntry(JsonObject room) {
        JsonObject r = new JsonObject();
        for (String key : new String[] {"roomId", "description", "type"})
            r.add(key, room.get(key));
        return r;
    }

    // ---- hotel details

    JsonObject hotelDetails(int id) {
        JsonObject hotel = data.hotel(id);
        if (hotel == null)
            throw new Failure(404, "Hotel " + id + " was not found.");
        JsonObject d = new JsonObject();
        for (String key : new String[] {"id", "name", "regionId", "starRating", "description", "descriptions", "facilities",
                "features", "images", "childAge", "geoLocation"})
            d.add(key, hotel.get(key));
        JsonArray boards = new JsonArray(), rooms = new JsonArray();
        hotel.getAsJsonObject("boards").keySet().forEach(boards::add);
        for (JsonElement r : hotel.getAsJsonArray("rooms"))
            rooms.add(roomEntry(r.getAsJsonObject()));
        d.add("availableBoards", boards);
        d.add("availableRooms", rooms);
        return d;
    }

    // ---- quote and booking

    /**
     * Prices a quote or booking request: the hotel (accommodation Id or id), its rooms with board and
     * passenger ids, the two flights (a return duration nights after the outbound) and the promo code.
     */
    Priced price(JsonObject body, String promoKey) {
        JsonObject stay = body.getAsJsonObject("accommodation");
        if (stay == null)
            throw new Failure(400, "The accommodation is missing.");
        JsonObject hotel = data.hotel(number(stay, stay.has("Id") ? "Id" : "id"));
        if (hotel == null)
            throw new Failure(404, "The hotel was not found.");
        int nights = number(body, "duration");
        JsonObject outFlight = body.getAsJsonObject("outboundFlight"), backFlight = body.getAsJsonObject("inboundFlight");
        if (outFlight == null || backFlight == null)
            throw new Failure(400, "Both flights are required.");
        int outId = number(outFlight, "flightId"), backId = number(backFlight, "flightId");
        JsonObject out = data.legOfFlight(outId), back = data.legOfFlight(backId);
        String away = Catalogue.airport(data.regionOfResort(hotel.get("regionId").getAsInt()));
        LocalDate day = Catalogue.dayOfFlight(outId);
        if (out == null || back == null || !out.get("to").getAsString().equals(away) || !back.get("from").getAsString().equals(away)
                || !back.get("to").getAsString().equals(out.get("from").getAsString())
                || !Catalogue.dayOfFlight(backId).equals(day.plusDays(nights)))
            throw new Failure(400, "These flights do not match a " + nights + "-night holiday at " + hotel.get("name").getAsString() + ".");
        if (!data.sellable(out, back, day))
            throw new Failure(400, "This departure date is no longer available.");

        Map<Integer, String> types = new HashMap<Integer, String>();
        JsonArray passengers = body.getAsJsonArray("passengers");
        if (passengers == null || passengers.size() == 0)
            throw new Failure(400, "Passengers are required.");
        for (JsonElement e : passengers) {
            String type = text(e.getAsJsonObject(), "passengerType");
            if (!type.equals("Adult") && !type.equals("Child") && !type.equals("Infant"))
                throw new Failure(400, "Passenger type must be Adult, Child or Infant.");
            if (hotel.has("minAge") && !type.equals("Adult") && (text(e.getAsJsonObject(), "dateOfBirth").length() < 10
                    || Period.between(date(e.getAsJsonObject(), "dateOfBirth"), day).getYears() < hotel.get("minAge").getAsInt()))
                throw new Failure(400, hotel.get("name").getAsString() + " only takes guests aged " + hotel.get("minAge") + " and over.");
            types.put(number(e.getAsJsonObject(), "passengerId"), type);
        }
        for (JsonObject flight : new JsonObject[] {outFlight, backFlight}) {
            Set<Integer> ids = new HashSet<Integer>();
            if (flight.has("passengers"))
                for (JsonElement p : flight.getAsJsonArray("passengers"))
                    ids.add(number(p.getAsJsonObject(), "passengerId"));
            if (!ids.equals(types.keySet()))
                throw new Failure(400, "Every passenger must be on both flights.");
        }

        JsonArray rooms = stay.getAsJsonArray("rooms");
        if (rooms == null || rooms.size() == 0)
            throw new Failure(400, "At least one room is required.");
        Priced p = new Priced();
        p.hotel = hotel;
        p.outboundDay = day;
        p.paying = (int) types.values().stream().filter(t -> !t.equals("Infant")).count();
        Set<Integer> placed = new HashSet<Integer>();
        double total = flightCost(out, back, p.paying);
        for (JsonElement e : rooms) {
            JsonObject r = e.getAsJsonObject();
            JsonObject room = Catalogue.room(hotel, number(r, "roomId"));
            if (room == null)
                throw new Failure(400, "Room " + r.get("roomId") + " is not at " + hotel.get("name").getAsString() + ".");
            String board = text(r, "boardCode");
            if (!hotel.getAsJsonObject("boards").has(board))
                throw new Failure(400, "Board '" + board + "' is not available at " + hotel.get("name").getAsString() + ".");
            Party party = new Party();
            for (JsonElement id : r.has("passengers") ? r.getAsJsonArray("passengers") : new JsonArray()) {
                String type = types.get(id.getAsInt());
                if (type == null || !placed.add(id.getAsInt()))
                    throw new Failure(400, "Passenger " + id + " is unknown or in two rooms.");
                if (type.equals("Adult"))
                    party.adults++;
                else if (type.equals("Child"))
                    party.children++;
                else
                    party.infants++;
            }
            if (party.adults < 1 || !fits(room, party))
                throw new Failure(400, room.get("description").getAsString() + " sleeps 1 to " + room.get("maxOccupancy") + " people, with an adult.");
            total += roomCost(hotel, room, board, party, nights);
        }
        if (!placed.equals(types.keySet()))
            throw new Failure(400, "Every passenger needs a room.");

        String code = text(body, promoKey);
        if (!code.isEmpty()) {
            JsonObject promo = data.promo(code);
            if (promo == null)
                throw new Failure(400, "The promo code " + code + " is not valid.");
            total -= promo.has("percent") ? round(total * promo.get("percent").getAsDouble() / 100) : promo.get("amount").getAsDouble();
        }
        p.total = round(Math.max(0, total));
        return p;
    }

    boolean depositAllowed(Priced p) {
        return ChronoUnit.DAYS.between(Catalogue.today(), p.outboundDay) >= data.rule("depositDaysAhead");
    }

    double deposit(Priced p) {
        return round(Math.min(p.total, data.rules.get("depositPerPerson").getAsDouble() * p.paying));
    }

    JsonObject quote(JsonObject body) {
        Priced p = price(body, "PromoCode");
        JsonObject price = new JsonObject();
        price.addProperty("currencyCode", data.rules.get("currencyCode").getAsString());
        price.addProperty("totalPrice", p.total);
        price.addProperty("perPersonPrice", round(p.total / p.paying));
        JsonObject answer = new JsonObject();
        answer.add("departureDate", body.get("departureDate"));
        answer.add("duration", body.get("duration"));
        answer.addProperty("isAvailable", true);
        answer.add("quotedPrice", price);
        answer.addProperty("isDepositPaymentAllowed", depositAllowed(p));
        if (depositAllowed(p)) {
            JsonObject deposit = new JsonObject();
            deposit.addProperty("depositAmount", deposit(p));
            deposit.addProperty("balanceDueDate", p.outboundDay.minusDays(data.rule("balanceDaysBefore")).toString());
            deposit.addProperty("paymentCardCharges", 0);
            answer.add("depositPayment", deposit);
        }
        if (p.hotel.has("errata"))
            answer.add("errata", p.hotel.get("errata"));
        return answer;
    }

    /** Card charge on an amount: one entry per card type. */
    JsonArray cardCharges(double amount) {
        JsonArray list = new JsonArray();
        for (JsonElement type : data.cardTypes) {
            JsonObject c = new JsonObject();
            c.add("cardType", type);
            c.addProperty("amount", round(amount * data.chargePercent(type.getAsJsonObject().get("id").getAsInt()) / 100));
            list.add(c);
        }
        return list;
    }

    /**
     * Checks the booking against its quote, priced again from the request: the quoted total plus the
     * card charge, and a payment of the full price or (when allowed) at least the deposit, plus the
     * card charge on it. Then passengers, contact and card. Answers a new reference.
     */
    JsonObject book(JsonObject body) {
        Priced p = price(body, "promoCode");
        JsonObject payment = body.getAsJsonObject("paymentDetails");
        JsonObject card = payment == null ? null : payment.getAsJsonObject("paymentCardDetail");
        JsonObject quoted = body.getAsJsonObject("quotedPrice");
        if (card == null || quoted == null)
            throw new Failure(400, "Payment details and the quoted price are required.");
        double percent = -1;
        try {
            percent = data.chargePercent(Integer.parseInt(text(card, "cardTypeId")));
        } catch (NumberFormatException e) {
        }
        if (percent < 0)
            throw new Failure(400, "Unknown card type.");
        double paid, charge = round(quoted.get("totalPrice").getAsDouble() - p.total);
        try {
            paid = Double.parseDouble(text(payment, "amount"));
        } catch (NumberFormatException e) {
            throw new Failure(400, "The payment amount is not a number.");
        }
        double base = round(paid - charge);
        boolean deposit = payment.has("isDepositPayment") && payment.get("isDepositPayment").getAsBoolean();
        if (charge < -0.02 || Math.abs(charge - round(base * percent / 100)) > 0.02 || !deposit && Math.abs(base - p.total) > 0.02)
            throw new Failure(409, String.format(Locale.ROOT, "The price or card charge does not match your quote (the holiday costs %.2f GBP). Please check and try again.", p.total));
        if (deposit && !depositAllowed(p))
            throw new Failure(400, "A deposit cannot be paid for this departure date. Please pay in full.");
        if (deposit && (base < deposit(p) - 0.02 || base > p.total + 0.02))
            throw new Failure(400, String.format(Locale.ROOT, "The deposit must be between %.2f and %.2f GBP.", deposit(p), p.total));

        int leads = 0;
        Set<Integer> infants = new HashSet<Integer>(), carried = new HashSet<Integer>();
        for (JsonElement e : body.getAsJsonArray("passengers")) {
            JsonObject pax = e.getAsJsonObject();
            if (text(pax, "title").isEmpty() || text(pax, "firstName").isEmpty() || text(pax, "surname").isEmpty() || text(pax, "dateOfBirth").isEmpty())
                throw new Failure(400, "Every passenger needs a title, first name, surname and date of birth.");
            if (pax.has("isLead") && pax.get("isLead").getAsBoolean())
                leads++;
            if (text(pax, "passengerType").equals("Infant"))
                infants.add(number(pax, "passengerId"));
            else if (pax.has("dependentPassengerId") && !pax.get("dependentPassengerId").isJsonNull())
                carried.add(number(pax, "dependentPassengerId"));
        }
        if (leads != 1)
            throw new Failure(400, "Exactly one lead passenger is required.");
        if (!infants.equals(carried))
            throw new Failure(400, "Each infant must travel with an adult.");

        JsonObject contact = body.getAsJsonObject("contactDetails");
        JsonObject address = contact == null ? null : contact.getAsJsonObject("address");
        if (address == null || text(contact, "firstName").isEmpty() || text(contact, "surname").isEmpty() || !text(contact, "emailAddress").contains("@")
                || text(contact, "mobileNumber").isEmpty() || text(address, "line1").isEmpty() || text(address, "city").isEmpty() || text(address, "postCode").isEmpty())
            throw new Failure(400, "Contact details need a name, e-mail address, phone number and address.");

        String number = text(card, "number").replace(" ", "");
        if (text(card, "holderName").isEmpty() || !luhn(number))
            throw new Failure(400, "The card number is not valid.");
        if (!text(card, "CCV").matches("\\d{3,4}"))
            throw new Failure(400, "The card security code is not valid.");
        try {
            if (YearMonth.of(Integer.parseInt(text(card, "validToYear")), Integer.parseInt(text(card, "validToMonth"))).isBefore(YearMonth.from(Catalogue.today())))
                throw new Failure(400, "The card has expired.");
        } catch (NumberFormatException | java.time.DateTimeException e) {
            throw new Failure(400, "The card expiry date is not valid.");
        }

        JsonObject answer = new JsonObject();
        answer.addProperty("bookingReference", data.rules.get("referencePrefix").getAsString() + references.getAndIncrement());
        return answer;
    }

    static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}"))
            return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }
}
