/*
 * The getters this class does not override, such as getConnectTimeout, getReadTimeout,
 * getUseCaches, getHostnameVerifier and getSSLSocketFactory, read the wrapper's own unset fields
 * rather than the values passed on to the JDK connection. A real HttpsURLConnection returns what
 * was set.
 */
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.security.Permission;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Part of the host: Android's HTTPS connections for the test JVM. Android's URLConnection applies
 * a streaming mode only to a request that writes a body; the JDK's sends every request with a
 * streaming mode as one that has a body, and refuses a GET so set up. This wraps the JDK's
 * connection and keeps the streaming mode until a body is written, as Android does. install()
 * puts it in place for https URLs, once for the JVM.
 */
public final class AndroidHttps extends HttpsURLConnection {
	/** Made before install(): a URL made with it as context keeps the JDK's own https handler. */
	private static URL jdkBase;
	private final HttpsURLConnection jdk;
	private int chunkLength = -1;

	private AndroidHttps(URL url, HttpsURLConnection jdk) {
		super(url);
		this.jdk = jdk;
	}

	public static synchronized void install() {
		try {
			jdkBase = new URL("https://localhost/");
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				public URLStreamHandler createURLStreamHandler(String protocol) {
					return "https".equals(protocol) ? new URLStreamHandler() {
						protected URLConnection openConnection(URL u) throws IOException {
							return new AndroidHttps(u, (HttpsURLConnection) new URL(jdkBase, u.toString()).openConnection());
						}

						protected URLConnection openConnection(URL u, Proxy p) throws IOException {
							return new AndroidHttps(u, (HttpsURLConnection) new URL(jdkBase, u.toString()).openConnection(p));
						}
					} : null;
				}
			});
		} catch (Error alreadyInstalled) {
		} catch (java.net.MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Only stored here, with no checks. HttpURLConnection instead throws IllegalStateException
	 * once connected or when a fixed length is already set.
	 */
	@Override
	public void setChunkedStreamingMode(int chunk) {
		chunkLength = chunk;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		if (chunkLength >= 0)
			jdk.setChunkedStreamingMode(chunkLength);
		return jdk.getOutputStream();
	}

	@Override
	public void setFixedLengthStreamingMode(int length) {
		jdk.setFixedLengthStreamingMode(length);
	}

	@Override
	public void setFixedLengthStreamingMode(long length) {
		jdk.setFixedLengthStreamingMode(length);
	}

	@Override
	public void connect() throws IOException {
		jdk.connect();
	}

	@Override
	public void disconnect() {
		jdk.disconnect();
	}

	@Override
	public boolean usingProxy() {
		return jdk.usingProxy();
	}

	@Override
	public String getCipherSuite() {
		return jdk.getCipherSuite();
	}

	@Override
	public Certificate[] getLocalCertificates() {
		return jdk.getLocalCertificates();
	}

	@Override
	public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
		return jdk.getServerCertificates();
	}

	@Override
	public void setHostnameVerifier(HostnameVerifier v) {
		jdk.setHostnameVerifier(v);
	}

	@Override
	public void setSSLSocketFactory(SSLSocketFactory f) {
		jdk.setSSLSocketFactory(f);
	}

	@Override
	public void setRequestMethod(String method) throws java.net.ProtocolException {
		jdk.setRequestMethod(method);
	}

	@Override
	public String getRequestMethod() {
		return jdk.getRequestMethod();
	}

	@Override
	public int getResponseCode() throws IOException {
		return jdk.getResponseCode();
	}

	@Override
	public String getResponseMessage() throws IOException {
		return jdk.getResponseMessage();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return jdk.getInputStream();
	}

	@Override
	public InputStream getErrorStream() {
		return jdk.getErrorStream();
	}

	@Override
	public void setRequestProperty(String key, String value) {
		jdk.setRequestProperty(key, value);
	}

	@Override
	public void addRequestProperty(String key, String value) {
		jdk.addRequestProperty(key, value);
	}

	@Override
	public String getRequestProperty(String key) {
		return jdk.getRequestProperty(key);
	}

	@Override
	public Map<String, List<String>> getRequestProperties() {
		return jdk.getRequestProperties();
	}

	@Override
	public String getHeaderField(String name) {
		return jdk.getHeaderField(name);
	}

	@Override
	public String getHeaderField(int n) {
		return jdk.getHeaderField(n);
	}

	@Override
	public String getHeaderFieldKey(int n) {
		return jdk.getHeaderFieldKey(n);
	}

	@Override
	public Map<String, List<String>> getHeaderFields() {
		return jdk.getHeaderFields();
	}

	@Override
	public String getContentType() {
		return jdk.getContentType();
	}

	@Override
	public int getContentLength() {
		return jdk.getContentLength();
	}

	@Override
	public String getContentEncoding() {
		return jdk.getContentEncoding();
	}

	@Override
	public void setDoOutput(boolean doOutput) {
		jdk.setDoOutput(doOutput);
	}

	@Override
	public boolean getDoOutput() {
		return jdk.getDoOutput();
	}

	@Override
	public void setDoInput(boolean doInput) {
		jdk.setDoInput(doInput);
	}

	@Override
	public boolean getDoInput() {
		return jdk.getDoInput();
	}

	@Override
	public void setUseCaches(boolean useCaches) {
		jdk.setUseCaches(useCaches);
	}

	@Override
	public void setConnectTimeout(int timeout) {
		jdk.setConnectTimeout(timeout);
	}

	@Override
	public void setReadTimeout(int timeout) {
		jdk.setReadTimeout(timeout);
	}

	@Override
	public void setInstanceFollowRedirects(boolean follow) {
		jdk.setInstanceFollowRedirects(follow);
	}

	@Override
	public Permission getPermission() throws IOException {
		return jdk.getPermission();
	}
}
