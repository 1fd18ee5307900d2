/*
 * Runs blocking HTTP GET and POST calls with HttpURLConnection and returns the response body read
 * as UTF-8, or null when the call fails (get catches IOException, post catches any Exception).
 * Each call uses the shared read timeout and overwrites the shared responseCode, which callers
 * read after the call returns. Lines are joined without their line breaks. getInstance creates one
 * instance on first use, but the public constructor also allows separate instances.
 */
package com.elvitor.network.request;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpSyncRequest {
	
	
	private final String DEBUG_TAG = "HttpRequest";
	
	private static HttpSyncRequest instance;
	
	public static HttpSyncRequest getInstance() {
		if (instance == null) {
			instance = new HttpSyncRequest();
		}
		return instance;
	}
	
	public HttpSyncRequest() {
		
	}
	
	/**
	 * Applied only as the read timeout; the default is 5 × 1000 = 5000 ms.
	 */
	private int timeoutMillis = 5 * 1000 ;
	
	/**
	 * Status of the most recent get or post; stays 0 until a call gets a response.
	 */
	private int responseCode = 0;
	
	public int getTimeoutMillis() {
		return timeoutMillis;
	}

	public void setTimeoutMillis(int timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}
	
	public int getResponseCode() {
		return this.responseCode;
	}
	
	public String get(String httpUrl) {
		
		try {
			URL url = new URL(httpUrl);
			HttpURLConnection HttpConn = (HttpURLConnection)url
					.openConnection();
			
			HttpConn.setDoInput(true);
			HttpConn.setDoOutput(false);
			HttpConn.setRequestMethod("GET");
			HttpConn.setReadTimeout(timeoutMillis);
			HttpConn.setRequestProperty("Content-Type", "text/html; charset=utf-8");
			
			// Read before the body: for an error status getInputStream throws and get returns
			// null, but getResponseCode still reports the server's code.
			responseCode = HttpConn.getResponseCode();
			
			InputStream in = HttpConn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"UTF-8"));
			StringBuffer sBuffer = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null) {
				sBuffer.append(line);
			}

			br.close();
			in.close();
			
			HttpConn.disconnect();
			return sBuffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(DEBUG_TAG, e.getMessage());
		}
		
		return null;
	}
	
	/**
	 * 服务器返回的数据
	 * @param url 请求安全
	 * httpUrl?param
	 * 例如：
	 * http://www.renren.com
	 * http://www.renren.com?action=login&act=normal
	 */
	public String post(String url) {
		
		if (url.contains("?")) {
			String[] paramArray = url.split("\\?");
			return post(paramArray[0],paramArray[1]);
		}else {
			return post(url, null);
		}
		
	}
	
	/**
	 * 服务器返回的数据
	 * @param httpUrl 请求的url地址
	 * @param httpArg 相关参数
	 * httpUrl=http://www.renren.com&httpArg=action=login&act=normal
	 * @return
	 */
	public String post(String httpUrl,String httpArg){
		
		try {
			 HttpURLConnection httpConn = (HttpURLConnection)new URL(httpUrl).openConnection();
			 httpConn.setDoOutput(true);
			 httpConn.setDoInput(true);
			 httpConn.setUseCaches(false);
			 // Redirects are not followed, so a 3xx status is kept in responseCode as it is.
			 httpConn.setInstanceFollowRedirects(false);
			 httpConn.setRequestMethod("POST");
			 httpConn.setReadTimeout(timeoutMillis);
			 
			 byte[] buffer = null;
			 // Content-Length is set only for a non-empty argument, whose bytes use the platform
			 // default charset.
			 if (httpArg != null && !"".equals(httpArg)) {
				buffer	= httpArg.getBytes();
				httpConn.setRequestProperty("Content-Length",""+buffer.length);
			}
			
			 // Opened even when there is no body to write.
			 OutputStream out = httpConn.getOutputStream();
			 if (buffer !=null) {
				 out.write(buffer);
				 out.flush();
			 }
			 
			 responseCode = httpConn.getResponseCode();
			
			 InputStream in = httpConn.getInputStream();
			 BufferedReader br = new BufferedReader(new InputStreamReader(in,"UTF-8"));
			 StringBuffer sBuffer = new StringBuffer();
			 String line = null;
			 while((line = br.readLine()) !=null) {
				 sBuffer.append(line);
			 }
			 
			 br.close();
			 in.close();
			 httpConn.disconnect();
			 return sBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(DEBUG_TAG, e.getMessage());
		}
	
		return null;
		
	}
}
