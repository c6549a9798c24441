package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts and stops, in this process on 127.0.0.1, the stand-ins for the servers that the app talks
 * to: one HTTP host on port 80 for the host names of stubs/hosts (the SDK's dispatch.php, the
 * upload address that cmd 202 hands out and the stored files, the game's update check
 * download.php and its lives poll), the chat socket (port handed out by cmd 1200) and the notify
 * core on InitialWemeSdk.NOTIFY_CORE_PORT. Each start begins with an empty {@link Backend}.
 */
public final class StubServers {
	public static final int NOTIFY_CORE_PORT = 55555;
	/** Kept in the system properties, which every class loader (every Robolectric sandbox) shares. */
	private static final String RUNNING = "stubs.server.stop";
	public static Backend backend = new Backend();
	private static HttpServer http;
	private static ExecutorService pool;
	private static PushServer chat, notifyCore;

	private StubServers() {
	}

	public static synchronized void start() {
		if (http != null) {
			return;
		}
		Object other = System.getProperties().get(RUNNING);
		if (other instanceof Runnable) {
			((Runnable) other).run();
		}
		try {
			backend = new Backend();
			pool = Executors.newFixedThreadPool(8, r -> {
				Thread t = new Thread(r, "stub-http");
				t.setDaemon(true);
				return t;
			});
			http = bind(() -> HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50));
			http.createContext("/", StubServers::handle);
			http.setExecutor(pool);
			CompletableFuture.runAsync(http::start, pool).join(); // its dispatcher thread takes the daemon flag of the starting thread
			chat = new PushServer(0, "_*_*_", null);
			notifyCore = bind(() -> new PushServer(NOTIFY_CORE_PORT, "1_2_3_4", id -> backend.signalIfPending(id)));
		} catch (IOException e) {
			stop();
			throw new UncheckedIOException(e);
		}
		System.getProperties().put(RUNNING, (Runnable) StubServers::stop);
	}

	private interface Server<T> {
		T open() throws IOException;
	}

	/** The fixed port of a server stopped just before may be released a moment later. */
	private static <T> T bind(Server<T> server) throws IOException {
		for (int tries = 1;; tries++) {
			try {
				return server.open();
			} catch (java.net.BindException e) {
				if (tries == 50) {
					throw e;
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException i) {
					throw e;
				}
			}
		}
	}

	public static synchronized void stop() {
		System.getProperties().remove(RUNNING);
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
		}
		for (PushServer s : new PushServer[] { chat, notifyCore }) {
			try {
				if (s != null) {
					s.close();
				}
			} catch (IOException e) {
			}
		}
		http = null;
		chat = notifyCore = null;
	}

	static int chatPort() {
		return chat.port();
	}

	/** Whether the user has the chat socket open. */
	public static boolean chatConnected(String user) {
		return chat != null && chat.connected(user);
	}

	static void push(String user, String frame) {
		if (chat != null) {
			chat.send(user, frame);
		}
	}

	static void signal(String user) {
		if (notifyCore != null) {
			notifyCore.send(user, "{\"cmd\":200,\"content\":\"true\"}");
		}
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r, "stub-push");
		t.setDaemon(true);
		t.start();
	}

	private static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] in = x.getRequestBody().readAllBytes(), out = null;
		if (path.endsWith("/dispatch.php")) {
			Map<String, String> p = form(x.getRequestURI().getRawQuery());
			p.putAll(form(new String(in, StandardCharsets.UTF_8)));
			out = backend.dispatch(p).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/download.php")) {
			String url = backend.update;
			out = (url == null ? "{\"down_url\":\"error\"}" : Backend.o("down_url", url).toString()).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/upload")) {
			out = upload(x.getRequestHeaders().getFirst("Content-Type"), in);
		} else if (path.startsWith("/f/") && backend.files.containsKey(path.substring(3))) {
			out = backend.files.get(path.substring(3));
			type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : path.endsWith(".png") ? "image/png" : "image/jpeg";
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
		try (OutputStream os = x.getResponseBody()) {
			if (out != null) {
				os.write(out);
			}
		}
	}

	/** Stores the multipart part "name_uploaded_file" and answers as the upload consumers read it. */
	private static byte[] upload(String contentType, byte[] in) {
		String body = new String(in, StandardCharsets.ISO_8859_1), boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		int part = body.indexOf("name=\"name_uploaded_file\""), start = body.indexOf("\r\n\r\n", part) + 4;
		if (part < 0) {
			return "{\"cmd\":100,\"content\":{\"status\":\"error\"}}".getBytes(StandardCharsets.UTF_8);
		}
		byte[] data = body.substring(start, body.indexOf("\r\n" + boundary, start)).getBytes(StandardCharsets.ISO_8859_1);
		String head = body.substring(part, start), ext = head.matches("(?s).*filename=\"[^\"]*\\.(\\w+)\".*") ? head.replaceAll("(?s).*filename=\"[^\"]*\\.(\\w+)\".*", "$1") : "jpg";
		String url = backend.store(ext.toLowerCase(), data);
		return ("{\"cmd\":100,\"content\":{\"status\":\"ok\",\"url\":\"" + url + "\",\"file_size\":" + data.length + "}}").getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String s) {
		Map<String, String> p = new HashMap<>();
		for (String kv : s == null ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}
}
