/*
 * Shows a full-screen WebView that loads the URL from the app's string resources once the device
 * is connected. When offline, onCreate calls ConnectionUtil.setNetworkMethod instead of building
 * the view. onResume retries the build on each resume while the view is still missing. The
 * WebViewClient sends wtai dial links to the dialer and loads other links inside the same view.
 * Back steps through the page history first.
 */
package com.pelrevio.app_jixiew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pelrevio.common.ConnectionUtil;

public class MainActivity extends Activity {
	private WebView webview;
	private String SCHEME_WTAI = "wtai://wp/";
	private String SCHEME_WTAI_MC = "wtai://wp/mc;";
	private String SCHEME_WTAI_SD = "wtai://wp/sd;";
	private String SCHEME_WTAI_AP = "wtai://wp/ap;";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		if(!ConnectionUtil.isConn(getApplicationContext())){
			ConnectionUtil.setNetworkMethod(this);
		}else{
			initWebView();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A null webview means initWebView has not run yet, so this builds it once a connection
		// appears.
		if(webview == null && ConnectionUtil.isConn(this)){
			initWebView();
		}
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(){
		webview = findViewById(R.id.mWebView);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = true;
				// Checks the mc, sd and ap prefixes in turn; any other wtai URL falls through and
				// is loaded in the view.
				if(url.startsWith(SCHEME_WTAI)){
					// wtai://wp/mc; opens the dialer with the given number
					if(url.startsWith(SCHEME_WTAI_MC)){
						Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+url.substring(SCHEME_WTAI_MC.length())));
						startActivity(call);
						return handled;
					}else if(url.startsWith(SCHEME_WTAI_SD)){
						// Returning false lets the WebView itself load sd and ap links.
						return false;
					}else if(url.startsWith(SCHEME_WTAI_AP)){
						return false;
					}
				}
				// about: URLs are left to the WebView; all others are loaded here and reported as
				// handled.
				if(url.startsWith("about:")){
					handled = false;
				}else {
					view.loadUrl(url);
				}
				
				return handled;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(MainActivity.this, "信息加载出错啦，请检查您的网络连接是否正常！", Toast.LENGTH_LONG).show();

			}
			
		});
		setWebViewUrl(getString(R.string.url));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// webview stays null until a connection is found, so Back then goes to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview != null && webview.canGoBack()) {
			webview.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	private void setWebViewUrl(String url){
		webview.loadUrl(url);
	}
}
