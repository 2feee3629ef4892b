/*
 * Runs a local HTTP server on a free port around each test and checks the JSON that
 * sendIBBPostRequest returns on success and on each kind of failure. The handler echoes the raw
 * request body as JSON on /echo and sends non-JSON text on /text. Every other path gets an empty
 * body, with status 404 on /missing and 200 otherwise.
 */
package in.garbevik.ibb.service;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class WebServiceHelperTest {

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The "\A" delimiter makes next() return the whole body as one token; an empty body
			// has no token, hence the hasNext check.
			Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
			String path = exchange.getRequestURI().getPath();
			String text = path.equals("/echo") ? "{\n\"body\": "
					+ JSONObject.quote(scanner.hasNext() ? scanner.next() : "") + "\n}\n"
					: path.equals("/text") ? "not json" : "";
			byte[] bytes = text.getBytes("UTF-8");
			// A length of -1 tells HttpServer that no response body follows, which is used when
			// the text is empty.
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200,
					bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postsFieldsAndReturnsTheServiceObject() {
		JSONObject result = WebServiceHelper.sendIBBPostRequest(base + "/echo", true,
				Arrays.<NameValuePair> asList(new BasicNameValuePair("user", "asha"),
						new BasicNameValuePair("note", "tea & cake")));
		assertEquals(1, result.getInt("Status"));
		// The echoed body shows the fields joined in list order and form-encoded, with a space as
		// '+' and '&' as %26.
		assertEquals("user=asha&note=tea+%26+cake",
				result.getJSONObject("response").getString("body"));

		result = WebServiceHelper.sendIBBPostRequest(base + "/echo", false, null);
		assertEquals("{\"Status\":1,\"response\":{\"body\":\"\"}}", result.toString());
	}

	@Test
	public void failuresComeBackAsResults() throws Exception {
		JSONObject result = WebServiceHelper.sendIBBPostRequest(base + "/missing", false, null);
		assertEquals(0, result.getInt("Status"));
		assertEquals("Failed : HTTP error code :404", result.getString("Message"));

		result = WebServiceHelper.sendIBBPostRequest(base + "/empty", false, null);
		assertEquals(0, result.getInt("Status"));
		assertEquals("No data fount", result.getString("Message"));

		assertError("JSON Exception", base + "/text");
		// Binding and then closing a socket yields a port that most likely has no listener, so the
		// connection is refused.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		assertError("IO Exception", "http://127.0.0.1:" + socket.getLocalPort() + "/");
		assertError("General Exception", "not a url");
	}

	/**
	 * Error results use lowercase keys "message" and "status" with "ER", unlike the Status and
	 * Message keys of the HTTP-error and empty-data results.
	 */
	private static void assertError(String message, String url) {
		assertEquals("{\"message\":\"" + message + "\",\"status\":\"ER\"}",
				WebServiceHelper.sendIBBPostRequest(url, false, null).toString());
	}
}
