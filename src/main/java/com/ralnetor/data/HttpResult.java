/*
 * Carries the outcome of one HTTP call made in HttpUtil back to its caller: a success flag, the
 * status code, the response body, any Set-Cookie value and a caught exception. The fields start as
 * false, zero and empty strings, so a result nobody filled in reads as failed.
 */
package com.ralnetor.data;

public class HttpResult {
	protected Exception _exception;//异常
	protected String _response="";//反馈内容
	protected String _cookie="";//用于设定cookie
	protected int _code=0;//响应代码
	protected boolean _state=false;//状态
	public boolean getState()
	{
		return _state;
	}
	public Exception getException()
	{
		return _exception;
	}
	public void setException(Exception ex)
	{
		_exception=ex;
	}
	public void setState(boolean state)
	{
		_state=state;
	}
	public void setCode(int code)
	{
		_code=code;
	}
	public int getCode()
	{
		return _code;
	}
	public void setCookie(String cookie)
	{
		_cookie=cookie;
	}
	public String getCookie()
	{
		return _cookie;
	}
	/**
	 * @return the response
	 */
	public String getResponse() {
		return _response;
	}
	/**
	 * @param response the response to set
	 */
	public void setResponse(String response) {
		this._response = response;
	}
}
