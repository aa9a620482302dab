/*
 * Displays a PDF document in a WebView by loading it through the Google Drive embedded viewer,
 * with a modal progress dialog covering the loading. The dialog is created and shown in
 * onActivityCreated, shown again whenever a page starts and dismissed when a page finishes.
 * onDestroyView dismisses any dialog still showing, so it does not outlive the fragment's view.
 */
package com.app.climatech.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.app.climatech.R;

public class WebViewFragment extends BaseFragment {
	private ProgressDialog mProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_webview, null, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mProgressDialog = new ProgressDialog(getActivity());
		// Only touches outside the dialog are blocked; the dialog stays cancelable, so back can
		// still close it.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The spinner can only be tinted black once the dialog's own views exist, which is
				// after it has been shown.
				ProgressBar bar = (ProgressBar) mProgressDialog
						.findViewById(android.R.id.progress);
				Drawable progressDrawable = bar.getIndeterminateDrawable();
				progressDrawable.setColorFilter(Color.BLACK,
						PorterDuff.Mode.MULTIPLY);
			}
		});
		// The dialog is shown before the page is requested, so the wait is covered from the start.
		mProgressDialog.show();
		WebView mWebview = (WebView) getView().findViewById(R.id.web_view);
		mWebview.getSettings().setBuiltInZoomControls(true);
		mWebview.getSettings().setLoadWithOverviewMode(true);
		// Wide viewport together with overview mode fits the viewer page to the screen width, and
		// pinch zoom is enabled above.
		mWebview.getSettings().setUseWideViewPort(true);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start, including redirects, shows the dialog again only if it has been
				// dismissed.
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			}

			public void onPageFinished(WebView view, String url) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});

		/**
		 * Displays the PDF document in the web view through the Google Drive
		 * viewer ("http://drive.google.com/viewerng/viewer?embedded=true&url=").
		 */

		String pdf = "http://drive.google.com/viewerng/viewer?embedded=true&url=http://vendor-shop.example/download/terms_conditions/PriPol.pdf";
		// The document address is appended unencoded after url= in the viewer query.
		mWebview.loadUrl(pdf);
	}

	@Override
	public void onDestroyView() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroyView();
	}
}
