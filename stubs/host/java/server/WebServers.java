package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside web servers that the code names by host (promotion, shop, portal,
 * Facebook Graph, Weibo API): one local HTTPS server on 127.0.0.1:443. The build maps those hosts
 * to 127.0.0.1 (jdk.net.hosts.file) and makes the certificate and trust store (keytool). Each
 * host and path answers what its caller registered; every request is kept so that a caller can
 * read what was sent.
 */
public final class WebServers {
	/** The requests received, as "METHOD host/path?query" and the body after a space, if any. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private static final Map<String, Object[]> answers = Collections.synchronizedMap(new HashMap<String, Object[]>());
	private static HttpsServer server;

	private WebServers() {
	}

	/** Registers the answer for a host and path, such as "promo.example/promotionTime.php". */
	public static void answer(String hostAndPath, int status, String body) {
		answer(hostAndPath, status, body.getBytes(StandardCharsets.UTF_8));
	}

	public static void answer(String hostAndPath, int status, byte[] body) {
		start();
		answers.put(hostAndPath, new Object[] { status, body });
	}

	/** Forgets the answers and the requests. */
	public static void reset() {
		answers.clear();
		requests.clear();
	}

	public static synchronized void start() {
		if (server != null)
			return;
		host.AndroidHttps.install();
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			char[] pass = System.getProperty("webservers.keyStorePassword", "changeit").toCharArray();
			try (InputStream in = new FileInputStream(System.getProperty("webservers.keyStore"))) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 16);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) {
					try {
						serve(ex);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						ex.close();
					}
				}
			});
			server.start();
		} catch (Exception e) {
			throw new IllegalStateException("the web server stand-in did not start", e);
		}
	}

	private static void serve(HttpExchange ex) throws Exception {
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host.replaceFirst(":443$", "");
		String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/"); // as web servers merge slashes
		String query = ex.getRequestURI().getRawQuery();
		byte[] raw = ex.getRequestBody().readAllBytes();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (raw.length > 0 && "gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding")))
			new GZIPInputStream(new java.io.ByteArrayInputStream(raw)).transferTo(body);
		else
			body.write(raw);
		requests.add(ex.getRequestMethod() + " " + host + path + (query == null ? "" : "?" + query)
				+ (body.size() == 0 ? "" : " " + body.toString("UTF-8")));
		Object[] answer = answers.get(host + path);
		int status = answer == null ? 404 : (Integer) answer[0];
		byte[] data = answer == null ? new byte[0] : (byte[]) answer[1];
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}
}
