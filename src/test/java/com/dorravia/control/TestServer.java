package com.dorravia.control;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * The tests' own account server on 127.0.0.1: answers each path with the text the test sets for
 * its query (login 1 and no messages unless set), records the requests, and points the app at it.
 */
public class TestServer {
	public final Map<String, Function<String, String>> answers = new ConcurrentHashMap<>();
	public final List<String> requests = new CopyOnWriteArrayList<>();
	final HttpServer server;

	public TestServer() throws IOException {
		answer("login", "1");
		answer("sysmsg", "{\"version\":0,\"msgs\":[]}");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath().substring(1), query = ex.getRequestURI().getQuery();
			requests.add(path + "?" + query);
			byte[] body = answers.get(path).apply(query).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("control.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	public void answer(String path, String text) {
		answers.put(path, query -> text);
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("control.server");
	}

	/** Runs the main looper until done holds, for work that a background thread hands back. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while(true) {
			shadowOf(Looper.getMainLooper()).idle();
			if(done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
