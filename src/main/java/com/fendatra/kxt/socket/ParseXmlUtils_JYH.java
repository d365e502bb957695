/*
 * Reads an update-description XML stream into an UpdateInfo_JYH, in two ways. parseXml_New loads
 * the whole document with dom4j and maps each direct child of the root by tag name. PullXml_New
 * streams the input with XmlPullParser, creates the object at an "info" start tag and fills it
 * from the tags that follow. The two differ on failure: the first returns null only for a document
 * error, the second returns whatever was built so far.
 */
package com.fendatra.kxt.socket;

import org.dom4j.io.SAXReader;
import org.dom4j.DocumentException;
import org.dom4j.Element;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParseXmlUtils_JYH {

	/**
	 * Returns null if the library throws DocumentException. Any other failure, such as a non-numeric
	 * versionCode, propagates to the caller. A forceUpdate value other than "0" or "1" leaves that
	 * field untouched.
	 */
	public static UpdateInfo_JYH parseXml_New(InputStream inStream){
		// The object exists before parsing, so fields whose tags are absent keep whatever
		// UpdateInfo_JYH starts with.
		UpdateInfo_JYH nInfo = new UpdateInfo_JYH();
        SAXReader reader = new SAXReader();
        try {
			// Only direct children of the root are read; nested elements and attributes are
			// ignored, tag order does not matter, and a repeated tag overwrites the earlier value.
			for(Element element : reader.read(inStream).getRootElement().elements()){
				if(element.getName().equals("code")){
				}
				
				String tag = element.getName();
				if(tag.equals("versionCode")){
					// getText is not trimmed, so "12" parses but " 12 " throws
					// NumberFormatException.
					nInfo.setVersionCode(Integer.valueOf(element.getText()));
				}else if(tag.equals("versionName")){
					nInfo.setVersionName(element.getText());
				}else if(tag.equals("url")){
					nInfo.setUrl(element.getText());
				}else if(tag.equals("description")){
					Log.i("description", ""+element.getText());
					nInfo.setDescription(element.getText());
				}else if(tag.equals("forceUpdate")){
					String isForced = element.getText();
					if(isForced.equals("0")){
						nInfo.setForceUpdate(false);
					}else if(isForced.equals("1")){
						nInfo.setForceUpdate(true);
					}
				}
			}
			
		} catch (DocumentException e) {
			e.printStackTrace();
			// The partly filled object is dropped, so callers must check for null.
			nInfo = null;
		}  
		
        return nInfo;
	}
	
	public static UpdateInfo_JYH PullXml_New(InputStream inStream){  
        // Stays null until an "info" start tag is seen; a stream without one returns null.
        UpdateInfo_JYH nInfo = null;
        try {
        	XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();  
            parser.setInput(inStream, "UTF-8");  
            int eventType = parser.getEventType();  
  
            while (eventType != XmlPullParser.END_DOCUMENT) {  
                switch (eventType) {  
                    case XmlPullParser.START_DOCUMENT:  
                        break;  
                    case XmlPullParser.START_TAG:  
                    	String tag = parser.getName();  
                    	if ("info".equals(tag)) {  
                    		nInfo = new UpdateInfo_JYH(); 
                        } else if ("versionCode".equals(tag)) {  
                        	// The child tags must follow the info start tag, since nInfo is null
                        	// before it. nextText moves the parser to the element's end tag, and
                        	// the next() at the loop bottom steps past it.
                        	nInfo.setVersionCode(Integer.parseInt(parser.nextText()));  
                        } else if ("versionName".equals(tag)) {  
                        	nInfo.setVersionName(parser.nextText());  
                        } else if ("url".equals(tag)) {  
                        	nInfo.setUrl(parser.nextText());
                        } else if ("description".equals(tag)) {  
                        	nInfo.setDescription(parser.nextText());
                        	Log.i("info", nInfo.getDescription());
                        }
                        // forceUpdate and any other tag are skipped in this parser.
                        break;  
                    case XmlPullParser.END_TAG:
                    	Log.i("versionCode", "guo5");
                        if ("student".equals(parser.getName())) {  
                        }  
                        break;  
                }  
                eventType = parser.next();  
            }  
        } catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        return nInfo;
    } 
}
