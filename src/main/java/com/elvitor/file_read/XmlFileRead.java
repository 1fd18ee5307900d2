package com.elvitor.file_read;

import android.content.Context;
import android.util.Xml;

import com.elvitor.dbase.ThreadCommon;
import com.elvitor.model.E_KrisItem;
import com.elvitor.network.local.RequestHandler;
import com.elvitor.network.local.RequestHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlFileRead {
	protected RequestHelper _requestHelper;
	private Context mContext;

	public XmlFileRead(Context context) {
		mContext = context;
	}

	public void setRequestHandler(RequestHandler requestHandler) {
		if (_requestHelper == null) {
			_requestHelper = new RequestHelper();
		}
		_requestHelper.setCallBackListener(requestHandler);
	}

	/**
	 * Reads the asset on ThreadCommon's worker and always calls back with the same code and the
	 * file name as param. If the asset cannot be opened, the list is null.
	 */
	public void getListCallBack(final int code, final String file) {
		ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {

			@Override
			public void CallBack(ThreadCommon.ThreadArgs arg0) {
				InputStream inStream = null;
				try {
					inStream = mContext.getAssets().open(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Parse runs even when open failed and returns null for a null stream.
				List<E_KrisItem> list = parse(inStream);
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// With no handler set, the result is dropped.
				if (_requestHelper != null) {
					_requestHelper.onSuccess(code, list, file);
				}
			}
		});
	}

	/**
	 * Builds one E_KrisItem per KrisItem element, filling Name, nValue and Remark from the Name,
	 * Value and Remark children. Returns null only for a null stream.
	 */
	private List<E_KrisItem> parse(InputStream is) {
		if (is == null) {
			return null;
		}
		List<E_KrisItem> items = new ArrayList<E_KrisItem>();
		E_KrisItem kItem = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		int eventType = Integer.MIN_VALUE;
		try {
			eventType = parser.getEventType();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					items = new ArrayList<E_KrisItem>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("KrisItem")) {
						kItem = new E_KrisItem();
					} else if (parser.getName().equals("Name")) {
						kItem.Name = readText(parser);
					} else if (parser.getName().equals("Value")) {
						kItem.nValue = readText(parser);
					} else if (parser.getName().equals("Remark")) {
						kItem.Remark = readText(parser);
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("KrisItem")) {
						// An item is kept only when its closing tag is reached. Fields whose tag
						// never appeared stay unset.
						items.add(kItem);
					}
					break;
				default:
					break;
			}
			try {
				eventType = parser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return items;
	}

	/**
	 * Advances the parser past the start tag. It gives the text right after it, or "" when the
	 * element is empty or starts with a child tag.
	 */
	private String readText(XmlPullParser parser) {
		try {
			if (parser.next() == XmlPullParser.TEXT) {
				return parser.getText();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
