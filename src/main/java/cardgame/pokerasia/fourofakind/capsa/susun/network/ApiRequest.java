/*
 * Builds and sends one HTTP request from a URL plus form parameters, returning the outcome as an
 * ApiResponse rather than throwing. The constructor splits any query string of the given URL into
 * the payload map, add puts further parameters, and get or post go through request. request sorts
 * and URL-encodes the payload via getCanonicalizedQuery and sends it either appended to the URL or
 * as the POST body. Local failures become synthetic status codes: 405 for an unknown method, 502
 * for a bad URL or failed GET, and 0 for a failed POST.
 */
package cardgame.pokerasia.fourofakind.capsa.susun.network;

import cardgame.pokerasia.fourofakind.capsa.susun.Utils.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiRequest {

	private String endpoint;
	private String meta;
	/**
	 * One value per name; adding the same name again replaces the earlier value.
	 */
	private Map<String, String> payload = new HashMap<String, String>();
	/**
	 * Both timeouts are in milliseconds, as HttpURLConnection expects.
	 */
	private int READ_TIMEOUT = 10000;
	private int CONNECT_TIMEOUT = 10000;

	public ApiRequest(String endpoint) {
		super();
		this.endpoint = endpoint;
		try {
			URI uri = new URI(this.endpoint);
			this.endpoint = String.format("%s://%s%s", uri.getScheme(), uri.getHost(), uri.getPath());
			String query = uri.getQuery();
			if (query != null) {
				String[] pairs = query.split("&");
				for (String pair : pairs) {
					String[] leaf = pair.split("=", 2);
					this.add(leaf[0], leaf[1]);
				}
			}
		} catch (Exception ignored) {
		}
	}

	public void setReadTimeout(int readTimeout) {
		this.READ_TIMEOUT = readTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.CONNECT_TIMEOUT = connectTimeout;
	}

	public void add(String param, String value) {
		// null becomes "" because URLEncoder.encode in getCanonicalizedQuery needs a non-null
		// value.
		value = (value == null) ? "" : value;
		this.payload.put(param, value);
	}

	/**
	 * Not sent by get; post overwrites it with the encoded payload before sending.
	 */
	public void addMeta(String text) {
		this.meta = text;
	}

	public ApiResponse get() {
		Logger.d("ApiResponse", "get ok");
		return this.request("GET");
	}

	public ApiResponse post() {
		return this.request("POST");
	}

	private ApiResponse request(String method) {
		Logger.d("ApiResponse", "request ok");
		String canonicalizedQueryString = this.getCanonicalizedQuery(method, this.payload);
		URL url = null;
		HttpURLConnection con = null;
		try {
			if (method.equals("GET")) {
				// The "?" is appended even when the payload is empty, giving a URL that ends in
				// "?".
				String urlString = String.format("%s?%s", endpoint, canonicalizedQueryString);
				url = new URL(urlString);
				Logger.d("ApiRequest", "URL " + url);
				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(CONNECT_TIMEOUT);
				con.setReadTimeout(READ_TIMEOUT);
				con.connect();

			} else if (method.equals("POST")) {
				this.meta = canonicalizedQueryString;
				url = new URL(endpoint);
				con = (HttpURLConnection) url.openConnection();
				Logger.d("ApiRequest", "URL " + url);
				System.out.println("data " + this.meta);
				con.setConnectTimeout(CONNECT_TIMEOUT);
				con.setReadTimeout(READ_TIMEOUT);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; application/json");
				// Content-Length counts bytes in the platform default charset while writeBytes
				// sends the low byte of each char; the two agree because the URL-encoded body is
				// plain ASCII.
				con.setRequestProperty("Content-Length", Integer.toString(this.meta.getBytes().length));
				con.setRequestProperty("Content-Language", "en-US");
				con.setUseCaches(false);
				con.setDoInput(true);
				con.setDoOutput(true);

				DataOutputStream wr = new DataOutputStream(con.getOutputStream());
				wr.writeBytes(this.meta);
				wr.flush();
				wr.close();

			} else {
				return new ApiResponse(405, "Unknown method", null);
			}
		} catch (MalformedURLException e) {
			return new ApiResponse(502, e.getMessage(), null);
		} catch (IOException e) {
			// A failed POST reports status 0, a failed GET reports 502
			int errorCode = method.equals("POST") ? 0 : 502;
			return new ApiResponse(errorCode, e.getMessage(), null);
		}

		con.setConnectTimeout(CONNECT_TIMEOUT);
		con.setReadTimeout(READ_TIMEOUT);

		// Stays 0 if getResponseCode throws, for example when the connection fails at this point.
		int statusCode = 0;
		try {
			statusCode = con.getResponseCode();
			Logger.d("ApiRequest", "status code " + statusCode);
		} catch (IOException e) {
			Logger.d("ApiRequest", "IOException text "	+ e.getMessage());
		}
		InputStream inputStream = null;
		String responseText = "";
		try {
			// HttpURLConnection throws here for error statuses such as 404, so the exception
			// message becomes the response text while statusCode keeps the real code.
			inputStream = con.getInputStream();
			responseText = readStream(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
			responseText = e.getMessage();
		}
		Logger.d("ApiResponse", "request final ok");
		return new ApiResponse(statusCode, responseText, payload);
	}

	/**
	 * Sorting through a TreeMap orders pairs by name, so {b=2, a=1} always encodes as a=1&b=2
	 * regardless of insertion order.
	 */
	protected List<NameValuePair> getCanonicalizedQueryPairs(Map<String, String> parameters) {
		SortedMap<String, String> sorted = new TreeMap<String, String>();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			sorted.put(entry.getKey(), entry.getValue());
		}
		List<NameValuePair> result = new LinkedList<NameValuePair>();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			result.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return result;
	}

	/**
	 * Returns the sorted, encoded name=value pairs joined by "&"; request uses this as the GET
	 * query or the POST body.
	 */
	protected String getCanonicalizedQuery(String method,   Map<String, String> parameters) {
		List<NameValuePair> pairs = getCanonicalizedQueryPairs(parameters);
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		for (NameValuePair pair : pairs) {
			if (first == false) {
				builder.append("&");
			} else {
				first = false;
			}
			try {
				String formatted = String.format("%s=%s",
						URLEncoder.encode(pair.getName(), "UTF-8"),
						URLEncoder.encode(pair.getValue(), "UTF-8")
						);
				builder.append(formatted);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// URLEncoder emits "+" for spaces; this turns them into "%20", so the value "a b" becomes
		// "a%20b", while a literal plus was already encoded as %2B and is unaffected.
		String result = builder.toString().replace("+", "%20");
		StringBuilder canonicalRequestBuilder = new StringBuilder();
		URI uri = null;
		try {
			uri = new URI(this.endpoint);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		canonicalRequestBuilder.append(method);
		canonicalRequestBuilder.append("\n");
		canonicalRequestBuilder.append(getCanonicalizedEndpoint(uri));
		canonicalRequestBuilder.append("\n");
		canonicalRequestBuilder.append(getCanonicalizedResourcePath(uri));
		canonicalRequestBuilder.append("\n");
		canonicalRequestBuilder.append(result);
		return result;
	}

	private String readStream(InputStream is) {
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = null;
		try {

			reader = new BufferedReader(new InputStreamReader(is));
			String line;
			// readLine strips line terminators, so a multi-line body comes back joined with no
			// separators.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException  e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();

				}
			}
		}
		return builder.toString();

	}

	/**
	 * Formats the current moment minus the signing offset as UTC with milliseconds and a literal Z
	 * suffix; with the offset at 0 this is simply now.
	 */
	private String getFormattedTimestamp() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(this.getSignatureDate(DEFAULT_SIGN_TIME_OFFSET));
	}

	protected Date getSignatureDate(int signatureTimeOffset) {
		Date dateSigned = new Date();
		if (signatureTimeOffset != 0) {
			// The product is computed in int before widening, so it is exact only for offsets up
			// to 2147483 seconds; an offset of 60 gives a date one minute in the past.
			long dateSignedInMills = (dateSigned.getTime() - (signatureTimeOffset * 1000));
			dateSigned = new Date(dateSignedInMills);
		}
		return dateSigned;
	}

	/**
	 * Returns an empty string when the URI has no path.
	 */
	private String getCanonicalizedResourcePath(URI endpoint) {
		String value = "";
		if (endpoint.getPath() != null) {
			value += endpoint.getPath();
		}
		return value;
	}

	/**
	 * Lowercases the host and appends ":port" only when the URI states one, so host "Api" on port
	 * 8080 yields "api:8080".
	 */
	protected String getCanonicalizedEndpoint(URI endpoint) {
		String endpointForStringToSign = endpoint.getHost().toLowerCase();

		if (endpoint.getPort() != -1) {
			endpointForStringToSign += (":" + endpoint.getPort());
		}
		return endpointForStringToSign;
	}

	private static final int DEFAULT_SIGN_TIME_OFFSET = 0;

}
