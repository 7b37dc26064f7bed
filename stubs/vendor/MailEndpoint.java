package vendor;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's mail endpoint behind forgot password:
 * GET /mail/Imagehider.aspx?email=&pswd=&id=&imei=
 * No mail server can be reached from this machine, so it sends as far as the machine allows: it
 * writes the mail it would send, one file a message, into an outbox folder and answers 1; it
 * answers 0 when the address is unusable, the password is missing or the mail can't be written.
 * Start: java -cp target/classes vendor.MailEndpoint [port] [outbox] (defaults: 80, target/outbox)
 */
public class MailEndpoint {

	public static HttpServer start(int port, final File outbox) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/mail/Imagehider.aspx", exchange -> {
			Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
			byte[] answer = (send(outbox, params.get("email"), params.get("pswd")) ? "1" : "0")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(answer);
			}
		});
		server.start();
		return server;
	}

	static Map<String, String> query(String rawQuery) {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	static boolean send(File outbox, String email, String password) {
		if (email == null || !email.matches("[^@\\s/\\\\]+@[^@\\s/\\\\]+\\.[^@\\s/\\\\]+") || password == null || password.isEmpty())
			return false;
		String mail = "To: " + email + "\r\nSubject: Your Gallery & Application Locker password\r\n\r\n"
				+ "Your password is " + password + "\r\n";
		try {
			outbox.mkdirs();
			Files.write(Files.createTempFile(outbox.toPath(), email + "-", ".eml"), mail.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		File outbox = new File(args.length > 1 ? args[1] : "target/outbox");
		start(port, outbox);
		System.out.println("Mail endpoint on 127.0.0.1:" + port + ", writing to " + outbox.getAbsolutePath());
	}
}
