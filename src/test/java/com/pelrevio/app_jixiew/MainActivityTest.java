/*
 * Robolectric tests that run MainActivity through its real lifecycle and inspect its WebView,
 * window and started intents through shadows. Helpers build a set-up activity, find the WebView
 * and send a full back key press. The tests cover startup with and without a network, link
 * handling in the WebView client, the toast on a load error, and back navigation. Connectivity is
 * changed on the application's ConnectivityManager shadow, so a test that clears it restores it
 * before expecting a page load.
 */
package com.pelrevio.app_jixiew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private WebView webView(MainActivity activity) {
		return activity.findViewById(R.id.mWebView);
	}

	/**
	 * A real press sends a down event and then an up event, so back handling keyed to either
	 * action sees a realistic sequence.
	 */
	private void back(MainActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void startsWithNetwork() {
		MainActivity activity = start();
		WebView webView = webView(activity);
		assertEquals(activity.getString(R.string.url), shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		// FLAG_FULLSCREEN is a single bit, so a nonzero masked result means the activity set
		// fullscreen on its window.
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void startsWithoutNetwork() {
		var manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The current info is saved so it can be restored at the end, letting the resumed activity
		// find a network again.
		var info = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		var controller = Robolectric.buildActivity(MainActivity.class).setup();
		var activity = controller.get();
		assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
		// Idling the main looper runs the posted click handling, so the settings intent is
		// recorded before it is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		// With no page loaded, back finishes the activity instead of navigating.
		back(activity);
		assertTrue(activity.isFinishing());
		shadowOf(manager).setActiveNetworkInfo(info);
		// Pausing and resuming should re-check connectivity and load the page now that the network
		// is back.
		controller.pause().resume();
		assertNotNull(shadowOf(webView(activity)).getLastLoadedUrl());
	}

	@Test
	public void followsLinks() {
		MainActivity activity = start();
		WebView webView = webView(activity);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(webView, "wtai://wp/mc;10086"));
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:10086", call.getDataString());
		// Other wtai actions and about:blank return false and must not change the loaded URL,
		// which is checked next.
		for (String url : new String[] {"wtai://wp/sd;10086", "wtai://wp/ap;10086", "about:blank"}) {
			assertFalse(client.shouldOverrideUrlLoading(webView, url));
		}
		assertEquals(activity.getString(R.string.url), shadowOf(webView).getLastLoadedUrl());
		// An http link is loaded into the same WebView and reported as handled.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/next"));
		assertEquals("http://localhost:8080/next", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void failedPageShowsLongToast() {
		MainActivity activity = start();
		WebView webView = webView(activity);
		// Error code -2 is passed, and the test checks only the toast text and its long duration.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "error", "http://localhost:8080/");
		assertEquals("信息加载出错啦，请检查您的网络连接是否正常！", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void backGoesBackThenCloses() {
		MainActivity activity = start();
		WebView webView = webView(activity);
		// Two history entries leave one step back, so the first press calls goBack and keeps the
		// activity, and the second, with nothing left, finishes it.
		shadowOf(webView).pushEntryToHistory("http://localhost:8080/");
		shadowOf(webView).pushEntryToHistory("http://localhost:8080/next");
		back(activity);
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}
}
