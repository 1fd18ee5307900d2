package com.elvitor.control.webview;

public abstract interface JsMethodInterface {
	public abstract String jsMethod(String pluginName, String successMethod,
			String errorMethod, String data) throws Exception;

	public abstract String sendHandler(String pluginName,
			String successMethod, String errorMethod, String data)
			throws Exception;
}
