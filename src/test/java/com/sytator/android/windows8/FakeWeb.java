package com.sytator.android.windows8;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;

/**
 * Serves the tests' own pages for http and https addresses, so that no test reaches another host.
 * The pages sit in the system properties, which every test class loader shares with the one
 * handler that a JVM can have.
 */
final class FakeWeb {
	private static final String PAGE = "fakeweb.page:";
	private static final String AUTH = "fakeweb.auth:";

	static {
		try {
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				public URLStreamHandler createURLStreamHandler(String protocol) {
					return protocol.startsWith("http") ? new URLStreamHandler() {
						protected URLConnection openConnection(URL url) {
							return new Connection(url);
						}
					} : null;
				}
			});
		} catch (Error installedByAnotherLoader) {
			// the handler of an earlier test class loader serves the same pages
		}
	}

	static void serve(String url, String page) {
		System.getProperties().put(PAGE + url, page);
	}

	/** A page behind HTTP basic authentication. */
	static void serve(String url, String page, String basicAuthorization) {
		serve(url, page);
		System.getProperties().put(AUTH + url, "Basic " + java.util.Base64.getEncoder().encodeToString(basicAuthorization.getBytes(StandardCharsets.UTF_8)));
	}

	static void serve(String url, byte[] data) {
		serve(url, new String(data, StandardCharsets.ISO_8859_1));
	}

	static void stop(String url) {
		System.getProperties().remove(PAGE + url);
	}

	static class Connection extends HttpURLConnection {
		Connection(URL url) {
			super(url);
		}

		@Override
		public InputStream getInputStream() throws IOException {
			Object page = System.getProperties().get(PAGE + url);
			if (page == null) {
				throw new FileNotFoundException(url.toString());
			}
			Object auth = System.getProperties().get(AUTH + url);
			if (auth != null && !auth.equals(getRequestProperty("Authorization"))) {
				throw new IOException("Server returned HTTP response code: 401 for URL: " + url);
			}
			return new ByteArrayInputStream(((String) page).getBytes(StandardCharsets.ISO_8859_1));
		}

		@Override
		public void connect() {
		}

		@Override
		public void disconnect() {
		}

		@Override
		public boolean usingProxy() {
			return false;
		}
	}
}
