package org.quateto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Font;

//*****************************************************************************
//* Class:      TextWrapper
//* Description :TextWrapper
//*****************************************************************************
public final class TextWrapper
{


//*****************************************************************************
//* Fields
//*****************************************************************************

private   int         lineWidth = 0;
private   int		  breakAt   = 0;
private   int         restWidth = 0;
private   int		  restBreakAt   = 0;
private   int         maxWidth;

//*****************************************************************************
//* Constructor
//*****************************************************************************

/**
 * Constructor
 */
public TextWrapper()
{
}


//*****************************************************************************
//* Methods
//*****************************************************************************

/**
 * Splits the text into lines at '\n', breaking a line that is wider than the given width into at most three parts. Returns lines of text in vector.
 * @param newTxt Text
 * @param maxwidth Width
 * @param font Font used to measure the text
 * @return Vector containing lines of text.
 */
 
	public final Vector wrapText(String newTxt,int maxwidth,Font font) 
	{	
		this.maxWidth=maxwidth;
		InputStream txtStream = null;
		ByteArrayOutputStream byteStream = null;
		String txtTmp ;	
		Vector messageLines = new Vector(); //Text will be split into lines that will be stored here.
		// A last line with no '\n' after it is ended here, so it is wrapped and kept too.
		if(newTxt.length() > 0 && newTxt.charAt(newTxt.length() - 1) != '\n')
			newTxt = newTxt + "\n";
			
		try
		{
			txtStream = new ByteArrayInputStream(newTxt.getBytes("UTF-8"));
			byteStream = new ByteArrayOutputStream();
			int ch; 
			while( ( ch = txtStream.read() ) != -1 ) 
			{
			    switch(ch)
			    {
					case '\n' : 
					{
						txtTmp = new String(byteStream.toByteArray(), "UTF-8");
						 //break txt into subArray if txt width > canvas width
					    lineWidth = 0;
						restWidth = 0;
						breakAt = 0;
						restBreakAt = 0;
					    for (int i = 0; i < txtTmp.length(); i++)
					    {
					    		lineWidth += font.stringWidth(txtTmp.charAt(i)+"");
					    	if(lineWidth < maxWidth){
					    		breakAt++ ;
					    	}
					    }
					    
					    if( lineWidth > maxWidth)
					    {
					    		messageLines.addElement( txtTmp.substring(0,breakAt)); //Add line to vector.
					    		txtTmp = txtTmp.substring(breakAt);
					    		
								 for (int i = 0; i < txtTmp.length(); i++)
								 {
								 	restWidth += font.stringWidth(txtTmp.charAt(i)+"");
								 	if(restWidth < maxWidth){
								 		restBreakAt++ ;
								 	}
								 }
								 
								 if( restWidth > maxWidth)
								{
									messageLines.addElement( txtTmp.substring(0,restBreakAt)); //Add line to vector.
									messageLines.addElement(txtTmp.substring(restBreakAt));
								}
								else
								{
									messageLines.addElement(txtTmp);
								}
					    }
					    else
					    {					    	
					    		messageLines.addElement(txtTmp);
					    }
					    byteStream.reset();			 
						break;
					}
					default : 
						byteStream.write((char) ch);
				}
			}

		} 
		catch (UnsupportedEncodingException uee)
		{
			uee.printStackTrace();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		finally
		{
			try
			{
				if(txtStream != null)
				{
					txtStream.close();
				}
				if(byteStream != null)
				{
					byteStream.close();
				}
			}
			catch(IOException ioe)
			{
				ioe.printStackTrace();
			}
		}
		
		return messageLines;			
   }
}
