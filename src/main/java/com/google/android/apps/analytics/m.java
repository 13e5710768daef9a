/*
 * Wraps one Apache HttpCore client connection to the host given at construction. a() flushes
 * queued requests and reads their responses in order, reporting each one to b, and b() closes the
 * connection.
 */
package com.google.android.apps.analytics;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpConnectionMetrics;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.DefaultHttpClientConnection;

final class m {
  
  DefaultHttpClientConnection a = new DefaultHttpClientConnection();
  // Cleared once the server no longer allows the connection to be reused
  boolean d = true;
  
  HttpHost e;
  // Status code of the last response read
  int c;
  SocketFactory f;
  n b;
  
  public m(HttpHost host) {
    // Defaults to a plain, unencrypted socket factory.
    this(host, new PlainSocketFactory());
  }
  
  private m(HttpHost host, SocketFactory socketFactory) {
    this.e = host;
    this.f = socketFactory;
  }
  
  /**
   * Close failures are ignored because the connection is being dropped anyway.
   */
  private void c() {
    if (a != null && a.isOpen()) {
      try {
        a.close();
      } catch (IOException e) {
        // Ignore
      }
    }
  }
  
  // Reads the responses of all requests sent so far on this connection
  public final void a() throws IOException, HttpException {
    a.flush();
    HttpConnectionMetrics metrics = a.getMetrics();
    // The connection's metrics count requests sent and responses read, so the loop ends once every
    // sent request has been answered.
    while (metrics.getResponseCount() < metrics.getRequestCount()) {
      HttpResponse response = a.receiveResponseHeader();
      
      // Responses older than HTTP/1.1 are treated like Connection: close, since such servers do
      // not keep the connection open by default.
      if (!response.getStatusLine().getProtocolVersion().greaterEquals(HttpVersion.HTTP_1_1)) {
        b.a();
        d = false;
      }
      
      Header[] headers = response.getHeaders("Connection");
      if (headers != null) {
        for (Header header : headers) {
          if ("close".equalsIgnoreCase(header.getValue())) {
            b.a();
            d = false;
          }
        }
      }
      
      c = response.getStatusLine().getStatusCode();
      // A non-200 status stops reading, and any responses still pending are dropped with the
      // closed connection.
      if (c != 200) {
        b.a(c);
        c();
        break;
      }
      // The body must be read and consumed before the next header read, or that read would start
      // inside this body.
      a.receiveResponseEntity(response);
      response.getEntity().consumeContent();
      b.b();
      if (GoogleAnalyticsTracker.getInstance().getDebug()) {
        String str = "HTTP Response Code: " + response.getStatusLine().getStatusCode();
      }
      // After a successful response, a connection the server will not keep is closed and reading
      // stops.
      if (!this.d) {
        c();
        break;
      }
    }
  }

  public final void b() {
    c();
  }
}
