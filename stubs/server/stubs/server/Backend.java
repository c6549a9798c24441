/*
 * Keeps a server's state in memory and answers dispatch commands from it: dispatch reads v_cmd
 * into the cmd field, run switches on it, and ok or err wrap the answer in the envelope, so run
 * and its helpers must be reached through dispatch (call does so) for their reply ids and
 * "<cmd>.1" failure ids to name the right command. A Fail becomes an error reply with its own id,
 * and any other exception becomes "<cmd>.0". Ids for users, sessions, messages, groups, topics,
 * notifications, stored files and cp ids all come from the one counter seq, starting after 1000.
 * Follows are kept as longs holding both user ids, and notifications and chat messages also reach
 * clients through StubServers.signal and push.
 */
package stubs.server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the SDK's backend behind http://api.example/sdk.1.0/dispatch.php (HttpWrapper) and
 * for the game's lives poll, which the game builds the same way on api.game-server.example: the
 * state such a server keeps (users, follows, chat sessions and messages, groups, topics with
 * replies and praise, notifications, sensitive words, stored files) and each dispatch command that
 * a job of the app reaches, answered from that state. Replies use the envelope the parsers need:
 * a leading space, "status" then "id", then "content" or "description".
 *
 * A test acts as a second user through {@link #call}, which runs a command as a request would, or
 * through the few helpers below.
 */
public class Backend {

	public static class User {
		public final int id;
		public final String pkg, gameId;
		public final long created = System.currentTimeMillis();
		public String nickname, gender = "0", avatar = "", signature = "";
		public boolean banned;

		User(int id, String pkg, String gameId) {
			this.id = id;
			this.pkg = pkg;
			this.gameId = gameId;
			nickname = "用户" + id;
		}
	}

	public static class Session {
		public final int id, leader;
		public String name = "";
		public final Set<Integer> members = new LinkedHashSet<>(), muted = new HashSet<>(), hidden = new HashSet<>();
		public final Map<Integer, Integer> unread = new HashMap<>(), clearedTo = new HashMap<>();
		public final List<JSONObject> messages = new ArrayList<>();
		long updated = System.currentTimeMillis();

		Session(int id, int leader) {
			this.id = id;
			this.leader = leader;
		}
	}

	public static class Group {
		public final int id, owner;
		public final String name, description;
		public final Set<Integer> members = new LinkedHashSet<>();
		final long created = System.currentTimeMillis();

		Group(int id, int owner, String name, String description) {
			this.id = id;
			this.owner = owner;
			this.name = name;
			this.description = description;
			members.add(owner);
		}
	}

	/** A main post (main == null) or a reply of a group's topic wall. */
	public static class Topic {
		public final int id, sender, group;
		public final String sn, type;
		public final Topic main;
		public final JSONObject body;
		public final Set<Integer> goo = new LinkedHashSet<>(), boo = new LinkedHashSet<>();
		public final List<Topic> replies = new ArrayList<>();
		final long time = tick();

		Topic(int id, int sender, int group, String sn, String type, Topic main, JSONObject body) {
			this.id = id;
			this.sender = sender;
			this.group = group;
			this.sn = sn;
			this.type = type;
			this.main = main;
			this.body = body;
		}
	}

	static class Fail extends RuntimeException {
		final String id;
		final Object description;

		Fail(String id, Object description) {
			super(String.valueOf(description));
			this.id = id;
			this.description = description;
		}
	}

	private static long lastTime;

	/** Receive times in ms, one apart at least, as the client orders topics by them. */
	private static synchronized long tick() {
		return lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
	}

	private int seq = 1000;
	private int cmd;
	public final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<String, Integer> cps = new HashMap<>();
	private final Set<Long> follows = new HashSet<>();
	public final Map<Integer, Session> sessions = new LinkedHashMap<>();
	public final Map<Integer, Group> groups = new LinkedHashMap<>();
	/** Topics by sn, in the order they came. */
	public final Map<String, Topic> topics = new LinkedHashMap<>();
	public final Map<Integer, List<JSONObject>> notifications = new HashMap<>();
	/** Sensitive words; a word's index (cmd 409) is its position + 1. */
	public final List<String> keywords = new ArrayList<>();
	public final List<String> reportReasons = new ArrayList<>(List.of("垃圾广告", "色情低俗", "人身攻击", "其他"));
	/** Feedback, logs, crashes, reports and picture notes (cmds 40, 206, 207, 552, 93), as received. */
	public final List<Map<String, String>> received = new ArrayList<>();
	public final Map<String, byte[]> files = new HashMap<>();
	/** Game user id -> time (ms) at which the player's lives are full again (lives poll). */
	public final Map<String, Long> livesRestoredAt = new HashMap<>();
	/** URL of the newer game package put in place by {@link #publishUpdate}, or null. */
	public String update;

	/** Runs one command as a dispatch.php request with these parameters (key, value, ...) would. */
	public String call(int cmd, String... kv) {
		Map<String, String> p = new HashMap<>();
		p.put("v_cmd", String.valueOf(cmd));
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return dispatch(p);
	}

	/** Logs a user of the game in (cmd 204) and gives its user id. */
	public int login(String pkg, String gameId, String nickname) {
		return Integer.parseInt(call(204, "package_name", pkg, "game_id", gameId, "nickname", nickname).replaceAll(".*\"userid\":\"(\\d+)\".*", "$1"));
	}

	public synchronized int addGroup(int owner, String name, String description) {
		Group g = new Group(++seq, owner, name, description);
		groups.put(g.id, g);
		return g.id;
	}

	/** Publishes a main post (mainSn null) or a reply to mainSn as the app would (cmd 600); gives its sn. */
	public String post(int user, int group, String mainSn, String text) {
		String sn = UUID.randomUUID().toString().replace("-", "");
		boolean reply = mainSn != null;
		JSONObject body = o("send_user_id", "" + user, "message_type", 2001, "message_text", text, "message_emotion_id", "",
				"mlist_message_pic", "", "message_uuid", reply ? "-2" : "1", "m_nums_goo", 0, "m_nums_boo", 0, "m_nums_reply", 0,
				"message_main_sn", reply ? mainSn : sn, "message_reply_sn", reply ? sn : "0", "recived_group_id", "" + group);
		String receiver = reply ? "" + topics.get(mainSn).id : "" + group;
		call(600, "v_message", user + "____" + receiver + "____" + body + "____" + (reply ? "-2" : "1") + "____2001____" + sn,
				"group_id", "" + group, "msg_type", "0");
		return sn;
	}

	/** Puts a newer game package in place: the update check then offers it. */
	public void publishUpdate(byte[] apk) {
		update = store("apk", apk);
	}

	public synchronized String store(String ext, byte[] data) {
		String name = ++seq + "." + ext;
		files.put(name, data);
		return "http://127.0.0.1/f/" + name;
	}

	public synchronized String dispatch(Map<String, String> p) {
		String c = p.getOrDefault("v_cmd", "");
		try {
			cmd = Integer.parseInt(c);
			return run(p);
		} catch (Fail f) {
			return err(f.id, f.description);
		} catch (RuntimeException | JSONException e) {
			e.printStackTrace();
			return err(c + ".0", String.valueOf(e));
		}
	}

	/** Sends the notify core's signal to a user who has notifications waiting. */
	synchronized void signalIfPending(String userid) {
		List<JSONObject> l = userid.matches("\\d+") ? notifications.get(Integer.valueOf(userid)) : null;
		if (l != null && !l.isEmpty()) {
			StubServers.signal(userid);
		}
	}

	private String run(Map<String, String> p) throws JSONException {
		long now = System.currentTimeMillis();
		switch (cmd) {
		case 204: {
			String pkg = s(p, "package_name");
			User u = null;
			for (User x : users.values()) {
				if (x.pkg.equals(pkg) && x.gameId.equals(s(p, "game_id"))) {
					u = x;
				}
			}
			if (u == null) {
				u = new User(++seq, pkg, s(p, "game_id"));
				users.put(u.id, u);
			}
			profile(u, p);
			String game = pkg.replaceAll("\\.test$", "").replaceAll(".*\\.", "");
			return ok(o("user_data", o("userid", "" + u.id, "cp_id", "" + cp(u), "gender", u.gender, "nickname", u.nickname,
					"avatar", u.avatar, "cp_name", game, "game_name", game, "device_uuid", u.gameId, "five_mao", "0",
					"regdit_time", "" + u.created)));
		}
		case 201: {
			User u = user(p, "userid");
			profile(u, p);
			return ok(o("user_data", o("userid", "" + u.id, "gender", u.gender, "nickname", u.nickname, "avatar", u.avatar)));
		}
		case 14:
			return ok(o("base_info", user(user(p, "userid_other")), "args_info", o("owner_game_count", "0")));
		case 98:
			return ok(o("base_info", user(user(p, "userid"))));
		case 100:
			return ok(o("base_info", user(user(p, "userid_other"))));
		case 99:
			return ok(o("status", user(p, "userid").banned ? "1" : "0"));
		case 616: {
			int me = i(p, "userid_myself");
			User other = user(p, "userid_other");
			JSONArray a = new JSONArray();
			for (Topic t : page(mains(t -> t.sender == other.id), i(p, "page") * 10, 10)) {
				a.put(record(t, me));
			}
			String relation = follows(me, other.id) ? (follows(other.id, me) ? "3" : "2") : "1";
			return ok(o("base_info", user(other), "args_info", o("relation_flag", relation), "message", a));
		}
		case 205:
		case 104: {
			int me = user(p, "userid").id;
			List<JSONObject> l = new ArrayList<>();
			for (User u : users.values()) {
				boolean mine = follows(me, u.id), theirs = follows(u.id, me);
				if (cmd == 205 ? mine && theirs : theirs) {
					l.add(user(u).put("attention_flag", mine ? 3 : 1));
				}
			}
			return ok(o("base_info", new JSONArray(cmd == 104 ? page(l, (i(p, "page") - 1) * i(p, "limit"), i(p, "limit")) : l)));
		}
		case 101: {
			int me = user(p, "userid_myself").id, other = user(p, "userid_other").id;
			boolean mutual = follows(other, me);
			if (follows.add(edge(me, other))) {
				notify(other, 10004, note(me).put("relation", mutual ? 1 : 0));
			}
			return ok(o("attention_flag", mutual ? 1 : 0));
		}
		case 106:
			follows.remove(edge(user(p, "userid_myself").id, user(p, "userid_other").id));
			return ok(o());
		case 715: {
			int me = user(p, "userid").id;
			String q = s(p, "condition").toLowerCase();
			List<JSONObject> l = new ArrayList<>();
			for (User u : users.values()) {
				if (u.id != me && (u.nickname.toLowerCase().contains(q) || q.equals("" + u.id))) {
					l.add(user(u));
				}
			}
			return ok(o("friend_info", new JSONArray(page(l, (i(p, "page") - 1) * i(p, "liimit"), i(p, "liimit")))));
		}
		case 1301:
		case 1302: {
			String cp = s(p, "cp_id");
			User me = byGame(cp, s(p, "game_id"));
			JSONArray ids = new JSONArray();
			for (String g : s(p, "friends").split(",")) {
				User f = byGame(cp, g);
				if (me != null && f != null && f != me) {
					for (long e : new long[] { edge(me.id, f.id), edge(f.id, me.id) }) {
						if (cmd == 1301) {
							follows.add(e);
						} else {
							follows.remove(e);
						}
					}
					ids.put(g);
				}
			}
			return ok(o("ids", ids));
		}
		case 1304: {
			JSONObject ids = new JSONObject();
			for (String id : s(p, "userids").split(",")) {
				User u = users.get(id.isEmpty() ? 0 : Integer.valueOf(id));
				if (u != null && s(p, "cp_id").equals("" + cp(u))) {
					ids.put(id, u.gameId);
				}
			}
			return ok(o("ids", ids));
		}
		case 1200:
			return ok(o("host", "127.0.0.1", "port", StubServers.chatPort()));
		case 1201: {
			User me = user(p, "userid");
			Set<Integer> others = new LinkedHashSet<>();
			for (String m : s(p, "members").split(",")) {
				if (!m.isEmpty() && user(m).id != me.id) {
					others.add(Integer.valueOf(m));
				}
			}
			for (Session s : sessions.values()) {
				if (others.size() == 1 && s.members.size() == 2 && s.members.contains(me.id) && s.members.containsAll(others)) {
					s.hidden.remove(me.id);
					return ok(session(s, me.id));
				}
			}
			Session s = new Session(++seq, me.id);
			s.members.add(me.id);
			s.members.addAll(others);
			sessions.put(s.id, s);
			return ok(session(s, me.id));
		}
		case 1202: {
			User me = user(p, "userid");
			Session s = session(p, "group_id", me);
			for (String m : s(p, "members").split(",")) {
				if (!m.isEmpty()) {
					s.members.add(user(m).id);
				}
			}
			return ok(session(s, me.id));
		}
		case 1203: {
			User me = user(p, "userid");
			session(p, "group_id", me).members.remove(me.id);
			return ok(o());
		}
		case 1204: {
			JSONObject m = new JSONObject(s(p, "message"));
			User me = user(m.optString("sender"));
			Session s = session(m, "receiver", me);
			String sn = m.optString("message_sn");
			for (JSONObject x : s.messages) {
				if (x.optString("message_sn").equals(sn)) {
					return ok(sn);
				}
			}
			m.put("message_id", ++seq).put("send_time", now).put("receiver", "" + s.id).put("message_status", 0)
					.put("message_sender", o("userid", "" + me.id, "nickname", me.nickname, "pic_for_user_avatar", me.avatar));
			s.messages.add(m);
			s.updated = now;
			s.hidden.clear();
			for (int u : s.members) {
				if (u != me.id) {
					s.unread.merge(u, 1, Integer::sum);
					StubServers.push("" + u, o("cmd", 1, "msg", m).toString());
				}
			}
			return ok(sn);
		}
		case 1205: {
			User me = user(p, "userid");
			Session s = session(p, "group_id", me);
			List<JSONObject> all = visible(s, me.id);
			int at = -1, total = i(p, "totalnum"), offset = i(p, "offset");
			for (int k = 0; k < all.size(); k++) {
				if (all.get(k).optString("message_sn").equals(s(p, "first_msg_sn"))) {
					at = k;
				}
			}
			s.unread.remove(me.id);
			return ok(new JSONArray(at < 0 ? page(all, all.size() - total, total)
					: offset < 0 ? page(all, at + offset, Math.min(-offset, at)) : page(all, at + 1, total)));
		}
		case 1206: {
			int me = user(p, "userid").id;
			List<Session> l = new ArrayList<>();
			for (Session s : sessions.values()) {
				if (s.members.contains(me) && !s.hidden.contains(me)) {
					l.add(s);
				}
			}
			l.sort((a, b) -> Long.compare(b.updated, a.updated));
			JSONArray a = new JSONArray();
			for (Session s : l) {
				a.put(session(s, me));
			}
			return ok(a);
		}
		case 1207: {
			User me = user(p, "userid");
			return ok(session(session(p, "session_id", me), me.id));
		}
		case 1208:
			session(p, "session_id", user(p, "userid")).name = s(p, "session_name");
			return ok(o());
		case 1209: {
			User me = user(p, "userid");
			Set<Integer> muted = session(p, "session_id", me).muted;
			if ("0".equals(s(p, "notify"))) {
				muted.add(me.id);
			} else {
				muted.remove(me.id);
			}
			return ok(o());
		}
		case 1214: {
			User me = user(p, "userid");
			Session s = session(p, "group_id", me);
			s.clearedTo.put(me.id, s.messages.isEmpty() ? 0 : s.messages.get(s.messages.size() - 1).optInt("message_id"));
			return ok(o());
		}
		case 1216: {
			User me = user(p, "userid");
			session(p, "group_id", me).hidden.add(me.id);
			return ok(o());
		}
		case 500: {
			int me = user(p, "userid").id;
			long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
			JSONArray a = new JSONArray();
			for (Group g : groups.values()) {
				if (g.members.contains(me)) {
					a.put(o("group_id", "" + g.id, "group_adate", "" + g.created, "group_num", "" + g.members.size(), "group_name", g.name,
							"group_icon", "", "last_timestamp", "" + g.created, "user_permission", g.owner == me ? "1" : "0",
							"group_desc", g.description, "agree_join_status", "0", "group_main_chat", mains(t -> t.group == g.id).size(),
							"shutup_status", "0", "today_main_chat", mains(t -> t.group == g.id && t.time >= today).size()));
				}
			}
			return ok(o("group_info", a));
		}
		case 535: {
			Group g = groups.get(i(p, "group_id"));
			if (g == null) {
				throw new Fail("535.2", "group not exist");
			}
			return ok(o("group_id", "" + g.id, "group_name", g.name, "group_description", g.description, "group_adate", "" + g.created,
					"group_url_for_icon", "", "group_current_total_number", "" + g.members.size(),
					"user_permission", s(p, "userid").equals("" + g.owner) ? "1" : "0", "group_status", 0));
		}
		case 600:
			return publish(p);
		case 605: {
			Topic t = topics.get(s(p, "v_message_sn"));
			return ok(o("message_id", t == null ? "0" : "" + t.id));
		}
		case 606: {
			int me = i(p, "v_user_id");
			String cur = s(p, "v_message_current_id");
			List<Topic> l = new ArrayList<>();
			if ("yes".equals(s(p, "v_get_full_msg_reply"))) {
				if (topics.containsKey(cur)) {
					l.add(topics.get(cur));
				}
			} else {
				Topic t = topics.get(cur);
				int before = "0".equals(cur) ? Integer.MAX_VALUE
						: "0".equals(s(p, "v_message_type")) ? Integer.parseInt(cur) : t == null ? Integer.MAX_VALUE : t.id;
				int g = i(p, "v_group_id");
				l = page(mains(x -> x.group == g && x.id < before), 0, 10);
			}
			JSONArray a = new JSONArray();
			for (Topic t : l) {
				a.put(record(t, me));
				for (Topic r : t.replies) {
					a.put(record(r, me));
				}
			}
			return ok(a);
		}
		case 607:
		case 613: {
			Topic t = topic(p, "v_message_id");
			if (cmd == 607) {
				int me = user(p, "v_user_id").id;
				Set<Integer> set = "1".equals(s(p, "v_message_status_type")) ? t.goo : t.boo;
				if (!set.remove(me) && set.add(me) && set == t.goo && me != t.sender) {
					notify(t.sender, 10003, topicNote(me, t, null));
				}
			}
			return ok(o("ok_number", "" + t.goo.size(), "down_number", "" + t.boo.size(), "reply_number", "" + t.replies.size()));
		}
		case 603:
		case 611: {
			Topic t = topic(p, "v_message_sn");
			if (t.sender == i(p, "v_user_id")) {
				topics.remove(t.sn);
				Set<Integer> told = new HashSet<>(t.goo);
				for (Topic r : t.replies) {
					topics.remove(r.sn);
					told.add(r.sender);
				}
				if (t.main != null) {
					t.main.replies.remove(t);
				}
				told.remove(t.sender);
				for (int u : told) {
					notify(u, 10005, note(t.sender).put("idx", t.sn));
				}
			}
			return ok(o());
		}
		case 551: {
			JSONArray a = new JSONArray();
			for (int k = 0; k < reportReasons.size(); k++) {
				a.put(o("id", "" + (k + 1), "reason", reportReasons.get(k)));
			}
			return ok(o("report_info", a));
		}
		case 40:
		case 93:
		case 206:
		case 207:
		case 552:
			received.add(p);
			return ok(o());
		case 1000: {
			List<JSONObject> l = notifications.remove(user(p, "userid").id);
			return ok(o("userid", s(p, "userid"), "message_notify_info", new JSONArray(l == null ? List.of() : l)));
		}
		case 409: {
			List<String> l = new ArrayList<>();
			for (int k = i(p, "id"); k < keywords.size(); k++) {
				l.add(keywords.get(k) + "=" + (k + 1));
			}
			return ok(o("filter_info", String.join("|", l)));
		}
		case 105:
			return ok(o("timestamp", now));
		case 202:
			return ok(o("file_svr_url", "http://127.0.0.1/upload"));
		case 307: {
			Long t = livesRestoredAt.get(s(p, "userid"));
			return ok(o("flag", t != null && now >= t ? 1 : 0));
		}
		default:
			throw new Fail(cmd + ".0", "unknown command");
		}
	}

	/** cmd 600: v_message is sender____receiver____body____uuid____type____sn (uuid 1 main post, -2 reply). */
	private String publish(Map<String, String> p) throws JSONException {
		String[] f = s(p, "v_message").split("____");
		if (f.length < 6) {
			throw new Fail("600.1", "bad message");
		}
		if (topics.containsKey(f[5])) {
			return ok(o());
		}
		User me = user(f[0]);
		JSONObject body = new JSONObject(f[2]);
		for (String k : keywords) {
			if (body.optString("message_text").contains(k)) {
				throw new Fail("650", o("status", "内容含有敏感词，发送失败"));
			}
		}
		Topic main = "-2".equals(f[3]) ? topics.get(body.optString("message_main_sn")) : null;
		if ("-2".equals(f[3]) ? main == null : !"1".equals(f[3]) || !groups.containsKey(Integer.valueOf(f[1]))) {
			throw new Fail("600.2", "main post or group not exist");
		}
		Topic t = new Topic(++seq, me.id, main == null ? Integer.parseInt(f[1]) : main.group, f[5], f[4], main, body);
		topics.put(t.sn, t);
		if (main != null) {
			main.replies.add(t);
			if (main.sender != me.id) {
				notify(main.sender, 10001, topicNote(me.id, main, t));
			}
			String to = s(p, "is_userid");
			if (!to.isEmpty() && users.containsKey(Integer.valueOf(to)) && Integer.parseInt(to) != me.id && Integer.parseInt(to) != main.sender) {
				notify(Integer.parseInt(to), 10002, topicNote(me.id, main, t));
			}
		}
		return ok(o());
	}

	/** The wire record of a topic for one viewer: {"one_message": Base64(URL-encoded record)}. */
	private JSONObject record(Topic t, int viewer) throws JSONException {
		JSONObject b = new JSONObject(t.body.toString()).put("message_idx", t.time).put("message_svr_send_time_long", t.time)
				.put("message_svr_id", "" + t.id).put("m_nums_goo", t.goo.size()).put("m_nums_boo", t.boo.size())
				.put("m_nums_reply", t.replies.size()).put("b_me_had_goo", t.goo.contains(viewer)).put("b_me_had_boo", t.boo.contains(viewer))
				.put("b_is_my_message", t.sender == viewer).put("b_send_data_ok", true);
		String raw;
		if (t.main == null) {
			b.put("message_main_sn", t.sn);
			raw = t.sender + "____" + t.group + "____" + b + "____1____" + t.type + "____" + t.id;
		} else {
			b.put("message_main_sn", t.main.sn).put("message_reply_sn", t.sn).put("message_svr_sn", "" + t.id);
			raw = t.sender + "____" + t.main.id + "____" + b + "____-2____" + t.type + "____" + t.main.sn;
		}
		try {
			return o("one_message", Base64.getEncoder().encodeToString(URLEncoder.encode(raw, "UTF-8").getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private List<Topic> mains(Predicate<Topic> which) {
		List<Topic> l = new ArrayList<>();
		for (Topic t : topics.values()) {
			if (t.main == null && which.test(t)) {
				l.add(t);
			}
		}
		Collections.reverse(l);
		return l;
	}

	private JSONObject session(Session s, int viewer) {
		JSONArray members = new JSONArray();
		List<String> names = new ArrayList<>(), pictures = new ArrayList<>();
		String partner = "";
		for (int m : s.members) {
			User u = users.get(m);
			members.put(o("userid", "" + m, "nickname", u.nickname, "picture", u.avatar));
			if (m != viewer) {
				names.add(u.nickname);
				partner = "" + m;
				if (!u.avatar.isEmpty()) {
					pictures.add(u.avatar);
				}
			}
		}
		List<JSONObject> shown = visible(s, viewer);
		return o("session_id", s.id, "session_name", s.name, "session_title", String.join(", ", names), "session_member_count", s.members.size(),
				"session_member_pictures", String.join(",", pictures), "session_update_time", s.updated,
				"session_unread_count", s.unread.getOrDefault(viewer, 0), "session_is_mine", s.leader == viewer,
				"session_is_multi", s.members.size() > 2, "session_is_need_notify", !s.muted.contains(viewer), "session_speak_able", "1",
				"group_type", "1", "session_leader", "" + s.leader, "partner", s.members.size() == 2 ? partner : "", "session_status", 0,
				"session_last_message", shown.isEmpty() ? null : shown.get(shown.size() - 1), "session_member", members);
	}

	private List<JSONObject> visible(Session s, int viewer) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject m : s.messages) {
			if (m.optInt("message_id") > s.clearedTo.getOrDefault(viewer, 0)) {
				l.add(m);
			}
		}
		return l;
	}

	/** The user as the profile and friend parsers read it (UserBaseInfo / FriendItem). */
	private JSONObject user(User u) {
		int attention = 0, friends = 0, fans = 0;
		for (User x : users.values()) {
			boolean mine = follows(u.id, x.id), theirs = follows(x.id, u.id);
			attention += mine ? 1 : 0;
			fans += theirs ? 1 : 0;
			friends += mine && theirs ? 1 : 0;
		}
		return o("userid", "" + u.id, "weme_no", "" + u.id, "weme_id", "", "nickname", u.nickname, "signature", u.signature,
				"gender", u.gender, "pic_for_user_avatar", u.avatar, "pic_for_user_avatar_big", u.avatar,
				"attention_count", attention, "friend_count", friends, "fans_count", fans);
	}

	/** Queues a notification; its content is URL-encoded JSON, as NotifyParseHelper reads it after Html.fromHtml. */
	private void notify(int to, int type, JSONObject content) {
		notifications.computeIfAbsent(to, k -> new ArrayList<>()).add(o("id", "" + ++seq, "message_notify_type", "" + type,
				"message_notify_content", URLEncoder.encode(content.toString(), java.nio.charset.StandardCharsets.UTF_8)));
		StubServers.signal("" + to);
	}

	/** Content of a notification: who made it and when, and for topics the post (and reply) concerned. */
	private JSONObject note(int from) {
		User u = users.get(from);
		return o("send_user_id", "" + from, "nickname", u.nickname, "head_url", u.avatar, "time", "" + System.currentTimeMillis());
	}

	private JSONObject topicNote(int from, Topic main, Topic reply) throws JSONException {
		String pics = main.body.optString("mlist_message_pic").replaceAll("[\\[\\]]", "");
		return note(from).put("main_sn", main.sn).put("group_id", "" + main.group).put("main_text", main.body.optString("message_text"))
				.put("main_pic", pics.split(",")[0]).put("reply_sn", reply == null ? "" : reply.sn)
				.put("reply_text", reply == null ? "" : reply.body.optString("message_text"));
	}

	private void profile(User u, Map<String, String> p) {
		for (String k : new String[] { "nickname", "gender", "avatar" }) {
			String v = s(p, k).trim();
			if (!v.isEmpty()) {
				if (k.equals("nickname")) {
					u.nickname = v;
				} else if (k.equals("gender")) {
					u.gender = v;
				} else {
					u.avatar = v;
				}
			}
		}
	}

	private int cp(User u) {
		return cps.computeIfAbsent(u.pkg, k -> ++seq);
	}

	private User byGame(String cp, String gameId) {
		for (User u : users.values()) {
			if (u.gameId.equals(gameId) && cp.equals("" + cp(u))) {
				return u;
			}
		}
		return null;
	}

	private boolean follows(int a, int b) {
		return follows.contains(edge(a, b));
	}

	private static long edge(int a, int b) {
		return (long) a << 32 | b;
	}

	private User user(Map<String, String> p, String k) {
		return user(s(p, k));
	}

	private User user(String id) {
		User u = id.matches("\\d+") ? users.get(Integer.valueOf(id)) : null;
		if (u == null) {
			throw new Fail(cmd + ".1", "user not exist");
		}
		return u;
	}

	/** The session named by p[k] if the user is in it; else 1205.99, on which the app drops the session. */
	private Session session(Map<String, String> p, String k, User me) {
		return session(s(p, k), me);
	}

	private Session session(JSONObject m, String k, User me) {
		return session(m.optString(k), me);
	}

	private Session session(String id, User me) {
		Session s = id.matches("-?\\d+") ? sessions.get(Integer.valueOf(id)) : null;
		if (s == null || !s.members.contains(me.id)) {
			throw new Fail("1205.99", "session not exist");
		}
		return s;
	}

	private Topic topic(Map<String, String> p, String k) {
		Topic t = topics.get(s(p, k));
		if (t == null) {
			throw new Fail(cmd + ".1", "message not exist");
		}
		return t;
	}

	private static <T> List<T> page(List<T> l, int from, int n) {
		from = Math.max(0, from);
		return new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(l.size(), from + Math.max(0, n))));
	}

	private static String s(Map<String, String> p, String k) {
		return p.getOrDefault(k, "");
	}

	private static int i(Map<String, String> p, String k) {
		return Integer.parseInt(s(p, k).trim());
	}

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		try {
			for (int k = 0; k < kv.length; k += 2) {
				j.put((String) kv[k], kv[k + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return j;
	}

	private String ok(Object content) {
		return " {\"status\":0,\"id\":" + cmd + ",\"content\":" + (content instanceof String ? JSONObject.quote((String) content) : content) + "}";
	}

	private static String err(String id, Object description) {
		return " {\"status\":-1,\"id\":" + id + ",\"description\":" + (description instanceof String ? JSONObject.quote((String) description) : description) + "}";
	}
}
