/*
 * Holds one address-book entry's name, phone number and name pinyin, and converts Chinese
 * characters in a string to pinyin without tones.
 */
package com.ralnetor.data;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class ConcatElem {
	protected String name;//姓名
	protected String tel;//电话
	protected String py;//姓名拼音
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getPy() {
		return py;
	}
	public void setPy(String py) {
		this.py = py;
	}
	//汉字转拼音(不带声调),其它字符不变
	public String ToPinYinString(String str)
	{
		// The tone type is set before lookup, so readings carry no tone marks or numbers.
		HanyuPinyinOutputFormat format=new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuffer sb=new StringBuffer();
		for(char ch:str.toCharArray())
		{
			String[] pys=null;
			try
			{
				pys=PinyinHelper.toHanyuPinyinStringArray(ch,format);
			}
			catch(Exception ex)
			{
				//不是汉字时保留原字符
			}
			// Each character is looked up on its own. For a character with several readings only
			// the first is used, and a character with no reading, such as a Latin letter or digit,
			// is appended as it is, so "Bob" stays "Bob".
			if(pys!=null&&pys.length>0)
			{
				sb.append(pys[0]);
			}
			else
			{
				sb.append(ch);
			}
		}
		return sb.toString();
	}
}
