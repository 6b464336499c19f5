/*
 * Shows the terms-and-conditions page from ConstantStrings.TERM_CONDITION in a WebView, slides the
 * activity's container in, and reuses the activity's back button and title bar. onCreateView
 * inflates the layout, loads the icon font and then calls setId, which needs the view field
 * already set because it looks up the progress bar and WebView inside it. onResume sets the title,
 * and the inner WebViewClient shows the progress bar while each page loads and hides it when
 * loading ends.
 */
package brireria.settings;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import brireria.activity.MainActivity;
import brireria.utils.ConstantStrings;

public class TermsCondition extends Fragment implements View.OnClickListener{
	TextView back,title;
	View view;
	WebView web_policies;
	ProgressBar prog;
	Typeface font;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.policies, container, false);
		Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.trans_right_in);
		FrameLayout frameLayout1 = (FrameLayout) getActivity().findViewById(R.id.container);
		frameLayout1.startAnimation(slideIn);
		font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");
		setId();
		// Sets MainActivity's shared static event flag and calendar icon, as the profile screen
		// also does.
		MainActivity.myevent_flag = true;
		MainActivity.myevent.setTextSize(27);
		MainActivity.myevent.setText(getActivity().getString(R.string.fa_calendar));
		return view;
	}
	@SuppressLint("SetJavaScriptEnabled") 
	private void setId() {
		// back and title come from the hosting activity's layout, not from this fragment's view.
		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		prog = (ProgressBar) view.findViewById(R.id.prog);
		web_policies = (WebView)view.findViewById(R.id.web_policies);
		web_policies.getSettings().setJavaScriptEnabled(true);
		WebViewClientImpl webViewClient =  new WebViewClientImpl();
		// The client is attached before loadUrl, so the first page's start and finish events also
		// reach WebViewClientImpl and toggle the progress bar.
		web_policies.setWebViewClient(webViewClient);
		web_policies.loadUrl(ConstantStrings.TERM_CONDITION);
		back.setVisibility(View.VISIBLE);
		back.setTypeface(font);
		back.setOnClickListener(this);
	}

	

	@Override
	public void onResume() {
		// Set in onResume so the title is restored each time this fragment comes back to the
		// front.
		title.setText("Terms & Conditions");	
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Pops the top back-stack entry right away, which returns to the previous screen.
			getActivity().getSupportFragmentManager().popBackStackImmediate();		
			break;

		default:
			break;
		}

	}
	// Shows the progress bar while a page is loading
	class WebViewClientImpl extends WebViewClient{
		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			prog.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			prog.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
	}
}
