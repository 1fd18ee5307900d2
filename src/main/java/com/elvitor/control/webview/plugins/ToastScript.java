/*
 * Script plugin whose jsMethod echoes the data string back and whose sendHandler also shows that
 * string as a toast. The toast uses the context set on the base class beforehand.
 */
package com.elvitor.control.webview.plugins;

import android.widget.Toast;

import com.elvitor.control.webview.JsInterface;
import com.elvitor.control.webview.JsMethodInterface;

public class ToastScript extends JsInterface implements JsMethodInterface {

	@Override
	public String jsMethod(String pluginName, String successMethod,
			String errorMethod, String data) throws Exception {
		return data;
	}

	@Override
	public String sendHandler(String pluginName, String successMethod,
			String errorMethod, String data) throws Exception {
		Toast.makeText(getContext(), data, 3).show();
		return data;
	}

}
