/*
 * Hosts an account web page in a WebView and lets that page drive the native screen through a
 * JavaScript bridge named "app". The start URL comes from the "url" extra when present, otherwise
 * a default. Bridge calls arrive on a WebView background thread, so each method posts its work to
 * mHandler. A success call starts the group service's CONSUME_DATA task. A later broadcast
 * carrying "powow.success" and an optional message reaches the receiver from getBroadcastReceiver,
 * which hides the loading bar and alerts on failure. Cookie syncing starts on resume and stops on
 * pause and stop.
 */
package com.handmark.powow.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.powow.R;
import com.handmark.powow.service.GroupWebService;
import com.handmark.powow.utils.PowowUtils;
import com.markupartist.android.widget.ActionBar;

public class WebActivity extends PowowActivity {
	/**
	 * Created during activity construction on the main thread, so posted runnables may touch
	 * views.
	 */
	private Handler mHandler = new Handler();
	private ActionBar actionBar;
	private ProgressBar loadingBar;
	private TextView headerTitle;
	private WebView webView;
	/**
	 * Its authority is the reference that decides which links stay inside the WebView.
	 */
	private String originalUrl;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview);
		// Must be created before CookieSyncManager.getInstance() is called in the lifecycle and
		// page callbacks below.
		CookieSyncManager.createInstance(this);

    	originalUrl = "http://www.home.example";
    	if(getIntent().hasExtra("url")) {
    		originalUrl = getIntent().getStringExtra("url");
    	}

		bindHeader();
		loadUrl();
	}

	@Override
	protected void onStart() {
		super.onStart();
		PowowUtils.trackPageView(super.getTracker(),"/WebActivity.java");
	}

	private void bindHeader() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setClickable(true);
		actionBar.setHomeAction(new HomeAction());
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText("Account");
		loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
		loadingBar.setVisibility(ProgressBar.INVISIBLE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadUrl() {
		webView = (WebView) findViewById(R.id.webview);

		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach AccountJavaScriptInterface as window.app. On API 17 and above, only
		// its @JavascriptInterface methods are callable.
		webView.addJavascriptInterface(new AccountJavaScriptInterface(), "app");

		webView.loadUrl(originalUrl);
		CookieManager.getInstance().removeSessionCookie();

		webView.setWebViewClient(new WebViewClient() {
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the account server's pages load here, where the page reaches the "app"
				// bridge; a link to any other site opens in the browser.
				if (TextUtils.equals(Uri.parse(url).getAuthority(), Uri.parse(originalUrl).getAuthority())) {
					// Authority includes the port. For example, if originalUrl is on host:8080, a
					// link to the same host with no port has a different authority and leaves the
					// view.
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
		        // Returning true in both branches means the WebView never navigates on its own;
		        // the branch above decides.
		        return true;
		    }
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingBar.setVisibility(ProgressBar.VISIBLE);

				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				loadingBar.setVisibility(ProgressBar.GONE);
				// Flushes cookies set by the page to storage each time a page finishes.
				CookieSyncManager.getInstance().sync();
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	protected BroadcastReceiver getBroadcastReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle extras = intent.getExtras();
				// A missing success flag counts as failure, and a missing message becomes a
				// generic connection error.
				boolean successful = extras.getBoolean("powow.success", false);
				String message = extras.getString("powow.response_message");
				if(message == null)
					message = "There was a connection problem, please try again later";
				loadingBar.setVisibility(ProgressBar.INVISIBLE);
				if(!successful) {
					PowowUtils.alertError(getApplicationContext(),  message);
				}
			}
		};
	}

	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.done_button:
				finish();
				break;
		}
	}

	final class AccountJavaScriptInterface {
		public AccountJavaScriptInterface() {}

		@JavascriptInterface
		public void success() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Shows the loading bar while the account data task runs; the receiver hides
					// it when the result broadcast arrives.
					loadingBar.setVisibility(ProgressBar.VISIBLE);
					Intent i = new Intent();
					i.putExtra("taskAtHand", GroupWebService.Task.CONSUME_DATA);
					PowowUtils.startGroupServiceForWork(WebActivity.this, i);
				}
			});
		}

		@JavascriptInterface
		public void failure(final String message) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					PowowUtils.alertError(getApplicationContext(),  message);
				}
			});
		}

		@JavascriptInterface
		public void setDoneVisibility(final boolean visible) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// true inserts a finish button at action index 0. false removes index 0 only
					// when at least one action exists, so hiding with none shown does nothing.
					if(visible)
						actionBar.addAction(new FinishAction(), 0);
					else
					if(actionBar.getActionsChildCount() > 0)
						actionBar.removeAction(0);
				}
			});
		}

		@JavascriptInterface
		public void setTitle(final String message) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					headerTitle.setText(message);
				}
			});
		}
	}

	/**
	 * Action-bar button that closes the screen; setDoneVisibility adds and removes it.
	 */
	private class FinishAction implements ActionBar.Action {
		@Override
		public int getDrawable() {
			return R.drawable.icon_all;
		}
		@Override
		public void performAction(View view) {
			finish();
		}
	}

	@Override
	protected void onStop() {
		// Sync is stopped in both onPause and onStop; onResume is the only place it is restarted.
		CookieSyncManager.getInstance().stopSync();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onPause() {
		CookieSyncManager.getInstance().stopSync();
		super.onPause();
	}
}
