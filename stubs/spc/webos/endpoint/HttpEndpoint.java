// Stand-in for the spc.webos framework: posts the request to a URL and reads the reply.
package spc.webos.endpoint;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpEndpoint implements Endpoint {
	protected String location;

	public HttpEndpoint(String location) {
		this.location = location;
	}

	public void execute(Executable exe) throws Exception {
		HttpURLConnection cnn = (HttpURLConnection) new URL(location).openConnection();
		cnn.setRequestMethod("POST");
		cnn.setDoOutput(true);
		if (exe.timeout > 0) cnn.setReadTimeout(exe.timeout * 1000);
		try (OutputStream out = cnn.getOutputStream()) {
			out.write(exe.request == null ? new byte[0] : exe.request);
		}
		if (cnn.getResponseCode() >= 300) throw new IllegalStateException(location + " HTTP " + cnn.getResponseCode());
		try (InputStream in = cnn.getInputStream()) {
			exe.response = in.readAllBytes();
		}
	}
}
