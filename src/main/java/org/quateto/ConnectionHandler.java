package org.quateto;

import java.io.IOException;

import javax.microedition.io.HttpConnection;

// callback that receives an HTTP connection
public interface ConnectionHandler {
	/**
	 * Called with the opened connection; what is done with it is up to the implementer.
	 */
	public abstract void handle(HttpConnection hc) throws IOException;
}
