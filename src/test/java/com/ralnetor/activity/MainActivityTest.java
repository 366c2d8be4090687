/*
 * Tests MainActivity through the same "android" bridge object the page uses. Each test calls a
 * bridge method, then checks the WebView's last loaded URL, the latest dialog, toast or started
 * activity, or view visibility. The helpers loaded, dialog and toast idle the main looper first,
 * so that queued work has finished before the read.
 */
package com.ralnetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnetor.config.Config;
import com.ralnetor.stubs.ContactsProvider;
import com.ralnetor.ui.AndroidJavascriptInterface;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	protected MainActivity activity;
	protected WebView web;
	protected AndroidJavascriptInterface bridge;

	@Before
	public void start()
	{
		// setupActivity runs onCreate, so the home tab load has already been issued.
		activity=Robolectric.setupActivity(MainActivity.class);
		web=(WebView)activity.findViewById(R.id.webview);
		bridge=(AndroidJavascriptInterface)shadowOf(web).getJavascriptInterface("android");
	}

	protected String loaded()
	{
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(web).getLastLoadedUrl();
	}

	protected AlertDialog dialog()
	{
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	protected String toast()
	{
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * A tab counts as selected when its text is orange and its image was created from the
	 * highlight drawable passed as over.
	 */
	protected void assertTab(int text, int image, int over)
	{
		assertEquals(activity.getResources().getColor(R.color.orange), ((TextView)activity.findViewById(text)).getCurrentTextColor());
		assertEquals(over, shadowOf(((ImageView)activity.findViewById(image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void startLoadsHomeAndTabTapHighlightsAndLoadsItsPage()
	{
		assertEquals(Config.Domain, loaded());
		assertTab(R.id.main_text, R.id.main_image, R.drawable.b_a);
		activity.findViewById(R.id.service_layout).performClick();
		assertEquals(Config.Domain+"service.aspx", loaded());
		assertTab(R.id.service_text, R.id.service_image, R.drawable.d_a);
		assertEquals(R.drawable.b, shadowOf(((ImageView)activity.findViewById(R.id.main_image)).getDrawable()).getCreatedFromResId());
		bridge.toIndex();
		assertEquals(Config.Domain, loaded());
		assertTab(R.id.main_text, R.id.main_image, R.drawable.b_a);
	}

	@Test
	public void bridgeAnswersAndToasts() throws Exception
	{
		assertEquals("android_1", bridge.version());
		// Called with null, test_api returns an object whose "b" is the string "2".
		assertEquals("2", bridge.test_api(null).getString("b"));
		bridge.toast("你好");
		assertEquals("你好", toast());
	}

	@Test
	public void getConcatSortsByPinyinWithoutRepeats() throws Exception
	{
		// Five rows are inserted, one an exact copy of "张三,1".
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		for(String contact:new String[]{"张三,1", "李四,2", "张三,1", "Bob,3", "张三,4"})
		{
			ContentValues values=new ContentValues();
			values.put(Phone.DISPLAY_NAME, contact.split(",")[0]);
			values.put(Phone.NUMBER, contact.split(",")[1]);
			activity.getContentResolver().insert(Phone.CONTENT_URI, values);
		}
		JSONArray ja=new JSONArray(bridge.getConcat(""));
		// The copy collapses, leaving four entries sorted by py: bob, lisi, zhangsan, zhangsan.
		// The Latin name comes back lower-cased, and the two 张三 rows differ only by number.
		assertEquals(4, ja.length());
		assertEquals("bob", ja.getJSONObject(0).getString("py"));
		assertEquals("李四", ja.getJSONObject(1).getString("name"));
		assertEquals("lisi", ja.getJSONObject(1).getString("py"));
		assertEquals("zhangsan", ja.getJSONObject(2).getString("py"));
		assertEquals("张三", ja.getJSONObject(3).getString("name"));
	}

	@Test
	public void getConcatToastsWhenAddressBookCannotBeRead()
	{
		// No contacts provider is registered here, so reading fails: getConcat returns an empty
		// JSON array and toasts its argument, or a default text when that argument is null.
		assertEquals("[]", bridge.getConcat("请开启权限"));
		assertEquals("请开启权限", toast());
		assertEquals("[]", bridge.getConcat(null));
		assertEquals("未开启读取通讯录权限", toast());
	}

	@Test
	public void alertButtonRunsCallbackWhenGiven()
	{
		bridge.alert("提示", "已保存", "好", "onSaved");
		AlertDialog dialog=dialog();
		assertEquals("提示", shadowOf(dialog).getTitle());
		assertEquals("已保存", shadowOf(dialog).getMessage());
		assertEquals("好", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A non-empty callback name runs on the positive button as javascript:onSaved().
		assertEquals("javascript:onSaved()", loaded());
		bridge.alert("提示", "无回调", "好", "");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// With an empty callback the button runs no script, so the last load is still the earlier
		// callback.
		assertEquals("javascript:onSaved()", loaded());
	}

	@Test
	public void confirmRunsCallbackOnOkOnly()
	{
		bridge.confirm("删除?", "onDelete");
		AlertDialog dialog=dialog();
		assertEquals("删除?", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Cancel has no listener, so the last load remains the start page.
		assertEquals(Config.Domain, loaded());
		bridge.confirm("删除?", "onDelete");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("javascript:onDelete()", loaded());
	}

	@Test
	public void radioListSendsChoiceBack()
	{
		bridge.showRadioListDialog("城市", "北京,上海,广州", "x", "取消");
		// A checked value that is not a number preselects row 0.
		assertEquals(0, dialog().getListView().getCheckedItemPosition());
		dialog().dismiss();
		bridge.showRadioListDialog("城市", "北京,上海,广州", "1", "取消");
		AlertDialog dialog=dialog();
		assertEquals("城市", shadowOf(dialog).getTitle());
		assertEquals("[北京, 上海, 广州]", Arrays.toString(shadowOf(dialog).getItems()));
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// Clicking row 2 sends that index back and closes the dialog without any button press.
		shadowOf(dialog).clickOnItem(2);
		assertEquals("javascript:radioListCallback(2)", loaded());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dateThenTimeGoBackToPage()
	{
		// showDateTimeDialog answers "1" at once; the picking happens afterwards in two dialogs in
		// turn.
		assertEquals("1", bridge.showDateTimeDialog());
		DatePickerDialog date=(DatePickerDialog)dialog();
		// Month 0 is January, so this date reaches the page as 2024-01-05, and time 9:07 is
		// zero-padded to 09:07.
		date.updateDate(2024, 0, 5);
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TimePickerDialog time=(TimePickerDialog)dialog();
		time.updateTime(9, 7);
		time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("javascript:dateTimeCallback('2024-01-05 09:07')", loaded());
	}

	@Test
	public void shareStartsChooserOfPageText()
	{
		// Invalid JSON is only logged, so no activity starts.
		bridge.share("not json");
		loaded();
		assertNull(shadowOf(activity).getNextStartedActivity());
		bridge.share("{\"title\":\"标题\",\"content\":\"内容\"}");
		loaded();
		Intent chooser=shadowOf(activity).getNextStartedActivity();
		// The chooser wraps a plain-text ACTION_SEND intent, with the JSON title used as both the
		// chooser title and the subject.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("标题", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send=chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("标题", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("内容", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void goBackReturnsToPreviousPage()
	{
		// History is filled with the home page and then user.aspx, so goBack has a previous page
		// to return to.
		shadowOf(web).pushEntryToHistory(Config.Domain);
		shadowOf(web).pushEntryToHistory(Config.Domain+"user.aspx");
		bridge.goBack();
		loaded();
		assertEquals(Config.Domain, web.getUrl());
	}

	@Test
	public void barsHideAndShow()
	{
		// "hide" hides each bar, while "show" and even an empty string show it again.
		bridge.hideTopTitle("hide");
		bridge.hideBottomIcons("hide");
		loaded();
		assertEquals(View.GONE, activity.findViewById(R.id.title_con).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tab_container).getVisibility());
		bridge.hideTopTitle("show");
		bridge.hideBottomIcons("");
		loaded();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_con).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_container).getVisibility());
	}
}
