/*
 * Bundles one item's views and style values: a layout, an ImageView, a TextView, a url, three text
 * colours and three int ids for the over, out and normal states. setOverText, setOutText and
 * setNormalText recolour the TextView with the matching colour and do nothing while no TextView is
 * set. The ids and the first flag are only stored and returned here, and _height is only stored.
 */
package com.ralnetor.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageTextElem{
	protected View _layout;
	protected ImageView imageView;
	protected float _height;
	protected int over_text_color;
	protected int out_text_color;
	protected int normal_text_color;
	protected TextView textView;
	protected String url;
	/**
	 * Starts true and changes only through setFirst.
	 */
	protected boolean first=true;
	public boolean getFirst()
	{
		return first;
	}
	public void setFirst(boolean value)
	{
		first=value;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public TextView getTextView() {
		return textView;
	}
	public void setTextView(TextView textView) {
		this.textView = textView;
	}
	public int getOver_text_color() {
		return over_text_color;
	}
	public void setOver_text_color(int over_text_color) {
		this.over_text_color = over_text_color;
	}
	public int getOut_text_color() {
		return out_text_color;
	}
	public void setOut_text_color(int out_text_color) {
		this.out_text_color = out_text_color;
	}
	public int getNormal_text_color() {
		return normal_text_color;
	}
	public void setNormal_text_color(int normal_text_color) {
		this.normal_text_color = normal_text_color;
	}
	public ImageView getImageView() {
		return imageView;
	}
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
	public int getOut_id() {
		return out_id;
	}
	public void setOut_id(int out_id) {
		this.out_id = out_id;
	}
	public int getNormal_id() {
		return normal_id;
	}
	public void setNormal_id(int normal_id) {
		this.normal_id = normal_id;
	}
	public int getOver_id() {
		return over_id;
	}
	public void setOver_id(int over_id) {
		this.over_id = over_id;
	}
	/**
	 * These fields are declared after their accessors, which Java allows; each is 0 until its
	 * setter runs.
	 */
	protected int out_id;
	protected int normal_id;
	protected int over_id;
	/**
	 * If its colour was never set, the colour field is 0, which as an ARGB value is fully
	 * transparent, so the text disappears.
	 */
	public void setOverText()
	{
		if(textView!=null)
		{
			textView.setTextColor(over_text_color);
		}
	}
	public void setNormalText()
	{
		if(textView!=null)
		{
			textView.setTextColor(normal_text_color);
		}
	}
	public void setOutText()
	{
		if(textView!=null)
		{
			textView.setTextColor(out_text_color);
		}
	}
	public void setHeight(float height)
	{
		_height=height;
	}
	public void setLayout(View v)
	{
		_layout=v;
	}
	public View getLayout()
	{
		return _layout;
	}
}
