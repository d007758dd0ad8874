package org.quateto;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Opens an HTTP connection, following redirects until a non-redirect response.
 */
public final class HttpClient
{
  static HttpConnection connection = null;
  
  public static HttpConnection open(String url, ConnectionHandler handler) throws IOException
  {
    // There is no redirect limit, so a redirect loop never ends; earlier connections are not
    // closed.
    while (url != null)
    {
      // open the connection and keep it in the static field
    	connection = (HttpConnection)Connector.open(url);
          
      // The handler runs on each hop, before the response code is read.
      if (handler != null)
        handler.handle(connection);
          
      switch (connection.getResponseCode())
      {
        case HttpConnection.HTTP_MOVED_PERM:
        case HttpConnection.HTTP_MOVED_TEMP:
        case HttpConnection.HTTP_SEE_OTHER:
        case HttpConnection.HTTP_TEMP_REDIRECT:
          url = connection.getHeaderField("Location");
          if (url != null && url.startsWith("/"))
          {
            // relative redirect: make it absolute on the same host
            StringBuffer buffer = new StringBuffer();
            buffer.append("http://");
            buffer.append(connection.getHost());
            buffer.append(':');
            buffer.append(connection.getPort());
            buffer.append(url);
            url = buffer.toString();
          }
          // A redirect with no Location header sets url to null, which ends the loop and returns
          // that redirect response.
          break;
        default:
          // do not treat as a redirect
          url = null;
          break;
      }
    }

    // return the final connection
    return connection;
  }
  
}
