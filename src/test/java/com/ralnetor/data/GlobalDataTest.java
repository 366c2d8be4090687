/*
 * Checks that GlobalData.setUser takes id, group and popedom_id from a server JSON object, and
 * that isPopedom tests membership in the comma-separated permission list.
 */
package com.ralnetor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class GlobalDataTest
{
	@Test
	public void setUserReadsServerJson() throws Exception
	{
		GlobalData.setUser(new JSONObject("{\"popedom_id\":\"news,admin\",\"id\":\"u1\",\"group\":\"staff\"}"));
		assertEquals("u1", GlobalData.getUserUuid());
		assertEquals("staff", GlobalData.getGroup());
		assertEquals("news,admin", GlobalData.getPopedom());
		// "news,admin" grants admin but not shop.
		assertTrue(GlobalData.isPopedom("admin"));
		assertFalse(GlobalData.isPopedom("shop"));
		// 没有 popedom_id 时其余字段不变
		GlobalData.setUser(new JSONObject("{\"id\":\"u2\",\"group\":\"guest\"}"));
		assertEquals("u1", GlobalData.getUserUuid());
		assertEquals("staff", GlobalData.getGroup());
		// 换一个用户登录，只留他自己的权限
		GlobalData.setUser(new JSONObject("{\"popedom_id\":\"news\",\"id\":\"u3\",\"group\":\"staff\"}"));
		// A later login replaces the whole list, so admin is gone.
		assertTrue(GlobalData.isPopedom("news"));
		assertFalse(GlobalData.isPopedom("admin"));
	}
}
