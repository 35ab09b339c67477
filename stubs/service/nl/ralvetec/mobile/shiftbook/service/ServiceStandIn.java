/*
 * Stand-in for the app's web service, used by the tests and the start command: the shift book
 * service (messages and notes), its role list and the user pictures. It serves HTTP on 127.0.0.1
 * from an in-memory store seeded from stubs/service/data.json (seed times are "minutes ago", so
 * dates are real at start); pictures come from stubs/service/pictures/ (anna.png is a plain
 * placeholder). Every answer is computed from the store. Paths are relative to the project root.
 */
package nl.ralvetec.mobile.shiftbook.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class ServiceStandIn {
	private static final Path DATA = Path.of("stubs/service/data.json");
	private static final Path PICTURES = Path.of("stubs/service/pictures");
	private static final String P = "/shiftbook.service/shift.svc";
	private static final String JSON = "application/json; charset=utf-8";
	private static final int PAGE = 10;
	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").disableHtmlEscaping().create();

	private final Map<Integer, String> roles = new TreeMap<>();
	private final Map<Integer, User> users = new HashMap<>();
	private final Map<Integer, Msg> messages = new HashMap<>();
	private final Map<Integer, Note> notes = new HashMap<>();
	private final Map<Integer, Item> items = new HashMap<>();
	private final Set<Long> usedStamps = new HashSet<>();
	private long lastStamp;
	private int nextMessageId = 1, nextNoteId = 1, nextItemId = 1;
	private HttpServer server;
	private ExecutorService executor;

	private record User(int id, String name, int roleId, String picture) {}

	private static final class Msg {
		int id, parentId, rootId, type, from;
		String note;
		Date date;
		long updateOn;
		List<Integer> to = new ArrayList<>();
		List<Quote> quotes = new ArrayList<>();
		List<Msg> replies = new ArrayList<>();
		Set<Integer> readBy = new HashSet<>();
		Set<Integer> favoriteOf = new HashSet<>();
	}

	private static final class Note {
		int id, userId;
		String title;
		Date created;
		long stamp;
		List<Item> items = new ArrayList<>();
	}

	private static final class Item {
		int id, noteId, userId, status;
		String description;
		Date created;
	}

	private record Seed(List<SeedRole> roles, List<SeedUser> users, List<SeedPost> posts, List<SeedNote> notes) {}
	private record SeedRole(int id, String name) {}
	private record SeedUser(int id, String name, int roleid, String picturefilename) {}
	private record SeedPost(int id, int from, List<Integer> to, int type, String note, long minutesago, List<Quote> quotes,
			List<Integer> readby, List<Integer> favoriteby, List<SeedPost> replies) {}
	private record SeedNote(int id, int userid, String title, long minutesago, List<SeedItem> items) {}
	private record SeedItem(int id, int userid, String description, int status, long minutesago) {}
	private record Quote(int id, String text) {}
	private record Ref(int id) {}
	private record RoleRef(int roleid) {}
	private record SendBody(Ref from, int parentid, int rootid, String note, List<RoleRef> to, int type) {}
	private record NoteBody(@SerializedName("Id") int id, @SerializedName("Title") String title) {}
	private record ItemBody(@SerializedName("Id") int id, @SerializedName("Description") String description) {}

	private static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private ServiceStandIn() {}

	public static ServiceStandIn start() throws IOException {
		ServiceStandIn service = new ServiceStandIn();
		service.load(GSON.fromJson(Files.readString(DATA), Seed.class));
		service.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		service.server.createContext("/", service::handle);
		service.executor = Executors.newFixedThreadPool(4);
		service.server.setExecutor(service.executor);
		service.server.start();
		return service;
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	// Seeding

	private void load(Seed seed) {
		long now = System.currentTimeMillis();
		seed.roles().forEach(r -> roles.put(r.id(), r.name()));
		seed.users().forEach(u -> users.put(u.id(), new User(u.id(), u.name(), u.roleid(), u.picturefilename())));
		for (SeedPost p : seed.posts()) {
			Msg root = seedMessage(p, null, now);
			root.to.addAll(p.to());
			if (p.favoriteby() != null) root.favoriteOf.addAll(p.favoriteby());
			for (SeedPost r : orEmpty(p.replies())) {
				Msg reply = seedMessage(r, root, now);
				root.replies.add(reply);
				root.updateOn = Math.max(root.updateOn, reply.updateOn);
			}
		}
		for (SeedNote s : seed.notes()) {
			Note note = new Note();
			note.id = s.id();
			note.userId = s.userid();
			note.title = s.title();
			note.created = new Date(now - s.minutesago() * 60_000);
			note.stamp = uniqueStamp(note.created.getTime());
			notes.put(note.id, note);
			nextNoteId = Math.max(nextNoteId, note.id + 1);
			for (SeedItem i : orEmpty(s.items())) {
				newItem(i.id(), note, i.userid(), i.description(), new Date(now - i.minutesago() * 60_000)).status = i.status();
				nextItemId = Math.max(nextItemId, i.id() + 1);
			}
		}
	}

	private Msg seedMessage(SeedPost p, Msg root, long now) {
		Msg m = new Msg();
		m.id = p.id();
		m.rootId = root == null ? 0 : root.id;
		m.parentId = m.rootId;
		m.type = p.type();
		m.from = p.from();
		m.note = p.note();
		m.date = new Date(now - p.minutesago() * 60_000);
		m.updateOn = uniqueStamp(m.date.getTime());
		m.quotes.addAll(orEmpty(p.quotes()));
		m.readBy.add(m.from);
		m.readBy.addAll(orEmpty(p.readby()));
		messages.put(m.id, m);
		nextMessageId = Math.max(nextMessageId, m.id + 1);
		return m;
	}

	private static <T> List<T> orEmpty(List<T> list) {
		return list == null ? List.of() : list;
	}

	private long uniqueStamp(long at) {
		while (!usedStamps.add(at)) at++;
		lastStamp = Math.max(lastStamp, at);
		return at;
	}

	private long nextStamp() {
		return uniqueStamp(Math.max(System.currentTimeMillis(), lastStamp + 1));
	}

	// HTTP

	private void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String json;
		try (exchange) {
			try {
				String path = exchange.getRequestURI().getPath();
				if (path.startsWith("/files/Small/")) {
					servePicture(exchange, path.substring("/files/Small/".length()));
					return;
				}
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				synchronized (this) {
					int user = asker(exchange.getRequestHeaders().getFirst("UserId"));
					json = "{\"Data\":" + GSON.toJson(route(exchange.getRequestMethod(), path, user, body)) + "}";
				}
			} catch (Fail f) {
				code = f.code;
				json = GSON.toJson(Map.of("Error", f.getMessage()));
			} catch (RuntimeException e) {
				code = 500;
				json = GSON.toJson(Map.of("Error", String.valueOf(e)));
			}
			reply(exchange, code, JSON, json.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
	}

	private static void servePicture(HttpExchange exchange, String name) throws IOException {
		Path file = PICTURES.resolve(name);
		if (!Files.isRegularFile(file)) {
			byte[] body = GSON.toJson(Map.of("Error", "No picture " + name)).getBytes(StandardCharsets.UTF_8);
			reply(exchange, 404, JSON, body);
			return;
		}
		reply(exchange, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
	}

	private int asker(String header) {
		String id = header == null ? "" : header.trim();
		if (!id.matches("\\d{1,9}") || !users.containsKey(Integer.valueOf(id))) throw new Fail(401, "Unknown user");
		return Integer.parseInt(id);
	}

	private Object route(String method, String path, int user, String body) {
		boolean get = method.equals("GET");
		boolean post = method.equals("POST");
		Matcher m;
		if (get && path.equals("/common.service/role/list")) return roleList();
		if (get && (m = match(P + "/message/list/([^/]+)(?:/([^/]+))?", path)) != null) return messageList(user, number(m.group(1)), m.group(2));
		if (get && (m = match(P + "/message/read/([^/]+)/([^/]+)", path)) != null) return markRead(number(m.group(1)), knownUser(m.group(2)));
		if (get && (m = match(P + "/message/favorite/([^/]+)/([^/]+)", path)) != null) return toggleFavorite(number(m.group(1)), knownUser(m.group(2)));
		if (get && (m = match(P + "/message/getparent/([^/]+)", path)) != null) return messageJson(rootOf(message(number(m.group(1)))), user);
		if (post && path.equals(P + "/message/send")) return send(user, parse(body, SendBody.class));
		if (get && (m = match(P + "/note/list/([^/]+)(?:/([^/]+))?", path)) != null) return noteList(user, number(m.group(1)), m.group(2));
		if (post && path.equals(P + "/note/save")) return saveNote(user, parse(body, NoteBody.class));
		if (post && path.equals(P + "/note/delete")) return deleteNote(user, parse(body, NoteBody.class).id());
		if (post && (m = match(P + "/note/item/save/([^/]+)", path)) != null) return saveItem(user, number(m.group(1)), parse(body, ItemBody.class));
		if (get && (m = match(P + "/note/item/update/([^/]+)/([^/]+)", path)) != null) return updateItem(number(m.group(1)), number(m.group(2)));
		throw new Fail(404, "Unknown path " + method + " " + path);
	}

	private static Matcher match(String regex, String path) {
		Matcher m = Pattern.compile(regex).matcher(path);
		return m.matches() ? m : null;
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			throw new Fail(400, "Not a number: " + text);
		}
	}

	private static long cursor(String text) {
		if (text == null) return Long.MAX_VALUE;
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			throw new Fail(400, "Not a stamp: " + text);
		}
	}

	private static <T> T parse(String body, Class<T> type) {
		try {
			T value = GSON.fromJson(body, type);
			if (value != null) return value;
		} catch (JsonParseException e) {
			throw new Fail(400, "Unreadable request body");
		}
		throw new Fail(400, "Missing request body");
	}

	private static boolean blank(String text) {
		return text == null || text.isBlank();
	}

	private int knownUser(String text) {
		int id = number(text);
		if (!users.containsKey(id)) throw new Fail(404, "No user " + id);
		return id;
	}

	// Roles and messages

	private Object roleList() {
		return roles.entrySet().stream().map(e -> json("Id", e.getKey(), "Name", e.getValue())).toList();
	}

	private Msg message(int id) {
		Msg m = messages.get(id);
		if (m == null) throw new Fail(404, "No message " + id);
		return m;
	}

	private Msg rootOf(Msg m) {
		return m.rootId == 0 ? m : messages.get(m.rootId);
	}

	private static Stream<Msg> thread(Msg root) {
		return Stream.concat(Stream.of(root), root.replies.stream());
	}

	private Object messageList(int user, int type, String cursorText) {
		long cursor = cursor(cursorText);
		int role = users.get(user).roleId();
		Predicate<Msg> filter = switch (type) {
			case 0 -> m -> true;
			case 1 -> m -> m.to.contains(role);
			case 2 -> m -> m.favoriteOf.contains(user);
			default -> throw new Fail(400, "Unknown message list type " + type);
		};
		List<Msg> found = messages.values().stream()
				.filter(m -> m.rootId == 0 && m.updateOn < cursor).filter(filter)
				.sorted(Comparator.comparingLong((Msg m) -> m.updateOn).reversed()).toList();
		return json("messages", found.stream().limit(PAGE).map(m -> messageJson(m, user)).toList(),
				"hasmore", found.size() > PAGE,
				"maxid", messages.keySet().stream().mapToInt(Integer::intValue).max().orElse(0));
	}

	private Object markRead(int id, int user) {
		thread(rootOf(message(id))).forEach(m -> m.readBy.add(user));
		return null;
	}

	private Object toggleFavorite(int id, int user) {
		Set<Integer> favorites = rootOf(message(id)).favoriteOf;
		if (favorites.remove(user)) return false;
		favorites.add(user);
		return true;
	}

	private Object send(int user, SendBody body) {
		int from = body.from() == null || body.from().id() == 0 ? user : body.from().id();
		if (!users.containsKey(from)) throw new Fail(400, "Unknown sender " + from);
		if (blank(body.note())) throw new Fail(400, "The message is empty");
		Msg m = new Msg();
		Msg root;
		if (body.type() == 0) {
			List<Integer> to = orEmpty(body.to()).stream().map(RoleRef::roleid).distinct().toList();
			if (to.isEmpty()) throw new Fail(400, "The message has no recipients");
			for (int role : to) if (!roles.containsKey(role)) throw new Fail(400, "Unknown role " + role);
			m.to.addAll(to);
			root = m;
		} else if (body.type() == 1 || body.type() == 2) {
			root = rootOf(message(body.rootid() != 0 ? body.rootid() : body.parentid()));
			Msg parent = body.parentid() == 0 ? root : message(body.parentid());
			if (rootOf(parent) != root) throw new Fail(400, "Message " + parent.id + " is not in thread " + root.id);
			m.parentId = parent.id;
			m.rootId = root.id;
			root.replies.add(m);
		} else {
			throw new Fail(400, "Unknown message type " + body.type());
		}
		m.id = nextMessageId++;
		m.type = body.type();
		m.from = from;
		m.note = body.note().trim();
		m.date = new Date();
		m.updateOn = nextStamp();
		m.readBy.add(from);
		root.updateOn = m.updateOn;
		messages.put(m.id, m);
		return messageJson(root, user);
	}

	private Map<String, Object> messageJson(Msg m, int user) {
		Msg root = rootOf(m);
		Map<String, Object> j = json("id", m.id, "parentid", m.parentId, "rootid", m.rootId, "type", m.type,
				"date", m.date, "updateon", String.valueOf(m.updateOn), "from", userJson(users.get(m.from)), "note", m.note,
				"parentdatediff", ago(root.updateOn), "datedifference", ago(m.date.getTime()));
		if (m != root) {
			j.put("quotes", m.quotes);
			return j;
		}
		long unread = thread(m).filter(t -> t.from != user && !t.readBy.contains(user)).count();
		j.put("favorite", m.favoriteOf.contains(user));
		j.put("unread", unread > 0);
		j.put("unreadcount", unread);
		j.put("replies", m.replies.stream().map(r -> messageJson(r, user)).toList());
		j.put("to", m.to.stream().map(r -> json("roleid", r, "rolename", roles.get(r))).toList());
		return j;
	}

	private Map<String, Object> userJson(User u) {
		return json("id", u.id(), "name", u.name(), "picturefilename", u.picture(), "roleid", u.roleId(), "rolename", roles.get(u.roleId()));
	}

	// Notes

	private Note note(int id, int user) {
		Note note = notes.get(id);
		if (note == null || note.userId != user) throw new Fail(404, "No note " + id);
		return note;
	}

	private Item item(int id) {
		Item item = items.get(id);
		if (item == null) throw new Fail(404, "No item " + id);
		return item;
	}

	private Object noteList(int user, int max, String cursorText) {
		long cursor = cursor(cursorText);
		if (max < 0) throw new Fail(400, "Bad maximum " + max);
		return notes.values().stream().filter(n -> n.userId == user && n.stamp < cursor)
				.sorted(Comparator.comparingLong((Note n) -> n.stamp).reversed()).limit(max).map(this::noteJson).toList();
	}

	private Object saveNote(int user, NoteBody body) {
		if (blank(body.title())) throw new Fail(400, "The title is empty");
		Note note;
		if (body.id() == 0) {
			note = new Note();
			note.id = nextNoteId++;
			note.userId = user;
			note.created = new Date();
			note.stamp = nextStamp();
			notes.put(note.id, note);
		} else {
			note = note(body.id(), user);
		}
		note.title = body.title().trim();
		return json("id", note.id, "note", note.title);
	}

	private Object deleteNote(int user, int id) {
		note(id, user).items.forEach(i -> items.remove(i.id));
		notes.remove(id);
		return null;
	}

	private Object saveItem(int user, int noteId, ItemBody body) {
		Note note = notes.get(noteId);
		if (note == null) throw new Fail(404, "No note " + noteId);
		if (blank(body.description())) throw new Fail(400, "The description is empty");
		Item item;
		if (body.id() == 0) {
			item = newItem(nextItemId++, note, user, null, new Date());
		} else {
			item = item(body.id());
			if (item.noteId != noteId) throw new Fail(404, "No item " + body.id() + " in note " + noteId);
		}
		item.description = body.description().trim();
		return itemJson(item);
	}

	private Item newItem(int id, Note note, int user, String description, Date created) {
		Item item = new Item();
		item.id = id;
		item.noteId = note.id;
		item.userId = user;
		item.description = description;
		item.created = created;
		note.items.add(item);
		items.put(id, item);
		return item;
	}

	private Object updateItem(int action, int id) {
		Item item = item(id);
		if (action == 0) {
			items.remove(id);
			notes.get(item.noteId).items.remove(item);
			return null;
		}
		if (action != 1) throw new Fail(400, "Unknown item action " + action);
		item.status = 1;
		return itemJson(item);
	}

	private Map<String, Object> noteJson(Note n) {
		return json("Id", n.id, "UserId", n.userId, "Title", n.title, "CreateOnStamp", String.valueOf(n.stamp),
				"DaysAgo", daysAgo(n.created), "ItemCount", n.items.isEmpty() ? "" : String.valueOf(n.items.size()),
				"Items", n.items.stream().map(this::itemJson).toList());
	}

	private Map<String, Object> itemJson(Item i) {
		return json("Id", i.id, "Description", i.description, "Status", i.status, "UserId", i.userId, "DaysAgo", daysAgo(i.created));
	}

	// Helpers

	private static Map<String, Object> json(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	private static String ago(long at) {
		long minutes = Math.max(0, System.currentTimeMillis() - at) / 60_000;
		long hours = minutes / 60;
		long days = hours / 24;
		if (minutes < 1) return "just now";
		if (minutes < 60) return minutes + " min ago";
		if (hours < 24) return hours == 1 ? "1 hour ago" : hours + " hours ago";
		return days == 1 ? "1 day ago" : days + " days ago";
	}

	private static String daysAgo(Date date) {
		long days = Math.max(0, System.currentTimeMillis() - date.getTime()) / 86_400_000;
		return days == 0 ? "today" : days == 1 ? "1 day ago" : days + " days ago";
	}
}
