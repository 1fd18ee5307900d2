/*
 * Contract for a plugin that is called with its name, success and error callback names, and a data
 * string.
 */
package com.elvitor.control.webview;

public interface JsMethodInterface {
	public String jsMethod(String pluginName, String successMethod,
			String errorMethod, String data) throws Exception;

	public String sendHandler(String pluginName,
			String successMethod, String errorMethod, String data)
			throws Exception;
}
