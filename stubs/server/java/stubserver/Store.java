/*
 * Replacement for the app's web backend (stubs/server): its in-memory store. Seeded at start from
 * stubs/server/data.json (catalogue, venues with spaces, contacts and packages, one user); everything the
 * app sends is kept here. Fields are public so that tests can read and change the state.
 */
package stubserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

	/** A catalogue entry: occasion, venue type, service type, locality, or budget range (id = value, name = field). */
	public static class Item {
		public String id, name, active = "1", order = "1";
	}

	public static class City extends Item {
		public final List<Item> localities = new ArrayList<>();
	}

	public static class Venue {
		public String id, name;
		public final List<Space> spaces = new ArrayList<>();
	}

	public static class Space {
		public String id, name, address, city, locality, venueType, image, active = "1";
		public int capacity, minCapacity, minPrice;
		public Venue venue;
		public final List<Contact> contacts = new ArrayList<>();
		public final List<Pkg> packages = new ArrayList<>();
	}

	public static class Contact {
		public String fname, lname, email, phone1, phone2;
	}

	public static class Pkg {
		public String id, title, price, remarks;
		public final List<String> files = new ArrayList<>();
	}

	public static class User {
		public String id, fname, lname = "", email, phone = "", password = "", city = "", social = "", notification = "", imei = "";
		/** The photo that EditProfile stored (decoded Base64), or null. */
		public byte[] photo;
	}

	public static class Quote {
		public String id, userId, occasion, city, startDate, flexible, budget, budgetCriteria, info, fname, contact, email;
		public String meal = "", drinks = "", source;
		public int capacity;
		public final List<String> localities = new ArrayList<>(), venueTypes = new ArrayList<>(), services = new ArrayList<>();
		public final List<Option> options = new ArrayList<>();
		public LocalDateTime created;
	}

	/** A space offered for a quote. leadAccept: "1" available, "0" not available, "2" reply awaited. */
	public static class Option {
		public String id, quoteId, spaceId, leadAccept = "2", quoteFlag = "1", remarks = "", finalPrice, venueStatus = "1";
		public int calls, messages;
	}

	public static class Feed {
		public String id, userId, type, title, message, quoteId;
		public LocalDateTime created, updated;
		public final List<String> spaces = new ArrayList<>();
	}

	/** A message of a conversation; venueId "0" is the conversation with the admin. from: "user", "venue" or "admin". */
	public static class Message {
		public String id, userId, venueId, from, text;
		public LocalDateTime created;
	}

	/** kind: "service" or "caterer"; fields: the form as sent (without the token). */
	public static class Inquiry {
		public String id, kind, userId;
		public final Map<String, String> fields = new LinkedHashMap<>();
	}

	/** What RegisterAppId received (userId null when the token was empty). */
	public static class Registration {
		public String userId, regid, imei, type;
	}

	public final List<City> cities = new ArrayList<>();
	public final List<Item> occasions = new ArrayList<>(), venueTypes = new ArrayList<>(), budgets = new ArrayList<>(), serviceTypes = new ArrayList<>();
	public final List<Venue> venues = new ArrayList<>();
	public final List<Space> spaces = new ArrayList<>();
	public final List<User> users = new ArrayList<>();
	/** Every token handed out by a sign-in, with its user. */
	public final Map<String, User> tokens = new HashMap<>();
	public final List<Quote> quotes = new ArrayList<>();
	public final List<Feed> feed = new ArrayList<>();
	public final List<Message> messages = new ArrayList<>();
	public final List<Inquiry> inquiries = new ArrayList<>();
	public final List<Registration> registrations = new ArrayList<>();
	/** The "data" strings that SaveMobileData received. */
	public final List<String> mobileData = new ArrayList<>();
	/** Mails the server "sent" (forgotten password), as "to: text". */
	public final List<String> mails = new ArrayList<>();
	private int ids;

	/** Empties the store and fills it from the seed file's JSON. */
	public synchronized void seed(JSONObject d) throws JSONException {
		for (List<?> l : List.of(cities, occasions, venueTypes, budgets, serviceTypes, venues, spaces, users, quotes, feed, messages, inquiries, registrations, mobileData, mails))
			l.clear();
		tokens.clear();
		ids = 1000;
		JSONArray a = d.getJSONArray("cities");
		for (int i = 0; i < a.length(); i++) {
			JSONObject c = a.getJSONObject(i);
			City city = item(new City(), c);
			JSONArray l = c.getJSONArray("localities");
			for (int j = 0; j < l.length(); j++)
				city.localities.add(item(new Item(), l.getJSONObject(j)));
			cities.add(city);
		}
		items(d.getJSONArray("occasions"), occasions);
		items(d.getJSONArray("venue_types"), venueTypes);
		items(d.getJSONArray("budgets"), budgets);
		items(d.getJSONArray("service_types"), serviceTypes);
		a = d.getJSONArray("venues");
		for (int i = 0; i < a.length(); i++) {
			JSONObject v = a.getJSONObject(i);
			Venue venue = new Venue();
			venue.id = v.getString("id");
			venue.name = v.getString("name");
			JSONArray s = v.getJSONArray("spaces");
			for (int j = 0; j < s.length(); j++) {
				JSONObject o = s.getJSONObject(j);
				Space sp = new Space();
				sp.id = o.getString("id");
				sp.name = o.getString("name");
				sp.address = o.getString("address");
				sp.city = o.getString("city");
				sp.locality = o.getString("locality");
				sp.venueType = o.getString("venue_type");
				sp.capacity = o.getInt("capacity");
				sp.minCapacity = o.getInt("min_capacity");
				sp.minPrice = o.getInt("min_price");
				sp.image = o.getString("image");
				sp.active = o.optString("active", "1");
				sp.venue = venue;
				JSONArray c = o.getJSONArray("contacts");
				for (int k = 0; k < c.length(); k++) {
					JSONObject p = c.getJSONObject(k);
					Contact ct = new Contact();
					ct.fname = p.getString("fname");
					ct.lname = p.getString("lname");
					ct.email = p.getString("email");
					ct.phone1 = p.getString("phone1");
					ct.phone2 = p.optString("phone2", "");
					sp.contacts.add(ct);
				}
				JSONArray g = o.getJSONArray("packages");
				for (int k = 0; k < g.length(); k++) {
					JSONObject p = g.getJSONObject(k);
					Pkg pk = new Pkg();
					pk.id = p.getString("id");
					pk.title = p.getString("title");
					pk.price = p.getString("price");
					pk.remarks = p.getString("remarks");
					JSONArray f = p.getJSONArray("files");
					for (int m = 0; m < f.length(); m++)
						pk.files.add(f.getString(m));
					sp.packages.add(pk);
				}
				venue.spaces.add(sp);
				spaces.add(sp);
			}
			venues.add(venue);
		}
		a = d.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = new User();
			u.id = o.getString("id");
			u.fname = o.getString("fname");
			u.lname = o.getString("lname");
			u.email = o.getString("email");
			u.password = o.getString("password");
			u.phone = o.getString("phone");
			users.add(u);
		}
	}

	private static <T extends Item> T item(T it, JSONObject o) throws JSONException {
		it.id = o.getString("id");
		it.name = o.getString("name");
		it.active = o.optString("active", "1");
		it.order = o.optString("order", "1");
		return it;
	}

	private static void items(JSONArray a, List<Item> to) throws JSONException {
		for (int i = 0; i < a.length(); i++)
			to.add(item(new Item(), a.getJSONObject(i)));
	}

	/** A new id, unique across everything the server creates. */
	public synchronized String nextId() {
		return String.valueOf(++ids);
	}

	public static <T extends Item> T find(List<T> list, String id) {
		return find(list, it -> it.id, id);
	}

	/** The first of the list whose key is the value, or null. */
	static <T> T find(List<T> list, Function<T, String> key, String value) {
		for (T it : list)
			if (key.apply(it).equals(value))
				return it;
		return null;
	}

	public City city(String id) {
		return find(cities, id);
	}

	public Item locality(String id) {
		for (City c : cities) {
			Item l = find(c.localities, id);
			if (l != null)
				return l;
		}
		return null;
	}

	public Space space(String id) {
		return find(spaces, s -> s.id, id);
	}

	public Venue venue(String id) {
		return find(venues, v -> v.id, id);
	}

	public User user(String id) {
		return find(users, u -> u.id, id);
	}

	public User userByEmail(String email) {
		for (User u : users)
			if (u.email.equalsIgnoreCase(email.trim()))
				return u;
		return null;
	}

	public Quote quote(String id) {
		return find(quotes, q -> q.id, id);
	}

	/** Adds a feed entry for the quote's user (what the server does as things happen; tests may add venue replies). */
	public Feed addFeed(Quote q, String type, String title, String message, List<String> spaceNames) {
		Feed f = new Feed();
		f.id = nextId();
		f.userId = q.userId;
		f.type = type;
		f.title = title;
		f.message = message;
		f.quoteId = q.id;
		f.created = f.updated = LocalDateTime.now();
		f.spaces.addAll(spaceNames);
		feed.add(f);
		return f;
	}

	/** Makes the space an option of the quote unless it is one already; answers the new option or null. */
	public Option addOption(Quote q, Space s) {
		for (Option o : q.options)
			if (o.spaceId.equals(s.id))
				return null;
		Option o = new Option();
		o.id = nextId();
		o.quoteId = q.id;
		o.spaceId = s.id;
		o.finalPrice = String.valueOf(s.minPrice);
		q.options.add(o);
		return o;
	}

	public Message addMessage(String userId, String venueId, String from, String text) {
		Message m = new Message();
		m.id = nextId();
		m.userId = userId;
		m.venueId = venueId;
		m.from = from;
		m.text = text;
		m.created = LocalDateTime.now();
		messages.add(m);
		return m;
	}
}
