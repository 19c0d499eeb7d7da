// Stand-in for Volley's RequestQueue (obfuscated as c.a.b.n): sends each request on a background thread
// and calls its listener on the main thread.
package c.a.b;

import android.os.Handler;
import android.os.Looper;

import c.a.b.u.h;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class n {
	private final Handler main = new Handler(Looper.getMainLooper());

	public h a(final h request) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
					Map<String, String> fields = request.d();
					if (request.method == 1) {
						StringBuilder body = new StringBuilder();
						for (Map.Entry<String, String> field : fields.entrySet())
							body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getKey(), "UTF-8"))
									.append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						try (OutputStream out = connection.getOutputStream()) {
							out.write(body.toString().getBytes("UTF-8"));
						}
					}
					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					try (InputStream in = connection.getInputStream()) {
						in.transferTo(reply);
					}
					final String response = reply.toString("UTF-8");
					main.post(new Runnable() {
						public void run() {
							request.listener.a(response);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							request.errorListener.a(new s(e));
						}
					});
				}
			}
		}).start();
		return request;
	}
}
