/*
 * Replacement for the app's web backend, which can't be had (stubs/server). One HTTPS server on 443 for
 * every https host of stubs/hosts (certificate: target/server.jks, made by the build) and one HTTP server on
 * 80 (www.venue-host.example), dispatching by path: the app's JSON endpoints (Api), the terms
 * and privacy pages, and the images and files the app loads, all made from the Store, which is seeded from
 * stubs/server/data.json. Start it alone with main(), or from a test with start().
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import stubserver.Store.Pkg;
import stubserver.Store.Space;
import stubserver.Store.User;

public class Server {

	/** System property holding the bound servers, so that a class loader that loads this class again takes them over. */
	static final String SERVERS = "stubserver.servers", OWNER = "stubserver.owner";
	static final Pattern SPACE_IMAGE = Pattern.compile("/uploads/space_([^/]+)/(.+)_(\\d+)x(\\d+)\\.png");
	static final Pattern PROFILE = Pattern.compile("/(?:event-images/|sample-images/)?profile_pic/user_([^/]+)/user_\\1_(\\d+)x(\\d+)\\.png");
	static final Pattern FILE = Pattern.compile("/files/package_([^/]+)/([^/]+)");

	private static Store store;
	private static Api api;

	/** An answer: status, content type and body. */
	record Reply(int status, String type, byte[] body) {
		static Reply text(int status, String type, String text) {
			return new Reply(status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Starts the servers (https on 443, http on 80) with a fresh store. Later calls keep the store; a call from
	 * another class loader's copy of this class (another Robolectric sandbox) makes them answer from that copy's store.
	 */
	public static synchronized void start() {
		if (api == null) {
			store = new Store();
			seed();
			api = new Api(store);
		}
		String me = Integer.toHexString(System.identityHashCode(Server.class));
		if (me.equals(System.getProperty(OWNER)))
			return;
		HttpServer[] servers = (HttpServer[]) System.getProperties().get(SERVERS);
		try {
			if (servers == null) {
				HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
				servers = new HttpServer[] { https, http };
				for (HttpServer s : servers) {
					s.setExecutor(Executors.newFixedThreadPool(4, r -> {
						Thread t = new Thread(r, "stubserver");
						t.setDaemon(true);
						return t;
					}));
					s.createContext("/", x -> {});
					s.start();
				}
				System.getProperties().put(SERVERS, servers);
			}
		} catch (IOException e) {
			throw new UncheckedIOException("stubserver: cannot listen on 443/80 (is another server running?)", e);
		}
		for (HttpServer s : servers) {
			s.removeContext("/");
			s.createContext("/", Server::handle);
		}
		System.setProperty(OWNER, me);
	}

	/** The store that the servers answer from (null before start()). */
	public static Store store() {
		return store;
	}

	/** Puts the store back to the seed: catalogue, venues and the one user; no tokens, quotes, feed, messages or inquiries. */
	public static void reset() {
		if (store == null)
			start();
		else
			seed();
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stubserver: https://127.0.0.1:443 and http://127.0.0.1:80, data " + dataFile());
		Thread.currentThread().join();
	}

	static String dataFile() {
		return System.getProperty("stubserver.data", "stubs/server/data.json");
	}

	private static void seed() {
		try {
			store.seed(new JSONObject(Files.readString(Path.of(dataFile()))));
		} catch (Exception e) {
			throw new IllegalStateException("stubserver: cannot read " + dataFile(), e);
		}
	}

	private static SSLContext ssl() throws IOException {
		try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "target/server.jks"))) {
			char[] pass = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("JKS");
			ks.load(in, pass);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	static void handle(HttpExchange x) throws IOException {
		Reply r;
		try {
			String path = x.getRequestURI().getPath();
			byte[] body = x.getRequestBody().readAllBytes();
			r = route(path, params(x.getRequestURI().getRawQuery(), body));
		} catch (Exception e) {
			e.printStackTrace();
			r = Reply.text(500, "application/json", Api.o("success", false, "errors", "Server error: " + e).toString());
		}
		try {
			x.getResponseHeaders().set("Content-Type", r.type());
			x.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
			x.getResponseBody().write(r.body());
		} finally {
			x.close();
		}
	}

	static Reply route(String path, Map<String, String> p) throws IOException {
		if (path.toLowerCase().startsWith("/website/api/")) {
			JSONObject j = api.call(path.substring("/website/api/".length()).replaceAll("/+$", ""), p);
			return j == null ? notFound() : Reply.text(200, "application/json", j.toString());
		}
		if (path.equals("/termsofuse") || path.equals("/privacypolicy"))
			return page(path.equals("/termsofuse"));
		Matcher m = SPACE_IMAGE.matcher(path);
		if (m.matches()) {
			Space s = store.space(m.group(1));
			String image = s == null || s.image.length() < 4 ? "" : s.image.substring(0, s.image.length() - 4);
			return image.equals(m.group(2)) ? png(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), colour(s.id), null) : notFound();
		}
		m = PROFILE.matcher(path);
		if (m.matches()) {
			User u = store.user(m.group(1));
			return u == null || u.photo == null ? notFound() : png(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), null, u.photo);
		}
		m = FILE.matcher(path);
		if (m.matches())
			for (Space s : store.spaces)
				for (Pkg k : s.packages)
					if (k.id.equals(m.group(1)) && k.files.contains(m.group(2)))
						return m.group(2).matches("(?i).*\\.(png|jpe?g)") ? png(600, 400, colour(k.id), null)
								: Reply.text(200, "text/plain", k.title + " (" + s.venue.name + " - " + s.name + "): " + m.group(2) + "\n"
										+ k.remarks + "\nPrice per plate: " + k.price + "\n");
		return notFound();
	}

	static Reply notFound() {
		return Reply.text(404, "text/plain", "Not found");
	}

	static Reply page(boolean terms) {
		String title = terms ? "Terms of use" : "Privacy policy";
		StringBuilder venues = new StringBuilder();
		for (Store.Venue v : store.venues)
			venues.append("<li>").append(v.name).append("</li>");
		String text = terms ? "<p>Event requests you send are passed on to the venues you choose, which answer with their proposals.</p><ul>"
				+ venues + "</ul>" : "<p>Your name, e-mail and phone number are shared only with the venues you ask for a quote ("
						+ store.venues.size() + " venues listed).</p>";
		return Reply.text(200, "text/html", "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + text + "</body></html>");
	}

	static Color colour(String seed) {
		return Color.getHSBColor((seed.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
	}

	/** A PNG of w x h: a solid colour, or the given photo scaled (served as sent when it is no image that Java reads). */
	static Reply png(int w, int h, Color c, byte[] photo) throws IOException {
		if (w < 1 || h < 1 || w > 2000 || h > 2000)
			return notFound();
		BufferedImage src = photo == null ? null : ImageIO.read(new ByteArrayInputStream(photo));
		if (photo != null && src == null)
			return new Reply(200, "image/jpeg", photo);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		if (src != null) {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, w, h, null);
		} else {
			g.setColor(c);
			g.fillRect(0, 0, w, h);
			g.setColor(c.darker());
			g.fillRect(0, h * 3 / 4, w, h - h * 3 / 4);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Reply(200, "image/png", out.toByteArray());
	}

	/**
	 * The parameters of the query string and the form body: names and values URL-decoded (the body
	 * as UTF-8, or ISO-8859-1 when it is no valid UTF-8), trailing '=' stripped from names, one '=' that the
	 * raw value starts with stripped from it; a later value of a name replaces an earlier one.
	 */
	static Map<String, String> params(String query, byte[] body) {
		Map<String, String> p = new LinkedHashMap<>();
		parse(query, "UTF-8", p);
		String text;
		try {
			text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(body)).toString();
			parse(text, percentIsUtf8(text) ? "UTF-8" : "ISO-8859-1", p);
		} catch (CharacterCodingException e) {
			parse(new String(body, StandardCharsets.ISO_8859_1), "ISO-8859-1", p);
		}
		return p;
	}

	/** Whether the %-escapes of a form decode as valid UTF-8 (Android's form entity encodes ISO-8859-1 by default). */
	static boolean percentIsUtf8(String form) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		Matcher m = Pattern.compile("%([0-9a-fA-F]{2})").matcher(form);
		while (m.find())
			b.write(Integer.parseInt(m.group(1), 16));
		try {
			StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b.toByteArray()));
			return true;
		} catch (CharacterCodingException e) {
			return false;
		}
	}

	static void parse(String form, String charset, Map<String, String> p) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq), charset).replaceAll("=+$", "");
			String raw = eq < 0 ? "" : pair.substring(eq + 1);
			if (raw.startsWith("="))
				raw = raw.substring(1);
			if (!name.isEmpty())
				p.put(name, decode(raw, charset));
		}
	}

	static String decode(String s, String charset) {
		try {
			return URLDecoder.decode(s, charset);
		} catch (Exception e) {
			return s;
		}
	}
}
