/*
 * Splits a string into a Vector of entries at each '#' or newline, working on its UTF-8 bytes.
 */
package org.quateto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class TextSplitter {
	
	public TextSplitter(){
	}
	
	/**
	 * Static, though callers may invoke it through an instance. Splitting bytes works because '#'
	 * and '\n' never occur inside a multi-byte UTF-8 sequence.
	 */
	public static Vector splitLines(String text) {
		
		InputStream txtStream = null;
		ByteArrayOutputStream byteStream = null;

			
		Vector messageLines = new Vector(); //Text is split at '\n' and '#' into the entries stored here.
			
		try{
			txtStream = new ByteArrayInputStream(text.getBytes("UTF-8"));
			byteStream = new ByteArrayOutputStream();
			
			
			int ch; 
			
			while ((ch = txtStream.read()) != -1) {

				switch(ch){
					case '#' : 
					// Adjacent delimiters give an empty entry, so "a##b" yields "a", "", "b"; a
					// trailing delimiter adds no empty entry at the end.
					case '\n' : {
						messageLines.addElement(new String(byteStream.toByteArray(), "UTF-8"));
						byteStream.reset();
						break;
							
					}
					default : 
						byteStream.write(ch);
				}
			}
			// Text after the last delimiter is the final entry.
			if (byteStream.size() > 0) {
				messageLines.addElement(new String(byteStream.toByteArray(), "UTF-8"));
			}

		} catch (UnsupportedEncodingException uee){
			uee.printStackTrace();
		} catch (IOException ioe){
			ioe.printStackTrace();
		} finally {
			try{
				if(txtStream != null){
					txtStream.close();
				}
				if(byteStream != null){
					byteStream.close();
				}
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
		}
		
		return messageLines;
	}

}
