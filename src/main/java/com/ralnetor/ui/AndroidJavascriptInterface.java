/*
 * Exposes methods to page script that return plain strings. Most of them build an
 * android.os.Message with a numeric what code and Bundle or arg1 fields, then post it to the
 * static MainActivity.handler, so the UI work runs on that handler's thread rather than the
 * caller's. getConcat reads phone contacts through ConcatReader, gives each a lowercased pinyin
 * key, sorts by that key, drops repeated name and phone pairs and returns a JSON array. ajax
 * fetches a URL synchronously through HttpUtil via down_load_data. The posting methods require
 * MainActivity.handler to be non-null.
 */
package com.ralnetor.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.ralnetor.activity.MainActivity;
import com.ralnetor.data.ConcatElem;
import com.ralnetor.data.HttpResult;
import com.ralnetor.data.HttpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AndroidJavascriptInterface {

	private ContentResolver contentResolver;
	protected Context context;
	/**
	 * contentResolver is the source that getConcat passes to ConcatReader.
	 */
	public AndroidJavascriptInterface(ContentResolver contentResolver, Context context) {
		this.contentResolver = contentResolver;
		this.context = context;
	}

	//api_version...
	public String version(){
		return "android_1";
	}
	
	//分享功能
	public String share(String json_str){
		Log.d("api",json_str);
		Message msg = new Message();
		msg.what = 201;
		msg.getData().putString("json",json_str);
		
		MainActivity.handler.sendMessage(msg);
		return "1";
	}
	
	//通知界面返回上一页
	public String goBack(){
		Message msg = new Message();
		msg.what = 11;
		MainActivity.handler.sendMessage(msg);
		return "1";
	}
	
	//接口:系统联系人读取...
	public String getConcat(String error){
		String jas = "[]";
		ConcatReader cr = new ConcatReader();
		try {

			ArrayList<ConcatElem> cs = cr.getPhoneContacts(contentResolver);
			JSONArray ja = new JSONArray();
			
			//计算每个联系人姓名的拼音
			HashSet<String> hs = new HashSet<String>();
			Iterator<ConcatElem> ite = cs.iterator();
			while (ite.hasNext()) {
				ConcatElem cd = ite.next();
				// The pinyin key has to be set here, before sorting, because the comparator reads
				// getPy.
				cd.setPy(cd.ToPinYinString(cd.getName()).toLowerCase());
				Log.d("api","py..."+cd.getName()+".." + cd.getPy());
			}
			
			//对数组进行排序..
			Collections.sort(cs,new Comparator<ConcatElem>()  {

				@Override
				public int compare(ConcatElem s1, ConcatElem s2) {
					// Orders by the lowercased pinyin with String.compareTo, comparing UTF-16 code
					// units, so "li" sorts before "wang".
					return s1.getPy().compareTo(s2.getPy());
					
				}
				
			});
				
			Iterator<ConcatElem> it = cs.iterator();
			
			//按 姓名_电话 去重
			while (it.hasNext()) {
				
				ConcatElem ce = it.next();
				// Deduplication runs after sorting, so of two entries that share a name and
				// number, such as "Ann" and "123", only the first in sorted order is output.
				String key = ce.getName()+"_"+ce.getTel();
				if(hs.contains(key)){
					continue;
				}
				hs.add(key);
				
				JSONObject jo = new JSONObject();
				// If a put fails, the object is still appended with whatever fields were set.
				try{
					jo.put("name", ce.getName());
					jo.put("tel", ce.getTel());
					jo.put("py", ce.getPy());
				}catch(Exception ex){
					
				}
				ja.put(jo);
			}
			jas = ja.toString();
			Log.d("concat", jas);

		} catch (Exception ex) {
			// Any failure discards partial results and returns "[]". The toast shows the caller's
			// error text, or a default message about contact permission when that text is null or
			// empty.
			Log.e("concat", "getConcat", ex);
			//直接给予提示
			if(error==null||error.length()<1){
				error="未开启读取通讯录权限";
			}
			toast(error);
		}

		return jas;
	}

	// 接口 : 消息提示框
	public String toast(String cont) {

		Message msg = new Message();
		msg.what = 10;
		msg.getData().putString("content",cont);
		MainActivity.handler.sendMessage(msg);
		
		return "1";
	}

	// 接口 : 确认框
	public String confirm(String str,String callback) {
		Message msg = new Message();
		msg.what = 4;
		msg.getData().putString("message",str);
		msg.getData().putString("call",callback);
		MainActivity.handler.sendMessage(msg);
		// Returns the message text itself rather than "1". The user's answer is expected through
		// the callback name stored under "call".
		return str;
	}
	
	public String alert(String title,String cont,String ok,String callback) {
		
		Message msg = new Message();
		msg.what = 3;
		Bundle bund = msg.getData();
		bund.putString("title",title);
		bund.putString("message", cont);
		bund.putString("ok",ok);
		bund.putString("call",callback);
		MainActivity.handler.sendMessage(msg);

		return "1";
	}
	// 接口1: 测试桥接...
	public JSONObject test_api(Object o) {

		if(o!=null){
			Log.d("api", o.getClass().getName());
		}else{
			Log.d("api", "o=null");
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("a", 1);
			jo.put("b", "2");
		} catch (Exception ex) {
			
		}
		
		return jo;

	}

	// 接口2 : 请求网络链接...
	public String ajax(String type, String url, String data, String callback) {
		
		String da = "";
		
		try {
			da = down_load_data(url, type, data);
		} catch (Exception ex) {
			// The failure goes back to the script as a string with error set to 1 and the
			// exception message embedded, instead of being thrown.
			da = "{'msg':'" + ex.getMessage() + "','error':1}";
		}
		
		return da;
	}
	
	public String showRadioListDialog(String title,String items,String checked,String cancel){
		
		Message msg = new Message();
		msg.what = 6;
		Bundle bou = msg.getData();
		bou.putString("title",title);
		try{
			// A checked value that is null or not an integer, such as "abc", falls back to index
			// 0.
			bou.putInt("checked",Integer.parseInt(checked));
		}catch(Exception ex){
			bou.putInt("checked",0);
		}
		bou.putString("items",items);
		bou.putString("cancel", cancel);
		MainActivity.handler.sendMessage(msg);
		
		return "1";
	}
	
	public String hideTopTitle(String input){
		//显示or隐藏顶部栏目
		Log.d("api", "...ChangeTitleBar..");
		// 把消息传递给UI处理
		Message msg = new Message();
		msg.what = 5;
		if("hide".equals(input)){
			// Only the exact string "hide" gives arg1 0. Anything else, including null, gives 1.
			msg.arg1 = 0;
		}else{
			msg.arg1 = 1;
		}
		MainActivity.handler.sendMessage(msg);
		return "";
	}
	
	public String showDateTimeDialog(){
		Message msg = new Message();
		msg.what = 7;
		MainActivity.handler.sendMessage(msg);
		return "1";
	}
	
	//初始化主页
	public String toIndex() {
		// 初始化主页
		Log.d("api", "..toindex...");
		Message msg = new Message();
		msg.what = 2;

		MainActivity.handler.sendMessage(msg);
		return "";
	}

	public String hideBottomIcons(String input) {
		// 显示or隐藏底部图标
		Log.d("api", "...hideBottom..");
		Message msg = new Message();
		msg.what = 1;
		if("hide".equals(input)){
			msg.arg1 = 0;
		}else{
			msg.arg1 = 1;
		}
		
		MainActivity.handler.sendMessage(msg);
		return "";
	}

	protected String down_load_data(String url, String type, String data) {

		String response = "";

		// type is compared case-insensitively, so "GET" also issues a GET. Any other value posts
		// data, and a null type throws.
		if ("get".equals(type.toLowerCase())) {
			// get_data
			HttpResult hr = HttpUtil.httpGetString(url + "?1=1&" + data, "");
			response = hr.getResponse();

		} else {
			// post
			response = HttpUtil.httpPostString(url, data);

		}
		return response;

	}

}
