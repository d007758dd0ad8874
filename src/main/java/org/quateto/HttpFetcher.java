/*
 * Fetches an HTTP GET response: a listserver request when the session flag is "RegistLog",
 * otherwise a login request built from agent, password, beep and flag. The body of a 200 response
 * is appended to the public body buffer. fetch loops: on 200 it reads and stops, and on a redirect
 * with a location it repeats against that location. On a server error it stops, and any other
 * status is printed and the request is sent again. The latest agent and password are also kept in
 * static fields.
 */
package org.quateto;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpFetcher {

	public StringBuffer body = new StringBuffer();
	private StringBuffer errors = new StringBuffer();
	private String agent, password, sessionFlag, beep, location;
	private HttpConnection httpConn;
	private Connection conn;
	private InputStream input;
	private int responseCode = -1;
	/**
	 * Static, so each constructor overwrites them with that fetcher's agent and password.
	 */
	public static String lastAgent, lastPassword = null;

	public HttpFetcher(String agent, String password, String beep, String sessionFlag) {
		this.agent       	= agent;
		HttpFetcher.lastAgent	= agent;
		this.password		= password;
		HttpFetcher.lastPassword = password;
		this.sessionFlag 	= sessionFlag;
		this.beep        	= beep;
	}

	public final void fetch() {
		try {
			do {
				// The flag is compared with ==, so only the "RegistLog" literal selects the
				// listserver request.
				if(sessionFlag=="RegistLog"){
					conn = Connector.open("http://auth.lottery.example:8301/AUTH/listserver?flag="+beep, Connector.READ_WRITE, true);
				}
				else{
					LoginConfig lc =null;
					lc = new LoginConfig();
					
					// Once a redirect has set location, later passes open that address instead of
					// building the login URL; agent and password are percent-encoded, while beep
					// and the flag are appended as given.
					conn = Connector.open(location != null ? location : lc.loginUrl+"LoginServlet?"
							+"agent="+encode(agent)
							+"&password="+encode(password)
							+"&beep="+beep
							+"&d="+sessionFlag
							+"&version=(TIT2)", Connector.READ_WRITE, true);
					// Logs the login URL with the password masked.
					System.out.println("login address:"+lc.loginUrl+"LoginServlet?"
							+"agent="+agent
							+"&password=***"
							+"&beep="+beep
							+"&d="+sessionFlag
							+"&version=(TIT2)");
				}

				httpConn = (HttpConnection) conn;
				httpConn.setRequestMethod(HttpConnection.GET);
				input = httpConn.openInputStream();

				int ch, rc;
				// Only a 200 reads the body, byte by byte, with each byte cast to one char, so
				// multi-byte text is not decoded here.
				if ((rc = httpConn.getResponseCode()) == HttpConnection.HTTP_OK ) {
					while ((ch = input.read()) != -1 ) {
						body.append((char) ch);
					}
					conn.close();
					input.close();
					break;
				} 
				else if (shouldRedirect()) 
				{
					location = httpConn.getHeaderField("location");
					conn.close();
					// The login asks the redirect target next; the licence request ends here.
					if (location != null && sessionFlag != "RegistLog") {
						continue;
					}
				} 
				 else if (isServerError()) 
				{
					conn.close();
					break;
				}
				// Reached for redirects that are not followed and for any status not handled
				// above; after the status is logged, the do-while sends the request again.
				conn.close();
				rc = httpConn.getResponseCode();
				System.out.print("Response code : ");
				switch ( rc ) {
					case HttpConnection.HTTP_OK:
						System.out.println("HTTP_OK" );
						break;
					case HttpConnection.HTTP_CREATED:
						System.out.println("HTTP_CREATED" );
						break;
					case HttpConnection.HTTP_ACCEPTED:
						System.out.println("HTTP_ACCEPTED");
						break;
					case HttpConnection.HTTP_NO_CONTENT:
						System.out.println("HTTP_NO_CONTENT" );
						break;
					case HttpConnection.HTTP_BAD_REQUEST:
						System.out.println("HTTP_BAD_REQUEST" );
						break;
					case HttpConnection.HTTP_FORBIDDEN:
						System.out.println("HTTP_BAD_FORBIDDEN" );
						break;
					case HttpConnection.HTTP_NOT_FOUND:
						System.out.println("HTTP_NOT_FOUND" );
						break;
					case HttpConnection.HTTP_BAD_METHOD:
						System.out.println("HTTP_BAD_METHOD" );
						break;
					case HttpConnection.HTTP_NOT_ACCEPTABLE:
						System.out.println("HTTP_NOT_ACCEPTABLE" );
						break;
					case HttpConnection.HTTP_PROXY_AUTH:
						System.out.println("HTTP_PROXY_AUTH" );
						break;
					case HttpConnection.HTTP_CONFLICT:
						System.out.println("HTTP_CONFLICT" );
						break;
					case HttpConnection.HTTP_GONE:
						System.out.println("HTTP_GONE" );
						break;
					case HttpConnection.HTTP_BAD_GATEWAY:
						System.out.println("HTTP_BAD_GATEWAY" );
						break;
					case HttpConnection.HTTP_UNAVAILABLE:
						System.out.println("HTTP_UNAVAILABLE" );
						break;
					case HttpConnection.HTTP_GATEWAY_TIMEOUT:
						System.out.println("HTTP_GATEWAY_TIMEOUT" );
						break;
					case HttpConnection.HTTP_VERSION:
						System.out.println("HTTP_VERSION" );
						break;
				}
			}
			while ( true );
		}
		catch (IOException ioe) 
		{
			// An I/O failure ends the loop, and its message is recorded in errors.
			errors.append( ioe.getMessage() );
			ioe.printStackTrace();
		}

		errors.append(body);
		try 
		{
			// conn may still be open if an exception came before one of the closes.
			if (conn != null) {
				conn.close();
			}
		}
		catch (IOException ioe) 
		{
			ioe.printStackTrace();
		}
	}
	
	// The value percent-encoded as UTF-8, so that a '&', '#', '+', '%' or space stays inside it.
	private static String encode(String value) throws IOException {
		byte[] bytes = value.getBytes("UTF-8");
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking gives 0..255, so every non-alphanumeric UTF-8 byte becomes two hex digits;
			// "é" encodes to "%C3%A9".
			int c = bytes[i] & 0xFF;
			if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
				out.append((char) c);
			} else {
				// OR-ing with 0x100 forces three hex digits, so substring(1) keeps two with any
				// leading zero: a newline (10) gives "10a", then "%0A"; a space gives "%20".
				out.append('%').append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
			}
		}
		return out.toString();
	}

	private boolean shouldRedirect() {
		try {
			boolean redirect = false;
			responseCode = httpConn.getResponseCode();
			// 301, 302 and 307 count as redirects.
			if (responseCode == HttpConnection.HTTP_MOVED_PERM || 
		      		responseCode == HttpConnection.HTTP_MOVED_TEMP ||
		            responseCode == HttpConnection.HTTP_TEMP_REDIRECT ) {
				redirect = true;
			} else if ( body.toString() == "" || body.toString() == null ) {
				redirect = true;
			}
			return redirect;
		} catch (IOException ioe) {
			System.out.println(ioe.getMessage());
			ioe.printStackTrace();
			return false;
		}
	}

	private boolean isServerError() {
		boolean serverError = false;
		try {
			responseCode = httpConn.getResponseCode();
			if ( responseCode == HttpConnection.HTTP_NOT_IMPLEMENTED ||
				 responseCode == HttpConnection.HTTP_VERSION ||
				 responseCode == HttpConnection.HTTP_INTERNAL_ERROR ||
				 responseCode == HttpConnection.HTTP_GATEWAY_TIMEOUT ||
					responseCode == HttpConnection.HTTP_BAD_GATEWAY) {
				serverError = true;
			}
		} catch (IOException ioe) {
			// A failure to read the status is also treated as a server error, which stops the
			// loop.
			serverError = true;
			System.out.println(ioe.getMessage());
			ioe.printStackTrace();
		}
	
		return serverError;
	}

}
