/*
 * Static helpers for the app's network traffic: checking connectivity, writing and reading cookies
 * in the WebView cookie store, downloading a URL to a file, and GET or POST requests that return
 * text. The GET and download helpers report through an HttpResult, while the two POST helpers
 * return the body string directly. Each POST builds its own DefaultHttpClient and shuts it down
 * afterwards, so no connection is reused between calls.
 */
package com.ralnetor.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class HttpUtil {
	public static String cookieString="";
	//设定cookie
	public static void synCookies(Context context, String url, String cookies) {
		// createInstance has to run before CookieSyncManager.getInstance() further down, which
		// throws IllegalStateException if no instance was created.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Every session cookie (one with no expiry) for any site is cleared before the new value
		// is stored.
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(url,cookies);
		CookieSyncManager.getInstance().sync();
		Log.d("cookie","synCookies............."+url);
	}
	//读取cookie
	public static String readCookie(Context context, String url) {
		String sessionCookie="";
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		if(cookieManager!=null)
		{
			// getCookie returns null when nothing is stored for url, so callers can get null
			// rather than the empty default.
			sessionCookie = cookieManager.getCookie(url);
		}
		Log.d("cookie","readCookie........"+url);
		return sessionCookie;
	}
	//判断网络连接
	public static boolean checkNetWorkStatus(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, for example in
		// airplane mode, and that case reports false.
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		boolean result;
		if(netinfo != null && netinfo.isConnected()){
			result = true;
			Log.i("NetStatus", "The net was connected");
		}else {
			result = false;
			Log.i("NetStatus", "The net was bad!");
		}
		return result;
	}
	//取得文件
	public static HttpResult httpGetFile(String url_str,String file)
	{
		// The state stays false and the exception is recorded if any step throws.
		HttpResult st=new HttpResult();
		try
		{
			URL url = new URL(url_str); 
			URLConnection conn = url.openConnection();
			// The resources open in order, so the file is only created once the input stream is
			// obtained; both streams close even if a read or write throws.
			try(InputStream inStream=conn.getInputStream();FileOutputStream fs = new FileOutputStream(file))
			{
				byte[] bs=new byte[1024];
				int len=0;
				// len is the number of bytes actually read, so a final partial chunk of, say, 300
				// bytes writes only those 300.
				while((len=inStream.read(bs))!=-1)
				{
					fs.write(bs,0,len);
				}
			}
			// Reached only after the whole body has been copied.
			st.setState(true);
		}
		catch(Exception ex)
        {
			st.setException(ex);
        }
		return st;
	}
	//取得字符串
	public static HttpResult httpGetString(String url_str,String cookie)
	{
		HttpResult hr=new HttpResult();
		try
		{
			URL url = new URL(url_str);
			HttpURLConnection conn=(HttpURLConnection)url.openConnection();
			if(cookie!=null&&cookie.length()>0)
            	conn.setRequestProperty("Cookie",cookie);
			// getResponseCode sends the request and reads the status line.
			int httpResponseCode=conn.getResponseCode();
			hr.setCode(httpResponseCode);
			// Only exactly 200 counts as success, so 201 or 204 leave the state false.
			if(httpResponseCode!=HttpURLConnection.HTTP_OK)
            {
            	hr.setState(false);
            }
            else
            	hr.setState(true);
            InputStream inStream=conn.getInputStream();
            InputStreamReader inputreader=new InputStreamReader(inStream);
            BufferedReader buffreader=new BufferedReader(inputreader);
            StringBuffer sb=new StringBuffer();
            String line="";
            // readLine strips line endings, so a body of "a\nb" is stored as "ab".
            while((line=buffreader.readLine())!=null)
            {
            	sb.append(line);
            }
            inStream.close();
            // getHeaderField returns only the last value when the server sends several Set-Cookie
            // headers.
            String resp_cookie=conn.getHeaderField("set-cookie");
            if(resp_cookie!=null&&resp_cookie.length()>0)
            {
            	hr.setCookie(resp_cookie);
            }
            hr.setResponse(sb.toString());
		}
		catch(Exception ex)
        {
			// hr keeps whatever was set before the failure, for example a code and state but an
			// empty response.
			Log.e("sync", "httpGetString", ex);
        }
		return hr;
	}
	//postData
	public static String postData(String url_str,Map<String,String> params)
	{
		// Returned unchanged when the request throws or the status is not 200: a JSON-like string
		// with s set to -100 and a failure message.
		String ret_str="{s:-100,msg:'网络连接失败，请稍候再试'}";
		HttpClient httpClient = new DefaultHttpClient();
		try
		{
			HttpPost post = new HttpPost(url_str);
			List<NameValuePair> post_params = new ArrayList<NameValuePair>();
			// Each map entry becomes one form field; a null map throws inside the try and so
			// yields the default string.
			for (String key : params.keySet()) 
			{
				post_params.add(new BasicNameValuePair(key, params.get(key)));
			}  
		    // Fields are URL-encoded as UTF-8, so key "a" with value "b c" is sent as a=b+c.
		    post.setEntity(new UrlEncodedFormEntity(post_params, "UTF-8"));  
		    
			HttpResponse httpResponse = httpClient.execute(post); 
	        int statusCode = httpResponse.getStatusLine().getStatusCode();  
			if(statusCode==HttpURLConnection.HTTP_OK)
			{
				// Without a charset argument, EntityUtils uses the entity's declared charset and
				// falls back to ISO-8859-1.
				ret_str=EntityUtils.toString(httpResponse.getEntity());
			}
		}
		catch(Exception ex)
        {
			
        }
		finally
		{
			// Runs on every path and releases the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
		return ret_str;
	}
	//取得字符串
	public static String httpPostString(String url,String data)
	{
		// Stays empty if the request throws.
		String str="";
		HttpClient httpClient = new DefaultHttpClient();
		try
		{
			HttpPost post = new HttpPost(url);
			// data is sent as given, so the caller must already have encoded it as a form body.
			StringEntity entity = new StringEntity(data, "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded");
			post.setEntity(entity);
			// No status check is made here, so the body of any response, an error page included,
			// is returned.
			str = EntityUtils.toString(httpClient.execute(post).getEntity(), "UTF-8");
		}
		catch(Exception ex)
		{
			Log.e("sync", "httpPostString", ex);
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
		return str;
	}
}
