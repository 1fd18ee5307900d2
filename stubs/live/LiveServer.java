package live;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the live-video server that the iKTV app asks for a KTV machine's live URL (not ours; loopback only).
 * Run: java stubs/live/LiveServer.java [sn ...]   (the machines with a live video, default 123456)
 * From a test: LiveServer s = new LiveServer(); s.live.put(sn, url); s.start(); ... s.stop();
 *   (its state is in the public fields; read them under synchronized (s))
 * HTTP 127.0.0.1:9120 (the app's HttpUtils host, as ktv.host sets it):
 *   POST /Ajax/Live.ashx, form rq_key, rq_sn -> JSON {"status":1,"info":"ok","did":1,"sertime":..,"live_url":".."}
 *   for a known SN; an unknown SN gets {"status":0,"info":"no live video","live_url":""}. Every SN asked is kept in asked.
 *   GET /live/<sn>: a blank page standing for the machine's live video (the default live_url).
 */
public class LiveServer {
	public static final int PORT = 9120;
	public final Map<String, String> live = new HashMap<String, String>();
	public final List<String> asked = new ArrayList<String>();
	private HttpServer server;

	public static void main(String[] args) throws Exception {
		LiveServer s = new LiveServer();
		for (String sn : args.length > 0 ? args : new String[] { "123456" }) s.live.put(sn, url(sn));
		s.start();
		System.out.println("live server stand-in on http://127.0.0.1:" + PORT + ", live SNs " + s.live.keySet());
	}

	public static String url(String sn) {
		return "http://127.0.0.1:" + PORT + "/live/" + sn;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/Ajax/Live.ashx", this::answer);
		server.createContext("/live/", e -> reply(e, "text/html", "<html><body>live</body></html>"));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange e) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = e.getRequestBody().read(buf)) > 0;) in.write(buf, 0, n);
		String body = new String(in.toByteArray(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) form.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		String sn = form.get("rq_sn"), url;
		synchronized (this) {
			asked.add(sn);
			url = live.get(sn);
		}
		System.out.println("live url asked for SN " + sn + ": " + (url == null ? "none" : url));
		reply(e, "application/json", url == null ? "{\"status\":0,\"info\":\"no live video\",\"live_url\":\"\"}"
				: "{\"status\":1,\"info\":\"ok\",\"did\":1,\"sertime\":" + System.currentTimeMillis() / 1000
						+ ",\"live_url\":\"" + url + "\"}");
	}

	private static void reply(HttpExchange e, String type, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		e.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		e.sendResponseHeaders(200, b.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(b);
		}
	}
}
