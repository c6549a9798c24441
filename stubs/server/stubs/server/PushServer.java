package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the two push channels: the chat socket that Weme_MessageSocket keeps open (frames
 * end with "_*_*_"; the server pushes {"cmd":1,"msg":...} to the members of a session) and the
 * notify core that the native library (stubs/native/wemesdk.c) connects to (frames end with
 * "1_2_3_4"; the server sends {"cmd":200,"content":"true"} when a notification is queued). A client
 * names itself with a frame {"cmd":0,"userid":"<id>"}; frames are then written to every connection
 * of that user.
 */
final class PushServer {
	private final ServerSocket server;
	private final String end;
	private final Consumer<String> onJoin;
	private final Map<String, List<Socket>> users = new HashMap<>();

	PushServer(int port, String end, Consumer<String> onJoin) throws IOException {
		this.end = end;
		this.onJoin = onJoin;
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		StubServers.daemon(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					StubServers.daemon(() -> read(s));
				}
			} catch (IOException closed) {
			}
		});
	}

	int port() {
		return server.getLocalPort();
	}

	private void read(Socket s) {
		String user = null;
		StringBuilder in = new StringBuilder();
		byte[] b = new byte[8192];
		try (s) {
			InputStream is = s.getInputStream();
			for (int n; (n = is.read(b)) > 0;) {
				in.append(new String(b, 0, n, StandardCharsets.UTF_8));
				for (int i; (i = in.indexOf(end)) >= 0; in.delete(0, i + end.length())) {
					String id = new JSONObject(in.substring(0, i).trim()).optString("userid");
					if (!id.isEmpty() && !id.equals(user)) {
						drop(user, s);
						user = id;
						synchronized (this) {
							users.computeIfAbsent(id, k -> new ArrayList<>()).add(s);
						}
						if (onJoin != null) {
							onJoin.accept(id);
						}
					}
				}
			}
		} catch (IOException | JSONException e) {
		} finally {
			drop(user, s);
		}
	}

	private synchronized void drop(String user, Socket s) {
		List<Socket> l = users.get(user);
		if (l != null) {
			l.remove(s);
		}
	}

	synchronized boolean connected(String user) {
		return !users.getOrDefault(user, List.of()).isEmpty();
	}

	/** Writes one frame to each connection of the user; gives whether one was connected. */
	synchronized boolean send(String user, String frame) {
		List<Socket> l = users.getOrDefault(user, List.of());
		for (Socket s : l.toArray(new Socket[0])) {
			try {
				s.getOutputStream().write((frame + end).getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				l.remove(s);
			}
		}
		return !l.isEmpty();
	}

	synchronized void close() throws IOException {
		server.close();
		for (List<Socket> l : users.values()) {
			for (Socket s : l) {
				s.close();
			}
		}
	}
}
