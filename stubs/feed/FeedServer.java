// Stand-in for the feed hosts (static.stormfeed.example, static.provider.example,
// static.forecast-host.example): an HTTPS file server on 127.0.0.1:443 serving a folder. A request for
// /p?q is answered with the file "p?q" where it exists, else "p"; a POST's body is appended to "p.posted".
// The JVM reaches it through -Djdk.net.hosts.file=stubs/feed/hosts and trusts the certificate the build
// makes (-Djavax.net.ssl.trustStore); -Dfeed.keystore names that certificate's keystore.
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FeedServer {
	private static final char[] PASSWORD = "feedpass".toCharArray();

	/** Serves the folder from now on, starting the server once in this JVM. */
	public static synchronized void serve(File folder) throws Exception {
		System.setProperty("feed.root", folder.getAbsolutePath());
		if (System.getProperty("feed.started") != null)
			return;
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("feed.keystore"))) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", FeedServer::answer);
		server.start();
		System.setProperty("feed.started", "true");
	}

	private static void answer(HttpExchange exchange) throws IOException {
		File root = new File(System.getProperty("feed.root"));
		String path = exchange.getRequestURI().getRawPath().substring(1);
		String query = exchange.getRequestURI().getRawQuery();
		if (exchange.getRequestMethod().equals("POST")) {
			try (InputStream in = exchange.getRequestBody();
				 OutputStream out = new FileOutputStream(new File(root, path + ".posted"), true)) {
				in.transferTo(out);
				out.write('\n');
			}
		}
		File file = new File(root, query == null ? path : path + "?" + query);
		if (!file.isFile())
			file = new File(root, path);
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
