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
/**
 * Reset for each line; breakAt counts the characters that fit on the first part.
 */
private   int		  breakAt   = 0;
private   int         restWidth = 0;
/**
 * Same count for the second part, measured after the first cut.
 */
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
 * @param text Text
 * @param width Width
 * @param font Font used to measure the text
 * @return Vector containing lines of text.
 */
 
	public final Vector wrapText(String text,int width,Font font) 
	{	
		this.maxWidth=width;
		InputStream textStream = null;
		ByteArrayOutputStream byteStream = null;
		String line ;	
		Vector messageLines = new Vector(); //Text will be split into lines that will be stored here.
		// A last line with no '\n' after it is ended here, so it is wrapped and kept too.
		if(text.length() > 0 && text.charAt(text.length() - 1) != '\n')
			text = text + "\n";
			
		try
		{
			// Empty text gives an empty Vector, and "\n" alone gives one empty line.
			textStream = new ByteArrayInputStream(text.getBytes("UTF-8"));
			byteStream = new ByteArrayOutputStream();
			int ch; 
			while( ( ch = textStream.read() ) != -1 ) 
			{
			    switch(ch)
			    {
					case '\n' : 
					{
						line = new String(byteStream.toByteArray(), "UTF-8");
						 //break txt into subArray if txt width > canvas width
					    lineWidth = 0;
						restWidth = 0;
						breakAt = 0;
						restBreakAt = 0;
					    for (int i = 0; i < line.length(); i++)
					    {
					    		// Widths are summed character by character. breakAt grows only
					    		// while the running width stays below maxWidth. With width 50 and
					    		// 10-pixel characters, breakAt stops at 4, since 50 is not < 50.
					    		lineWidth += font.stringWidth(line.charAt(i)+"");
					    	if(lineWidth < maxWidth){
					    		breakAt++ ;
					    	}
					    }
					    
					    // A line exactly maxWidth wide is kept whole, because the test is >.
					    if( lineWidth > maxWidth)
					    {
					    		messageLines.addElement( line.substring(0,breakAt)); //Add line to vector.
					    		line = line.substring(breakAt);
					    		
								 for (int i = 0; i < line.length(); i++)
								 {
								 	restWidth += font.stringWidth(line.charAt(i)+"");
								 	if(restWidth < maxWidth){
								 		restBreakAt++ ;
								 	}
								 }
								 
								 // The third part is everything left, even if still wider than
								 // maxWidth; a line is never split into more than three parts.
								 if( restWidth > maxWidth)
								{
									messageLines.addElement( line.substring(0,restBreakAt)); //Add line to vector.
									messageLines.addElement(line.substring(restBreakAt));
								}
								else
								{
									messageLines.addElement(line);
								}
					    }
					    else
					    {					    	
					    		messageLines.addElement(line);
					    }
					    byteStream.reset();			 
						break;
					}
					default : 
						byteStream.write(ch);
				}
			}

		} 
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(textStream != null)
				{
					textStream.close();
				}
				if(byteStream != null)
				{
					byteStream.close();
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return messageLines;			
   }
}
