/*
 * Share screen offering Twitter, Facebook and email. Tapping Twitter or Facebook shares through
 * ShareUtils at once, sets a pending flag for that network and shows an edit panel filled with the
 * localized share text. Pressing the panel's share button then shares the edited text to each
 * flagged network, clears those flags and hides the panel. Email shares straight away and does not
 * use the panel.
 */
package com.app.climatech.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.climatech.R;
import com.app.climatech.utility.ShareUtils;
import com.app.climatech.utility.UtilityFunctions;

public class ShareFragment extends BaseFragment {
	LinearLayout twitter, facebook, mail, shareParent;
	Button share;
	EditText shareEdt;
	TextView shareHead;
	TextView facebookTxt, twitterTxt, mailTxt;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.share_screen, null, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViews();
	}

	private void bindViews() {
		twitter = (LinearLayout) getView().findViewById(R.id.twitter_parent);
		facebook = (LinearLayout) getView().findViewById(R.id.facebook_parent);
		mail = (LinearLayout) getView().findViewById(R.id.mail_parent);
		share = (Button) getView().findViewById(R.id.share);
		shareEdt = (EditText) getView().findViewById(R.id.shareEdt);
		shareParent = (LinearLayout) getView().findViewById(R.id.shareParent);
		shareHead = (TextView) getView().findViewById(R.id.share_head);
		facebookTxt = (TextView) getView().findViewById(R.id.facebook);
		twitterTxt = (TextView) getView().findViewById(R.id.twitter);
		mailTxt = (TextView) getView().findViewById(R.id.mail);
		twitter.setOnClickListener(this);
		facebook.setOnClickListener(this);
		mail.setOnClickListener(this);
		share.setOnClickListener(this);
		// The editable text is filled once, at binding, and not on resume, so the user's edits
		// survive a pause.
		shareEdt.setText(UtilityFunctions.getLangList(getActivity()).share_text);
	}

	@Override
	public void onResume() {
		facebookTxt.setText(UtilityFunctions.getLangList(getActivity()).facebook);
		twitterTxt.setText(UtilityFunctions.getLangList(getActivity()).twitter);
		mailTxt.setText(UtilityFunctions.getLangList(getActivity()).mail);
		shareHead.setText(UtilityFunctions.getLangList(getActivity()).share_sub_title);
		share.setText(UtilityFunctions.getLangList(getActivity()).share);
		super.onResume();
	}

	/**
	 * Pending-share flags. Both can be set at once, in which case one press of share posts to both
	 * networks.
	 */
	private boolean isFacebookShare, isTwitterShare;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.twitter_parent:
			ShareUtils.shareTwitter(
					getActivity(),
					UtilityFunctions.getLangList(getActivity()).share_text, null, null,
					null);
			// the panel's share button then posts the edited text to Twitter
			isTwitterShare = true;
			shareParent.setVisibility(View.VISIBLE);
			break;
		case R.id.facebook_parent:
			// The first Facebook share sends only a link and no text.
			ShareUtils.shareFacebook(getActivity(), null, "http://vendor-shop.example/");
			isFacebookShare = true;
			shareParent.setVisibility(View.VISIBLE);
			break;
		case R.id.mail_parent:
			ShareUtils.shareViaEmail(getActivity());
			break;
		case R.id.share:
			if (isFacebookShare) {
				// Facebook gets the edited text untrimmed and with no link, while Twitter below
				// gets it trimmed.
				ShareUtils.shareFacebook(getActivity(), shareEdt.getText().toString(),null);
				isFacebookShare = false;
			}
			if (isTwitterShare) {
				ShareUtils.shareTwitter(getActivity(), shareEdt.getText()
						.toString().trim(), null, null, null);
				isTwitterShare = false;
			}
			// The panel is hidden even when neither flag was set.
			shareParent.setVisibility(View.GONE);
			break;
		}
	}
}
