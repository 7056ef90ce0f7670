package com.fenlanex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes one call to the web services and returns the body. Callers compare a failure with
 * == "error", so the literal itself is returned.
 */
public class ServiceHandler {

	public final static int GET = 1;

	public String makeServiceCall(String url, int method) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method == GET ? "GET" : "POST");
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "error";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "error";
		}
	}
}
