package com.ralnetor.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GlobalData {
	protected static String _uuid="";
	protected static boolean _login=false;
	protected static String _popedom="";//有权限的列表
	protected static String _group="";//用户所属组;
	/**
	 * Parsed from _popedom by setPopedom, and checked by isPopedom.
	 */
	protected static List _popedom_arr=new ArrayList();
	protected static String _download="";//判断是否进入过下载列表
	public static boolean isLogin()
	{
		return _login;
	}
	public static void setLogin(boolean login)
	{
		_login=login;
	}
	public static String getUserUuid()
	{
		return _uuid;
	}
	public static String getPopedom()
	{
		return _popedom;
	}
	public static String getGroup()
	{
		return _group;
	}
	/**
	 * Splits on commas and puts each item in the list in place of the earlier entries.
	 * A null string is stored as-is and leaves the list empty.
	 */
	public static void setPopedom(String popedom)
	{
		_popedom=popedom;
		_popedom_arr.clear();
		if(popedom!=null)
		{
			String[] elem=popedom.split(",");
			for(String item:elem)
			{
				_popedom_arr.add(item);
			}
		}
	}
	public static boolean isPopedom(String popedom)
	{
		return _popedom_arr.contains(popedom);
	}
	/**
	 * The fields are read in order, and any exception (such as a missing key) ends the rest
	 * silently. If "popedom_id" is missing, _uuid and _group stay unchanged.
	 */
	public static void setUser(JSONObject jsonObject)
	{
		try
		{
			setPopedom(jsonObject.getString("popedom_id"));
			_uuid=jsonObject.getString("id");
			_group=jsonObject.getString("group");
		}
		catch(Exception ex)
		{
			//不需要处理
		}
	}
	public static void setDownload(String download)
	{
		_download=download;
	}
	public static String getDownload()
	{
		return _download;
	}
}
