/*
 * Sends one HTTPS GET. The constructor fixes the base URL and query parameters, and addHeader
 * collects headers. execute appends the parameters, connects with 10-second connect and read
 * timeouts, reads the whole body as UTF-8 text, and returns it with the status code. The stream
 * and connection are closed in a finally block even when a step throws.
 */
package app.http;

import app.logging.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {

  private final String url;
  private final Map<String, String> params;
  private final Map<String, String> headers;
  
  public HttpGetRequest(final String url, final Map<String, String> params) {
    this.url = url;
    this.params = params;
    headers = new HashMap<>();
  }

  /**
   * Joins the entries as key=value with & between them, in the map's iteration order, and appends
   * them as given without encoding. A null value becomes empty, so {a=1, b=null} gives a=1&b=.
   */
  private String buildQuery(final Map<String, String> params) {
    final StringBuilder builder = new StringBuilder();
    Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
    if (!it.hasNext()) {
      return "";
    }
    Map.Entry<String, String> entry = it.next();
    builder.append(entry.getKey() + "=" + (entry.getValue() != null ?
        entry.getValue() : ""));
    while (it.hasNext()) {
      entry = it.next();
      builder.append("&" + entry.getKey() + "=" +
          (entry.getValue() != null ? entry.getValue() : ""));
    }
    return builder.toString();
  }

  private String buildUrl(final String url, final Map<String, String> params) {
    String queryString = buildQuery(params);
    if (queryString.isEmpty()) {
      return url;
    }
    // A URL that already has a query gets the new pairs after &, unless it already ends with &;
    // for example, x?a=1 plus b=2 gives x?a=1&b=2.
    if (url.contains("?")) {
      return url + (url.endsWith("&") ? queryString : "&" +
          queryString);
    }
    return url + "?" + queryString;
  }

  private String readStream(final InputStream stream) throws IOException {
    final Reader reader = new BufferedReader(new InputStreamReader(stream,
        "UTF-8"));
    final char[] rawBuffer = new char[8192];
    final StringBuilder builder = new StringBuilder();
    for (;;) {
      final int readCount = reader.read(rawBuffer);
      // read returns -1 only at end of stream, and a call may fill fewer than 8192 characters, so
      // only readCount characters are appended.
      if (readCount == -1) {
        break;
      }
      builder.append(rawBuffer, 0, readCount);
    }
    return builder.toString();
  }
  
  public HttpResponse execute() throws IOException {
    int status;
    InputStream stream = null;
    String result = null;
    HttpsURLConnection connection = null;
    try {
      final String urlString = buildUrl(url, params);
      AppLogger.getInstance().debug("GET Request URL: " + urlString);
      final URL url = new URL(urlString);
      // The url must use https, because the connection is cast to HttpsURLConnection.
      connection = (HttpsURLConnection) url.openConnection();
      connection.setReadTimeout(10000);
      connection.setConnectTimeout(10000);
      connection.setRequestMethod("GET");
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        connection.addRequestProperty(entry.getKey(), entry.getValue());
      }
      connection.connect();
      status = connection.getResponseCode();
      // getInputStream throws IOException for error status codes, so such responses reach the
      // caller as exceptions rather than as an HttpResponse.
      stream = connection.getInputStream();
      if (stream != null) {
        result = readStream(stream);
      }
    } finally {
      if (stream != null) {
        stream.close();
      }
      if (connection != null) {
        connection.disconnect();
      }
    }
    return new HttpResponse(status, result);
  }
  
  /**
   * Returns this so calls can be chained, and a repeated key replaces the earlier value.
   */
  public HttpGetRequest addHeader(final String key, final String value) {
    headers.put(key, value);
    return this;
  }
}
