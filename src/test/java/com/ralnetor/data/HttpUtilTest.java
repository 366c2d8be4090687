/*
 * Runs HttpUtil and the bridge's ajax against a local HttpServer whose echoed reply shows what
 * each request sent, then checks results, failure values, cookie storage and network status.
 */
package com.ralnetor.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralnetor.ui.AndroidJavascriptInterface;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest
{
	protected HttpServer server;
	protected String url;
	protected Context context=RuntimeEnvironment.getApplication();

	// 本机测试服务器:回显请求方法、地址、类型和请求体;/missing 返回 404
	@Before
	public void startServer() throws Exception
	{
		// Port 0 lets the system pick a free port, and url is built from the port actually bound.
		server=HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException
			{
				InputStream in=ex.getRequestBody();
				// The reply joins method, URI, Content-Type header and body with spaces; a request
				// without Content-Type shows "null". Every reply also sets cookie sid=42.
				byte[] body=(ex.getRequestMethod()+" "+ex.getRequestURI()+" "+ex.getRequestHeaders().getFirst("Content-Type")
						+" "+new String(in.readAllBytes(), "UTF-8")).getBytes("UTF-8");
				ex.getResponseHeaders().add("Set-Cookie", "sid=42");
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing")?404:200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		url="http://127.0.0.1:"+server.getAddress().getPort()+"/api.aspx";
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	@Test
	public void ajaxGetsAndPostsThroughBridge()
	{
		AndroidJavascriptInterface bridge=new AndroidJavascriptInterface(context.getContentResolver(), context);
		// GET puts the parameters in the query after 1=1& and sends no body, so the echo ends in
		// "null " followed by nothing.
		assertEquals("GET /api.aspx?1=1&a=1&b=2 null ", bridge.ajax("get", url, "a=1&b=2", ""));
		// POST sends the parameters unchanged as a form body, already-encoded text included.
		assertEquals("POST /api.aspx application/x-www-form-urlencoded a=1&b=%E4%B8%AD", bridge.ajax("post", url, "a=1&b=%E4%B8%AD", ""));
		// Nothing listens on port 1, so the failed request yields an empty string.
		assertEquals("", bridge.ajax("post", "http://127.0.0.1:1/", "a=1", ""));
	}

	@Test
	public void httpGetStringGivesCodeBodyAndCookie()
	{
		// The second argument is the cookie to send; the result's cookie comes from the Set-Cookie
		// reply.
		HttpResult hr=HttpUtil.httpGetString(url+"?x=1", "sid=1");
		assertTrue(hr.getState());
		assertEquals(200, hr.getCode());
		assertEquals("GET /api.aspx?x=1 null ", hr.getResponse());
		assertEquals("sid=42", hr.getCookie());
		hr=HttpUtil.httpGetString(url.replace("api.aspx", "missing"), "");
		// A 404 still reports its code, but with a false state.
		assertFalse(hr.getState());
		assertEquals(404, hr.getCode());
	}

	@Test
	public void httpGetFileSavesServedBytes() throws Exception
	{
		File file=File.createTempFile("get", ".txt");
		assertTrue(HttpUtil.httpGetFile(url, file.getPath()).getState());
		assertArrayEquals("GET /api.aspx null ".getBytes("UTF-8"), Files.readAllBytes(file.toPath()));
		// An unknown URL scheme fails with state false, and the exception is kept in the result.
		HttpResult hr=HttpUtil.httpGetFile("nota://url", file.getPath());
		assertFalse(hr.getState());
		assertNotNull(hr.getException());
	}

	@Test
	public void postDataSendsFormOrSaysNetworkFailed()
	{
		Map<String, String> params=new LinkedHashMap<String, String>();
		params.put("name", "张");
		params.put("id", "7");
		// postData encodes the map in insertion order as UTF-8 form data, so the Chinese value
		// arrives percent-encoded, and it declares the charset in Content-Type.
		assertEquals("POST /api.aspx application/x-www-form-urlencoded; charset=UTF-8 name=%E5%BC%A0&id=7", HttpUtil.postData(url, params));
		// On a connection failure postData returns text containing s:-100 instead of throwing.
		assertTrue(HttpUtil.postData("http://127.0.0.1:1/", params).contains("s:-100"));
	}

	@Test
	public void cookiesAndNetworkStatus()
	{
		// synCookies stores a cookie for the URL, and readCookie returns it.
		HttpUtil.synCookies(context, url, "sid=99");
		assertEquals("sid=99", HttpUtil.readCookie(context, url));
		ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Status follows the active network: connected Wi-Fi counts as online, and no active
		// network counts as offline.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(HttpUtil.checkNetWorkStatus(context));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(HttpUtil.checkNetWorkStatus(context));
	}
}
