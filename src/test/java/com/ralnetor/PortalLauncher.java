/*
 * Starts the app's launcher activity under Robolectric, runs the steps in a file and prints the
 * screen after start and after each step. run resolves the activity, takes the "android" bridge
 * object and reads the steps. step performs a tap, a dialog button, a list item, a contact insert
 * or a reflective bridge call. printScreen lets the main looper run, records newly loaded pages in
 * the WebView history, then prints the page, title, bars, highlighted tab, toast, open dialog and
 * started intents.
 */
package com.ralnetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnetor.activity.R;
import com.ralnetor.config.Config;
import com.ralnetor.stubs.ContactsProvider;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// 启动器:像手机一样启动应用,逐行执行步骤文件(网页脚本的调用和手指的点击),每步后打印屏幕
// mvn -q -B test -Dtest=PortalLauncher -Dportal=<site url> -Dcalls=<file>
@RunWith(RobolectricTestRunner.class)
public class PortalLauncher
{
	protected Activity activity;
	/**
	 * Typed as Object because the bridge is only reached through reflection.
	 */
	protected Object bridge;
	/**
	 * Last URL seen by printScreen, so the same page is not pushed into history twice.
	 */
	protected String loaded;
	/**
	 * Set once the contacts provider is registered, so later contact steps reuse it.
	 */
	protected boolean contacts=false;

	@Test
	public void run() throws Exception
	{
		if(System.getProperty("portal")!=null)
		{
			// -Dportal replaces Config.Domain before the activity starts, so the first tab load
			// already goes to that site.
			Config.Domain=System.getProperty("portal");
		}
		Context context=RuntimeEnvironment.getApplication();
		Intent launch=context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The activity class comes from the package's launch intent rather than being named here.
		Class<? extends Activity> main=Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		activity=Robolectric.buildActivity(main,launch).setup().get();
		bridge=shadowOf((WebView)activity.findViewById(R.id.webview)).getJavascriptInterface("android");
		System.out.println("== start");
		printScreen();
		if(System.getProperty("calls")==null)
		{
			return;
		}
		// Blank lines and lines starting with # are skipped; in every other line the first
		// tab-separated field names the step and the rest are its arguments.
		for(String line:Files.readAllLines(Paths.get(System.getProperty("calls")),StandardCharsets.UTF_8))
		{
			if(line.trim().length()==0||line.startsWith("#"))
			{
				continue;
			}
			// The -1 limit keeps trailing empty fields, so a line ending in a tab passes an empty
			// last argument.
			String[] parts=line.split("\t",-1);
			System.out.println("== "+line.replace('\t',' '));
			step(parts[0],Arrays.copyOfRange(parts,1,parts.length));
			printScreen();
		}
	}

	protected void step(String name,String[] args) throws Exception
	{
		// Dialog steps act on the most recently shown dialog.
		Dialog dialog=ShadowDialog.getLatestDialog();
		if(name.equals("tap"))
		{
			// args[0] is a view id name such as service_layout, resolved here to its numeric id.
			activity.findViewById(activity.getResources().getIdentifier(args[0],"id",activity.getPackageName())).performClick();
		}
		else if(name.equals("button"))
		{
			((AlertDialog)dialog).getButton(args[0].equals("positive")?AlertDialog.BUTTON_POSITIVE:AlertDialog.BUTTON_NEGATIVE).performClick();
		}
		else if(name.equals("item"))
		{
			// args[0] is the zero-based row index.
			shadowOf((AlertDialog)dialog).clickOnItem(Integer.parseInt(args[0]));
		}
		else if(name.equals("contact"))
		{
			if(!contacts)
			{
				// The provider is registered under the contacts authority on first use; args[0] is
				// the name and args[1] the number.
				Robolectric.setupContentProvider(ContactsProvider.class,ContactsContract.AUTHORITY);
				contacts=true;
			}
			ContentValues values=new ContentValues();
			values.put(Phone.DISPLAY_NAME,args[0]);
			values.put(Phone.NUMBER,args[1]);
			activity.getContentResolver().insert(Phone.CONTENT_URI,values);
		}
		else
		{
			// Any other name is a bridge call: the first public method with that name and argument
			// count is invoked with the arguments as Strings, and its return value is printed.
			for(Method m:bridge.getClass().getMethods())
			{
				if(m.getName().equals(name)&&m.getParameterTypes().length==args.length)
				{
					System.out.println("returned: "+m.invoke(bridge,(Object[])args));
					return;
				}
			}
			System.out.println("no bridge method "+name+" with "+args.length+" arguments");
		}
	}

	protected void printScreen()
	{
		// Idling first lets messages queued for the activity's handler run before the screen is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		WebView web=(WebView)activity.findViewById(R.id.webview);
		// Script runs arrive as javascript: loads and are not pages, and an unchanged URL is not a
		// new visit, so neither is added to history.
		String last=shadowOf(web).getLastLoadedUrl();
		// 像浏览器一样把新打开的网页记入历史
		if(last!=null&&!last.equals(loaded)&&!last.startsWith("javascript:"))
		{
			shadowOf(web).pushEntryToHistory(last);
		}
		loaded=last;
		System.out.println("  page: "+web.copyBackForwardList().getCurrentItem().getUrl()+" | last loaded: "+last);
		System.out.println("  title: "+((TextView)activity.findViewById(R.id.title_text)).getText()
				+" | title bar "+shown(R.id.title_con)+" | tab bar "+shown(R.id.tab_container));
		for(int id:new int[]{R.id.main_text,R.id.support_text,R.id.service_text,R.id.user_text})
		{
			TextView text=(TextView)activity.findViewById(id);
			// The highlighted tab is found by its orange text, the colour selectTab gives only the
			// selected tab.
			if(text.getCurrentTextColor()==activity.getResources().getColor(R.color.orange))
			{
				System.out.println("  tab: "+text.getText());
			}
		}
		System.out.println("  toast: "+ShadowToast.getTextOfLatestToast());
		Dialog dialog=ShadowDialog.getLatestDialog();
		if(dialog instanceof AlertDialog&&dialog.isShowing())
		{
			ShadowAlertDialog shadow=shadowOf((AlertDialog)dialog);
			System.out.print("  dialog: "+dialog.getClass().getSimpleName()+" title="+shadow.getTitle()+" message="+shadow.getMessage());
			if(((AlertDialog)dialog).getListView()!=null)
			{
				System.out.print(" items="+Arrays.toString(shadow.getItems())+" checked="+((AlertDialog)dialog).getListView().getCheckedItemPosition());
			}
			System.out.println();
		}
		// Drains every intent started since the last print; for a chooser, the wrapped
		// EXTRA_INTENT is printed too.
		for(Intent started=shadowOf(activity).getNextStartedActivity();started!=null;started=shadowOf(activity).getNextStartedActivity())
		{
			Intent inner=started.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("  started: "+started.getAction()+" "+started.getExtras()
					+(inner==null?"":" -> "+inner.getAction()+" "+inner.getType()+" "+inner.getExtras()));
		}
	}

	/**
	 * isShown is false if the view or any ancestor is not visible.
	 */
	protected String shown(int id)
	{
		return activity.findViewById(id).isShown()?"shown":"hidden";
	}
}
