/*
 * Hosts the portal site in a WebView with a title bar, a back button and four bottom tabs, and
 * carries out requests that arrive as Messages on the static handler. onCreate wires the views and
 * the "android" JavaScript bridge, builds the tabs and loads the first one, and selectTab switches
 * both the highlight and the page. showMessage dispatches on msg.what to dialogs, bar visibility,
 * navigation, toasts and sharing. Results go back to the page through callJs, which runs script by
 * loading a javascript: URL.
 */
package com.ralnetor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralnetor.config.Config;
import com.ralnetor.data.ImageTextElem;
import com.ralnetor.ui.AndroidJavascriptInterface;

import java.util.Calendar;

import org.json.JSONObject;

public class MainActivity extends Activity
{
	/**
	 * Reassigned on every onCreate and bound to the main looper, so messages reach the most
	 * recently created activity and run on the UI thread.
	 */
	public static Handler handler;
	protected WebView webView;
	protected View titleCon;
	protected View tabContainer;
	protected TextView titleText;
	protected ImageTextElem[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 接收网页接口发来的消息
		handler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				showMessage(msg);
			}
		};
		titleCon = findViewById(R.id.title_con);
		tabContainer = findViewById(R.id.tab_container);
		titleText = findViewById(R.id.title_text);
		webView = findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps link navigation inside this view instead of handing
		// it to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				// The title bar text follows the title of whatever page is showing.
				titleText.setText(title);
			}
		});
		// The bridge is given the content resolver and this activity, and page scripts reach it
		// under the name "android".
		webView.addJavascriptInterface(new AndroidJavascriptInterface(getContentResolver(), this), "android");
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				webView.goBack();
			}
		});
		// Tab order matters: tabs[0] is home, whose empty url makes selectTab load Config.Domain
		// itself, and showMessage case 2 relies on that index. The array must be assigned before
		// any selectTab call, because selectTab loops over it.
		tabs = new ImageTextElem[] {
			createTab(R.id.main_layout, R.id.main_image, R.id.main_text, R.drawable.b, R.drawable.b_a, ""),
			createTab(R.id.support_layout, R.id.support_image, R.id.support_text, R.drawable.c, R.drawable.c_a, "support.aspx"),
			createTab(R.id.service_layout, R.id.service_image, R.id.service_text, R.drawable.d, R.drawable.d_a, "service.aspx"),
			createTab(R.id.user_layout, R.id.user_image, R.id.user_text, R.drawable.e, R.drawable.e_a, "user.aspx")
		};
		selectTab(tabs[0]);
	}

	// 底部图标:点击时高亮并打开对应页面
	protected ImageTextElem createTab(int layout, int image, int text, int normal, int over, String url)
	{
		final ImageTextElem elem = new ImageTextElem();
		elem.setLayout(findViewById(layout));
		elem.setImageView(findViewById(image));
		elem.setTextView(findViewById(text));
		elem.setNormal_id(normal);
		elem.setOver_id(over);
		elem.setNormal_text_color(getResources().getColor(R.color.white));
		elem.setOver_text_color(getResources().getColor(R.color.orange));
		elem.setUrl(url);
		// The whole tab layout is clickable, not just its icon.
		elem.getLayout().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectTab(elem);
			}
		});
		return elem;
	}

	protected void selectTab(ImageTextElem elem)
	{
		// Every tab is reset to its normal icon and white text before the chosen one gets its
		// highlight icon and orange text, so exactly one tab stays highlighted.
		for (ImageTextElem tab : tabs)
		{
			tab.getImageView().setImageResource(tab.getNormal_id());
			tab.setNormalText();
		}
		elem.getImageView().setImageResource(elem.getOver_id());
		elem.setOverText();
		// The page is the domain plus the tab's url, e.g. the service tab loads Config.Domain +
		// "service.aspx".
		webView.loadUrl(Config.Domain + elem.getUrl());
	}

	// 调用网页中的js回调
	protected void callJs(String js)
	{
		webView.loadUrl("javascript:" + js);
	}

	/**
	 * The returned listener calls the named page function with no arguments: "onSaved" becomes
	 * javascript:onSaved(). A null or empty name makes the button only close the dialog.
	 */
	protected DialogInterface.OnClickListener callback(final String call)
	{
		return new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (call != null && call.length() > 0)
				{
					callJs(call + "()");
				}
			}
		};
	}

	protected void showMessage(Message msg)
	{
		Bundle data = msg.getData();
		// Codes not listed below fall through and do nothing.
		switch (msg.what)
		{
		case 1:
			// arg1 of 0 hides the bottom tab bar, and any other value shows it.
			tabContainer.setVisibility(msg.arg1 == 0 ? View.GONE : View.VISIBLE);
			break;
		case 2:
			selectTab(tabs[0]);
			break;
		case 3:
			// Alert: the title, message, button text and callback name all come from the Bundle.
			new AlertDialog.Builder(this).setTitle(data.getString("title")).setMessage(data.getString("message"))
					.setPositiveButton(data.getString("ok"), callback(data.getString("call"))).show();
			break;
		case 4:
			// Confirm uses the system OK/Cancel labels; only OK runs the callback, and Cancel has
			// no listener.
			new AlertDialog.Builder(this).setMessage(data.getString("message"))
					.setPositiveButton(android.R.string.ok, callback(data.getString("call")))
					.setNegativeButton(android.R.string.cancel, null).show();
			break;
		case 5:
			// The title bar follows the same arg1 rule as the tab bar in case 1.
			titleCon.setVisibility(msg.arg1 == 0 ? View.GONE : View.VISIBLE);
			break;
		case 6:
			// items is a comma-separated list and checked is the preselected index; picking a row
			// acts at once without any OK button.
			new AlertDialog.Builder(this).setTitle(data.getString("title"))
					.setSingleChoiceItems(data.getString("items").split(","), data.getInt("checked"), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							// The chosen zero-based index is passed on, e.g. the third row sends
							// radioListCallback(2).
							callJs("radioListCallback(" + which + ")");
						}
					}).setNegativeButton(data.getString("cancel"), null).show();
			break;
		case 7:
			showDateTime();
			break;
		case 10:
			Toast.makeText(this, data.getString("content"), Toast.LENGTH_SHORT).show();
			break;
		case 11:
			webView.goBack();
			break;
		case 201:
			try
			{
				// json must hold title and content, and the title serves as both subject and
				// chooser heading. A parse error or missing key is only logged, and nothing is
				// started.
				JSONObject jo = new JSONObject(data.getString("json"));
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, jo.getString("title"));
				send.putExtra(Intent.EXTRA_TEXT, jo.getString("content"));
				startActivity(Intent.createChooser(send, jo.getString("title")));
			}
			catch (Exception ex)
			{
				Log.e("share", "json", ex);
			}
			break;
		}
	}

	// 先选日期再选时间,结果传回网页
	protected void showDateTime()
	{
		// now is read once and seeds both pickers: the date dialog opens on today, then the time
		// dialog opens on the current hour and minute in 24-hour mode.
		final Calendar now = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, final int year, final int month, final int day)
			{
				new TimePickerDialog(MainActivity.this, new TimePickerDialog.OnTimeSetListener()
				{
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute)
					{
						// DatePicker months count from 0, hence month + 1: picking 5 January 2024
						// at 9:07 sends dateTimeCallback('2024-01-05 09:07').
						callJs(String.format("dateTimeCallback('%04d-%02d-%02d %02d:%02d')", year, month + 1, day, hour, minute));
					}
				}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
	}
}
