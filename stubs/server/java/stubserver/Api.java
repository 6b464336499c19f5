/*
 * Replacement for the app's web backend (stubs/server): the app's JSON endpoints under
 * /website/api/ (www.eventhost.example, and RegisterAppId of www.eventdesk.example), plus the sign-up.
 * Every answer is computed from the Store.
 */
package stubserver;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.Store.City;
import stubserver.Store.Contact;
import stubserver.Store.Feed;
import stubserver.Store.Inquiry;
import stubserver.Store.Item;
import stubserver.Store.Message;
import stubserver.Store.Option;
import stubserver.Store.Pkg;
import stubserver.Store.Quote;
import stubserver.Store.Registration;
import stubserver.Store.Space;
import stubserver.Store.User;

public class Api {

	/** The errors text on which the app signs the user out. */
	public static final String TOKEN_NOT_MATCH = "Token do not match!";
	static final int PAGE = 10;
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
	static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.US);
	static final DateTimeFormatter CHAT = DateTimeFormatter.ofPattern("dd MMM HH:mm", Locale.US);
	static final SecureRandom RANDOM = new SecureRandom();

	/** An error answer: {"success":false,"errors":text} plus extra keys. */
	static class Fail extends RuntimeException {
		final JSONObject body;

		Fail(String errors, Object... extra) {
			super(errors);
			body = o("success", false, "errors", errors);
			put(body, extra);
		}
	}

	final Store s;

	Api(Store s) {
		this.s = s;
	}

	/** Answers the call to /website/api/<path> with parameters p, or null when there is no such endpoint. */
	JSONObject call(String path, Map<String, String> p) {
		synchronized (s) {
			try {
				return switch (path.toLowerCase(Locale.ROOT)) {
				case "userlogin/login" -> login(p);
				case "userlogin/forgot" -> forgot(p);
				case "userlogin/sociallogin" -> social(p);
				case "userlogin/signup" -> signup(p);
				case "usersettings/savecity" -> saveCity(p);
				case "userregisterapp/registerappid" -> registerApp(p);
				case "global/savemobiledata" -> mobileData(p);
				case "global/allcities" -> cities();
				case "global/alloccasion" -> catalogue(s.occasions, "occasion");
				case "global/allvenuetype" -> catalogue(s.venueTypes, "spacetype");
				case "global/budgetrange" -> budgets();
				case "global/alleventservicetype" -> ok(serviceTypes());
				case "userevents/getquotesteptwo" -> stepTwo(p);
				case "userevents/getquotestepone" -> ok(newQuote(p, need(p, true), "capture").id);
				case "userevents/getquotesteponelogin" -> stepOneLogin(p);
				case "userevents/saveadditional" -> saveAdditional(p);
				case "userevents/searchspace" -> searchSpace(p);
				case "userevents/savespaces" -> saveSpaces(p);
				case "userevents/thanks" -> thanks(p);
				case "userevents/myevents" -> myEvents(p);
				case "eventoptions/veiwoptions" -> viewOptions(p);
				case "eventoptions/veiwvenuedetail" -> venueDetail(p);
				case "userevents/updatecallmsgcount" -> callCount(p);
				case "findvenues/searchvenue" -> searchVenue(p);
				case "findvenues/selectedoptions" -> selectedOptions(p);
				case "userfeed/userfeed" -> userFeed(p);
				case "usersettings/editprofile" -> editProfile(p);
				case "usersettings/changepassword" -> changePassword(p);
				case "userserviceinquiry/getinquiry" -> inquiry(p, "service");
				case "usercatererinquiry/getinquiry" -> inquiry(p, "caterer");
				case "usermessaging/viewallmessage" -> allMessages(p);
				case "usermessaging/viewconversation" -> conversation(p);
				case "usermessaging/sendmessage" -> sendMessage(p);
				default -> null;
				};
			} catch (Fail f) {
				return f.body;
			}
		}
	}

	// ---- JSON helpers

	static JSONObject o(Object... kv) {
		return put(new JSONObject(), kv);
	}

	static JSONObject put(JSONObject j, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2)
				j.put((String) kv[i], kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return j;
	}

	static JSONObject ok(Object data) {
		return o("success", true, "data", data, "errors", "");
	}

	static JSONArray strings(List<String> l) {
		return new JSONArray(l);
	}

	static String venues(int n) {
		return n + (n == 1 ? " venue" : " venues");
	}

	// ---- parameters and checks

	static String get(Map<String, String> p, String name) {
		String v = p.get(name);
		return v == null ? "" : v.trim();
	}

	static String required(Map<String, String> p, String name, String what) {
		String v = get(p, name);
		if (v.isEmpty())
			throw new Fail("Please enter " + what);
		return v;
	}

	static int number(Map<String, String> p, String name, String what) {
		try {
			int n = Integer.parseInt(get(p, name));
			if (n > 0)
				return n;
		} catch (NumberFormatException e) {
			// falls through to the error
		}
		throw new Fail("Please enter a valid " + what);
	}

	static LocalDate date(Map<String, String> p, String name) {
		try {
			return LocalDate.parse(get(p, name));
		} catch (DateTimeParseException e) {
			throw new Fail("Please choose a valid date");
		}
	}

	static int page(Map<String, String> p) {
		try {
			return Math.max(1, Integer.parseInt(get(p, "page")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	static <T> List<T> page(List<T> l, Map<String, String> p) {
		int from = (page(p) - 1) * PAGE;
		return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + PAGE));
	}

	/** The comma-separated ids of a list parameter. */
	static List<String> ids(String v) {
		List<String> l = new ArrayList<>();
		for (String id : v.split(","))
			if (!id.trim().isEmpty() && !l.contains(id.trim()))
				l.add(id.trim());
		return l;
	}

	/** The user of the token, or null when no token was sent; an unknown token fails (with the sentinel if the caller handles it). */
	User who(Map<String, String> p, boolean sentinel) {
		String token = get(p, "token");
		if (token.isEmpty())
			return null;
		User u = s.tokens.get(token);
		if (u == null)
			throw new Fail(sentinel ? TOKEN_NOT_MATCH : "Your session has ended, please sign in again");
		return u;
	}

	User need(Map<String, String> p, boolean sentinel) {
		User u = who(p, sentinel);
		if (u == null)
			throw new Fail("Please sign in first");
		return u;
	}

	/** The quote of quote_req_id: u's own, or without a user one made signed out ("login"). */
	Quote quote(Map<String, String> p, User u) {
		Quote q = s.quote(get(p, "quote_req_id"));
		if (q == null || (u == null ? !q.source.equals("login") : !q.userId.equals(u.id)))
			throw new Fail("No such event");
		return q;
	}

	static <T extends Item> T known(List<T> list, String id, String what) {
		T it = Store.find(list, id);
		if (it == null)
			throw new Fail("Please choose a valid " + what);
		return it;
	}

	Space space(String id) {
		Space sp = s.space(id);
		if (sp == null || !sp.active.equals("1"))
			throw new Fail("No such venue");
		return sp;
	}

	// ---- accounts

	/** The sign-in answer of u with a new token; social: "fb" or "gp" for a social sign-in, else null. */
	JSONObject account(User u, String social) {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b)
			token.append(String.format("%02x", x));
		s.tokens.put(token.toString(), u);
		JSONObject d = o("user_id", u.id, "user_fname", u.fname, "user_lname", u.lname, "user_email", u.email, "user_phone1", u.phone);
		if (social != null)
			put(d, "social_login", social);
		return ok(put(d, "user_photo", u.photo == null ? "" : "user_" + u.id + ".png", "token", token.toString()));
	}

	User newUser(String fname, String lname, String email) {
		User u = new User();
		u.id = s.nextId();
		u.fname = fname;
		u.lname = lname;
		u.email = email;
		s.users.add(u);
		return u;
	}

	JSONObject login(Map<String, String> p) {
		User u = s.userByEmail(get(p, "e"));
		String pass = p.getOrDefault("p", "");
		if (u == null || pass.isEmpty() || !pass.equals(u.password))
			throw new Fail("Invalid e-mail or password");
		u.imei = get(p, "imei");
		return account(u, null);
	}

	JSONObject forgot(Map<String, String> p) {
		User u = s.userByEmail(get(p, "e"));
		if (u == null)
			throw new Fail("No account with this e-mail");
		u.password = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36).substring(0, 8);
		s.mails.add(u.email + ": Your new password is " + u.password);
		return ok("Your new password has been sent to " + u.email);
	}

	JSONObject social(Map<String, String> p) {
		String email = required(p, "email", "an e-mail address");
		User u = s.userByEmail(email);
		String social = get(p, "action").equals("gplogin") ? "gp" : "fb";
		if (u == null) {
			// Facebook sends the full name as given_name.
			String fname = get(p, "given_name").isEmpty() ? get(p, "display_name") : get(p, "given_name"), lname = get(p, "family_name");
			if (!lname.isEmpty() && fname.endsWith(" " + lname))
				fname = fname.substring(0, fname.length() - lname.length() - 1);
			u = newUser(fname, lname, email);
			u.social = social;
		}
		return account(u, social);
	}

	JSONObject signup(Map<String, String> p) {
		String fname = required(p, "user_fname", "your name");
		String email = get(p, "e");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			throw new Fail("Please enter a valid e-mail address");
		String pass = p.getOrDefault("p", "");
		if (pass.isEmpty())
			throw new Fail("Please enter a password");
		if (s.userByEmail(email) != null)
			throw new Fail("This e-mail is already registered");
		User u = newUser(fname, "", email);
		u.password = pass;
		u.notification = get(p, "notification");
		return account(u, null);
	}

	JSONObject saveCity(Map<String, String> p) {
		User u = need(p, false);
		City c = s.city(get(p, "user_city"));
		if (c == null)
			throw new Fail("Please choose a valid city");
		u.city = c.id;
		return ok("Your city is now " + c.name);
	}

	JSONObject editProfile(Map<String, String> p) {
		User u = need(p, false);
		u.fname = required(p, "user_fname", "your first name");
		u.lname = get(p, "user_lname");
		u.phone = get(p, "user_phone1");
		if (!get(p, "user_city").isEmpty())
			u.city = known(s.cities, get(p, "user_city"), "city").id;
		String image = get(p, "image").replaceAll("\\s", "");
		if (!image.isEmpty() && !image.equals("null")) {
			try {
				u.photo = Base64.getDecoder().decode(image);
			} catch (IllegalArgumentException e) {
				throw new Fail("The photo could not be read");
			}
		}
		return put(ok("Your profile has been updated"), "Image", u.photo == null ? "" : "user_" + u.id);
	}

	JSONObject changePassword(Map<String, String> p) {
		User u = need(p, false);
		if (!p.getOrDefault("user_password", "").equals(u.password))
			throw new Fail("The old password is wrong");
		String pass = p.getOrDefault("new_password", "");
		if (pass.isEmpty())
			throw new Fail("Please enter a new password");
		if (!pass.equals(p.getOrDefault("repeat_password", "")))
			throw new Fail("The new passwords do not match");
		u.password = pass;
		return ok("Your password has been changed");
	}

	// ---- device

	JSONObject registerApp(Map<String, String> p) {
		User u = who(p, true);
		Registration r = new Registration();
		r.userId = u == null ? null : u.id;
		r.regid = required(p, "regid", "the registration id");
		r.imei = get(p, "imei");
		r.type = get(p, "type");
		s.registrations.add(r);
		return ok("Device registered");
	}

	JSONObject mobileData(Map<String, String> p) {
		s.mobileData.add(get(p, "data"));
		return ok("Saved");
	}

	// ---- catalogue

	JSONObject cities() {
		JSONArray a = new JSONArray();
		for (City c : s.cities) {
			JSONArray l = new JSONArray();
			for (Item it : c.localities)
				l.put(o("locality_id", it.id, "locality_name", it.name, "locality_active", it.active));
			a.put(o("city", o("city_id", c.id, "city_name", c.name, "city_active", c.active, "city_order", c.order), "locality", l));
		}
		return ok(a);
	}

	static JSONObject catalogue(List<Item> list, String prefix) {
		JSONArray a = new JSONArray();
		for (Item it : list)
			a.put(o(prefix + "_id", it.id, prefix + "_name", it.name, prefix + "_active", it.active, prefix + "_order", it.order));
		return ok(a);
	}

	JSONObject budgets() {
		JSONArray a = new JSONArray();
		for (Item it : s.budgets)
			if (it.active.equals("1"))
				a.put(o("value", it.id, "field", it.name));
		return ok(a);
	}

	JSONArray serviceTypes() {
		JSONArray a = new JSONArray();
		for (Item it : s.serviceTypes)
			if (it.active.equals("1"))
				a.put(o("id", it.id, "services_type_name", it.name));
		return a;
	}

	// ---- quotes

	/** Makes a quote of the form of step one / Find venues for user u, with its EventCreated feed entry. */
	Quote newQuote(Map<String, String> p, User u, String source) {
		Quote q = new Quote();
		q.occasion = known(s.occasions, get(p, "quote_req_occasion"), "occasion").id;
		City c = s.city(get(p, "quote_req_city"));
		if (c == null)
			throw new Fail("Please choose a valid city");
		q.city = c.id;
		for (String id : ids(get(p, "locality"))) {
			if (Store.find(c.localities, id) == null)
				throw new Fail("Please choose localities of " + c.name);
			q.localities.add(id);
		}
		q.startDate = date(p, "quote_req_start_date").toString();
		q.flexible = get(p, "quote_req_date_flexible").equals("1") ? "1" : "0";
		q.capacity = number(p, "quote_req_capacity", "number of guests");
		q.budget = get(p, "quote_req_budget_range");
		q.budgetCriteria = get(p, "quote_req_budget_criteria");
		q.info = get(p, "quote_req_additional_info");
		q.fname = required(p, "quote_req_fname", "your name");
		q.contact = required(p, "quote_req_contact", "your phone number");
		q.email = required(p, "quote_req_email", "your e-mail");
		q.id = s.nextId();
		q.userId = u.id;
		q.source = source;
		q.created = LocalDateTime.now();
		s.quotes.add(q);
		s.addFeed(q, "EventCreated", "Event created", "Your " + Store.find(s.occasions, q.occasion).name + " in " + c.name + " on "
				+ q.startDate + " for " + q.capacity + " guests has been created", List.of());
		return q;
	}

	JSONObject stepOneLogin(Map<String, String> p) {
		who(p, true);
		String email = required(p, "quote_req_email", "your e-mail");
		User u = s.userByEmail(email);
		if (u == null) {
			String[] name = required(p, "quote_req_fname", "your name").split("\\s+", 2);
			u = newUser(name[0], name.length > 1 ? name[1] : "", email);
			u.phone = get(p, "quote_req_contact");
		}
		return ok(newQuote(p, u, "login").id);
	}

	JSONObject stepTwo(Map<String, String> p) {
		Quote q = quote(p, who(p, true));
		if (!get(p, "action").equals("notnow")) {
			List<String> types = ids(get(p, "venuetype"));
			for (String id : types)
				known(s.venueTypes, id, "venue type");
			q.venueTypes.clear();
			q.venueTypes.addAll(types);
			q.meal = get(p, "quote_req_meal");
			q.drinks = get(p, "quote_req_drinks");
		}
		return put(ok(q.id), "services", serviceTypes());
	}

	JSONObject saveAdditional(Map<String, String> p) {
		Quote q = quote(p, who(p, true));
		List<String> services = get(p, "action").equals("notnow") ? List.of() : ids(get(p, "services"));
		for (String id : services)
			known(s.serviceTypes, id, "service");
		q.services.clear();
		q.services.addAll(services);
		return ok(q.id);
	}

	/** The active spaces that suit the quote: its city, localities, venue types (when given) and guest count. */
	List<Space> matching(Quote q) {
		List<Space> l = new ArrayList<>();
		for (Space sp : s.spaces)
			if (sp.active.equals("1") && sp.city.equals(q.city) && (q.localities.isEmpty() || q.localities.contains(sp.locality))
					&& (q.venueTypes.isEmpty() || q.venueTypes.contains(sp.venueType)) && sp.minCapacity <= q.capacity && q.capacity <= sp.capacity)
				l.add(sp);
		return l;
	}

	JSONArray spaces(List<Space> list) {
		JSONArray a = new JSONArray();
		for (Space sp : list) {
			Item l = s.locality(sp.locality);
			a.put(o("spaceinfo", o("space_id", sp.id, "venue_id", sp.venue.id, "space_name", sp.name, "space_address", sp.address,
					"space_capacity", String.valueOf(sp.capacity), "space_min_capacity", String.valueOf(sp.minCapacity),
					"space_min_price", String.valueOf(sp.minPrice)),
					"otherinfo", o("venue_name", sp.venue.name, "city", s.city(sp.city).name, "locality", l == null ? "" : l.name, "image", sp.image)));
		}
		return a;
	}

	JSONObject searchSpace(Map<String, String> p) {
		List<Space> l = matching(quote(p, who(p, true)));
		if (l.isEmpty())
			throw new Fail("No venues match your event", "errors_type", "no_data_found");
		return ok(spaces(l));
	}

	/** Makes the listed spaces options of q and adds a VenuesShortlisted entry; answers how many were added. */
	int addOptions(Quote q, String spaceIds, String title) {
		List<String> names = new ArrayList<>();
		for (String id : ids(spaceIds)) {
			Space sp = space(id);
			if (s.addOption(q, sp) != null)
				names.add(sp.venue.name + " - " + sp.name);
		}
		if (!names.isEmpty())
			s.addFeed(q, "VenuesShortlisted", title, venues(names.size()) + " for your "
					+ Store.find(s.occasions, q.occasion).name + " on " + q.startDate, names);
		return names.size();
	}

	JSONObject saveSpaces(Map<String, String> p) {
		Quote q = quote(p, who(p, true));
		int n = get(p, "action").equals("notnow") ? 0 : addOptions(q, get(p, "space_id"), "Venues shortlisted");
		return ok(venues(n) + " shortlisted");
	}

	JSONObject thanks(Map<String, String> p) {
		Quote q = quote(p, who(p, true));
		return ok("Thank you, " + q.fname + "! Your " + Store.find(s.occasions, q.occasion).name + " request no. " + q.id + " for "
				+ q.startDate + " in " + s.city(q.city).name + " has been received. " + (q.options.isEmpty() ? "We will find venues for you."
						: venues(q.options.size()) + (q.options.size() == 1 ? " has" : " have") + " been asked for a quote."));
	}

	JSONObject myEvents(Map<String, String> p) {
		User u = need(p, true);
		boolean past = get(p, "event_display").equals("past");
		String today = LocalDate.now().toString();
		List<Quote> l = new ArrayList<>();
		for (Quote q : s.quotes)
			if (q.userId.equals(u.id) && q.startDate.compareTo(today) < 0 == past)
				l.add(q);
		Comparator<Quote> byDate = Comparator.comparing(q -> q.startDate);
		l.sort(past ? byDate.reversed() : byDate);
		JSONArray a = new JSONArray();
		for (Quote q : page(l, p))
			a.put(o("quote_req_id", q.id, "occasion_name", Store.find(s.occasions, q.occasion).name, "quote_req_start_date", q.startDate,
					"quote_req_capacity", String.valueOf(q.capacity), "quote_req_fname", q.fname, "quote_req_contact", q.contact,
					"quote_req_email", q.email, "options", String.valueOf(q.options.size())));
		return ok(o("eventdata", a));
	}

	JSONObject viewOptions(Map<String, String> p) {
		Quote q = quote(p, need(p, true));
		if (q.options.isEmpty())
			throw new Fail("No venues have been shortlisted for this event yet");
		JSONArray a = new JSONArray();
		for (Option op : q.options) {
			Space sp = s.space(op.spaceId);
			JSONArray contacts = new JSONArray(), packages = new JSONArray();
			for (Contact c : sp.contacts)
				contacts.put(o("space_contact_fname", c.fname, "space_contact_lname", c.lname, "space_contact_email1", c.email,
						"space_contact_phone1", c.phone1, "space_contact_phone2", c.phone2));
			for (Pkg pk : sp.packages) {
				JSONArray files = new JSONArray();
				for (String f : pk.files)
					files.put(o("file_name", f, "url", "https://media.example/files/package_" + pk.id + "/" + f));
				packages.put(o("package_shared_id", pk.id, "package_title", pk.title, "package_shared_final_price", pk.price,
						"package_shared_remarks", pk.remarks, "files", files));
			}
			a.put(o("venues_info", o("id", op.id, "space_id", sp.id, "venue_id", sp.venue.id, "fullspacename", sp.venue.name + " - " + sp.name,
					"lead_accept", op.leadAccept, "quote_req_flag", op.quoteFlag, "remarks", op.remarks, "final_price", op.finalPrice,
					"venue_status", op.venueStatus), "contact_info", contacts, "packages", packages));
		}
		return ok(a);
	}

	JSONObject venueDetail(Map<String, String> p) {
		who(p, true);
		Space sp = space(get(p, "space_id"));
		Item l = s.locality(sp.locality);
		return ok(new JSONArray().put(o("venues_info", o("city_name", s.city(sp.city).name, "fullspacename", sp.venue.name + " - " + sp.name,
				"image_name", sp.image, "locality_name", l == null ? "" : l.name, "space_address", sp.address,
				"space_capacity", String.valueOf(sp.capacity), "space_id", sp.id, "space_min_price", String.valueOf(sp.minPrice), "venue_id", sp.venue.id))));
	}

	JSONObject callCount(Map<String, String> p) {
		User u = need(p, false);
		for (Quote q : s.quotes)
			for (Option op : q.options)
				if (op.id.equals(get(p, "id")) && q.userId.equals(u.id)) {
					op.calls += get(p, "user_call_venue").isEmpty() ? 0 : number(p, "user_call_venue", "count");
					op.messages += get(p, "user_msg_venue").isEmpty() ? 0 : number(p, "user_msg_venue", "count");
					return ok("Counted");
				}
		throw new Fail("No such venue option");
	}

	// ---- find venues

	JSONObject searchVenue(Map<String, String> p) {
		Quote q = newQuote(p, need(p, true), "find");
		return put(ok(spaces(matching(q))), "quote_id", q.id);
	}

	JSONObject selectedOptions(Map<String, String> p) {
		Quote q = quote(p, need(p, true));
		if (ids(get(p, "space_id")).isEmpty())
			throw new Fail("Please choose venues");
		int n = addOptions(q, get(p, "space_id"), "Quotes requested");
		return ok("Your request has been sent to " + venues(n));
	}

	// ---- feed

	static String ago(LocalDateTime t) {
		long m = Duration.between(t, LocalDateTime.now()).toMinutes();
		if (m < 1)
			return "just now";
		long n = m < 60 ? m : m < 1440 ? m / 60 : m / 1440;
		String unit = m < 60 ? "minute" : m < 1440 ? "hour" : "day";
		return n + " " + unit + (n == 1 ? "" : "s") + " ago";
	}

	JSONObject userFeed(Map<String, String> p) {
		User u = need(p, true);
		List<Feed> l = new ArrayList<>();
		for (Feed f : s.feed)
			if (f.userId.equals(u.id))
				l.add(0, f);
		l.sort(Comparator.comparing((Feed f) -> f.created).reversed());
		JSONArray a = new JSONArray();
		for (Feed f : page(l, p))
			a.put(o("feed", o("feed_id", f.id, "feed_type", f.type, "feed_title", f.title, "feed_message", f.message,
					"created_on", f.created.format(STAMP), "updated_on", f.updated.format(STAMP), "user_id", f.userId, "time", ago(f.created),
					"quote_req_id", f.quoteId, "spaces", strings(f.spaces))));
		return ok(a);
	}

	// ---- inquiries

	JSONObject inquiry(Map<String, String> p, String kind) {
		User u = who(p, true);
		String pre = kind + "_inquiry_";
		Item occasion = known(s.occasions, get(p, pre + "occasion"), "occasion");
		known(s.cities, get(p, pre + "city"), "city");
		date(p, pre + "event_date");
		number(p, pre + "guest", "number of guests");
		String name = required(p, pre + "name", "your name");
		required(p, pre + (kind.equals("service") ? "phone" : "contact"), "your phone number");
		required(p, pre + "email", "your e-mail");
		String what = "catering";
		if (kind.equals("service")) {
			List<String> names = new ArrayList<>();
			for (String id : ids(get(p, "servicetype")))
				names.add(known(s.serviceTypes, id, "service").name);
			if (names.isEmpty())
				throw new Fail("Please choose a service");
			what = String.join(", ", names);
		}
		Inquiry in = new Inquiry();
		in.id = s.nextId();
		in.kind = kind;
		in.userId = u == null ? null : u.id;
		in.fields.putAll(p);
		in.fields.remove("token");
		s.inquiries.add(in);
		return ok("Thank you, " + name + "! Your inquiry no. " + in.id + " for " + what + " for your " + occasion.name
				+ " has been received; we will contact you soon.");
	}

	// ---- messages

	JSONObject allMessages(Map<String, String> p) {
		User u = need(p, true);
		Map<String, Message> last = new LinkedHashMap<>();
		for (Message m : s.messages)
			if (m.userId.equals(u.id) && !m.venueId.equals("0")) {
				last.remove(m.venueId);
				last.put(m.venueId, m);
			}
		List<Message> l = new ArrayList<>(last.values());
		Collections.reverse(l);
		JSONArray a = new JSONArray();
		for (Message m : page(l, p))
			a.put(o("venue_id", m.venueId, "venue_name", s.venue(m.venueId).name, "created_on", m.created.format(SHORT),
					"short_message", m.text.length() > 40 ? m.text.substring(0, 40) + "..." : m.text));
		return ok(a);
	}

	/** The venue of a conversation: "0" for the admin, else a known venue. */
	String thread(Map<String, String> p, boolean admin) {
		if (admin)
			return "0";
		String id = get(p, "venue_id");
		if (s.venue(id) == null)
			throw new Fail("No such venue");
		return id;
	}

	JSONObject conversation(Map<String, String> p) {
		User u = need(p, false);
		String venue = thread(p, get(p, "type").equals("admin"));
		List<Message> l = new ArrayList<>();
		for (Message m : s.messages)
			if (m.userId.equals(u.id) && m.venueId.equals(venue))
				l.add(0, m);
		JSONArray a = new JSONArray();
		for (Message m : page(l, p))
			a.put(o("user_one", m.userId, "user_two", venue, "venue_id", venue, "type", m.from, "venues_messages_detail", m.text,
					"created_on", m.created.format(CHAT)));
		return ok(a);
	}

	JSONObject sendMessage(Map<String, String> p) {
		User u = need(p, true);
		if (!get(p, "user_one").isEmpty() && !get(p, "user_one").equals(u.id))
			throw new Fail("You can only send your own messages");
		String venue = thread(p, get(p, "type").equals("toadmin"));
		s.addMessage(u.id, venue, "user", required(p, "message", "a message"));
		return ok("sent");
	}
}
