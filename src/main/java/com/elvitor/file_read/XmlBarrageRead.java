/*
 * Loads barrage entries from an XML asset, turning each ExpressItem element into an E_Barrage
 * filled from the text of its Name, Value and Path children. getList opens the asset and parses it
 * on the calling thread. getListCallBack does the same work inside ThreadCommon's Run callback and
 * passes the list to the RequestHelper, with the caller's code and the file name as the param. A
 * DOM-based alternative, _getList, reads KrisItem elements instead.
 */
package com.elvitor.file_read;

import android.content.Context;
import android.util.Xml;

import com.elvitor.dbase.ThreadCommon;
import com.elvitor.model.E_Barrage;
import com.elvitor.network.local.RequestHandler;
import com.elvitor.network.local.RequestHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlBarrageRead {
	protected RequestHelper _requestHelper;
	private Context mContext;
	
	public XmlBarrageRead(Context context){
		mContext = context;
	}
	
	/**
	 * Creates the RequestHelper on first use; later calls only replace its listener.
	 */
	public void setRequestHandler(RequestHandler requestHandler){
		if(_requestHelper == null){
			_requestHelper = new RequestHelper();
		}
		_requestHelper.setCallBackListener(requestHandler);
	}
	
	
	public List<E_Barrage> getList(final String file){
		InputStream inStream = null;  
		try {
			// An asset that fails to open leaves the stream null, so parse returns null.
			inStream = mContext.getAssets().open(file);
		} catch (IOException e) {
			e.printStackTrace();
		}  
        return parse(inStream);
	}
	
	public void getListCallBack(final int code,final String file){
		// The result reaches a listener only if setRequestHandler was called first; otherwise the
		// parsed list is dropped.
		ThreadCommon.model().Run(null,new ThreadCommon.IThreadCallBack() {
			
			@Override
			public void CallBack(ThreadCommon.ThreadArgs arg0) {
				InputStream inStream = null;  
				try {
					inStream = mContext.getAssets().open(file);
				} catch (IOException e) {
					e.printStackTrace();
				}  
				if(_requestHelper != null){
					_requestHelper.onSuccess(code,parse(inStream),file);
				}
			}
		});
	}
	
	public List<E_Barrage> parse(InputStream is) {  
		// A null stream, such as from a missing asset, yields null rather than an empty list.
		if(is == null){
			return null;
		}
        List<E_Barrage> items = new ArrayList<E_Barrage>();
        E_Barrage kItem = null;  
        XmlPullParser parser = Xml.newPullParser();  
        try {  
            parser.setInput(is,"UTF-8");
        } catch (XmlPullParserException e) {
        	e.printStackTrace();
        }  
        // Starts at a value other than END_DOCUMENT, so the loop runs even if getEventType fails;
        // the first next() then decides whether it continues.
        int eventType = Integer.MIN_VALUE;
        try {  
            eventType = parser.getEventType();  
        } catch (XmlPullParserException e) {
        	e.printStackTrace();
        }  
        while (eventType != XmlPullParser.END_DOCUMENT) {  
            switch (eventType) {  
                case XmlPullParser.START_DOCUMENT:  
                    items = new ArrayList<E_Barrage>();  
                    break;  
                case XmlPullParser.START_TAG:  
                    // An ExpressItem start tag begins a new entry; Name, Value and Path fill it
                    // from the event right after their start tag.
                    if (parser.getName().equals("ExpressItem")) {  
                        kItem = new E_Barrage();
                    } else if (parser.getName().equals("Name")) {  
                        try {  
                            // Moves onto the element's text so getText returns its content; the
                            // loop's own next() then moves on to the closing tag.
                            eventType = parser.next();  
                        } catch (XmlPullParserException e) {  
                        	e.printStackTrace();
                        } catch (IOException e) {
                        	e.printStackTrace();
						}  
                        kItem.ExName = parser.getText();
                    }else if (parser.getName().equals("Value")) {  
                        try {  
                            eventType = parser.next();  
                        } catch (XmlPullParserException e) {  
                        	e.printStackTrace();
                        } catch (IOException e) {
                        	e.printStackTrace();
						}  
                        kItem.ExValue = parser.getText();
                    }else if (parser.getName().equals("Path")) {  
                        try {  
                            eventType = parser.next();  
                        } catch (XmlPullParserException e) {  
                        	e.printStackTrace();
                        } catch (IOException e) {
                        	e.printStackTrace();
						}  
                        kItem.ExPath = parser.getText();
                    }  
                    break;  
                case XmlPullParser.END_TAG:  
                    // Entries join the list only at the closing ExpressItem tag.
                    if (parser.getName().equals("ExpressItem")) {  
                        items.add(kItem);  
                    }  
                    break;  
                default:break;
            }  
            try {  
                eventType = parser.next();  
            } catch (XmlPullParserException e) {  
            	e.printStackTrace();
            	// A parse or read error ends the loop, and the items gathered so far are returned.
            	eventType = XmlPullParser.END_DOCUMENT;
            } catch (IOException e) {
            	e.printStackTrace();
            	eventType = XmlPullParser.END_DOCUMENT;
			}  
        }     
        return items;  
    }  
	
	/**
	 * Lists KrisItem elements, one entry each, taking fields from direct children named Name,
	 * Value or Path; any builder or parse failure returns null.
	 */
	private List<E_Barrage> _getList(InputStream is){
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    DocumentBuilder builder;					
			try {
				builder = factory.newDocumentBuilder();
				doc = builder.parse(is);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		if(doc==null){
			return null;
		}
		NodeList items = doc.getDocumentElement().getElementsByTagName("KrisItem");
		List<E_Barrage> result = new ArrayList<E_Barrage> ();
		for(int i=0;i < items.getLength();i++){
			E_Barrage kItem = new E_Barrage();
			Node item = items.item(i);
			NodeList citems = item.getChildNodes();
			for(int k=0;k<citems.getLength();k++){
				Node citem = citems.item(k);
				if("Name".equals(citem.getNodeName())){
					kItem.ExName = citem.getNodeValue();
				}else if("Value".equals(citem.getNodeName())){
					kItem.ExValue = citem.getNodeValue();
				}else if("Path".equals(citem.getNodeName())){
					kItem.ExPath = citem.getNodeValue();
				}
			}
			result.add(kItem);
		}
		return result;
	}
}
