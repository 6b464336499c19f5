/*
 * Shows one file from a URL inside a WebView and lets the activity's back button pop this fragment
 * off the back stack. The inflated view is kept in a field. On the first onCreateView, setid binds
 * the widgets, configures the WebView and loads the file. On later calls the kept view, with its
 * page already loaded, is detached from its old parent and reused, and only the back button is
 * bound again. Each creation also writes static state in MainActivity, and WebViewClientImpl shows
 * the progress bar while a page loads and hides it when the load ends.
 */
package brireria.myevents;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import brireria.activity.MainActivity;

@SuppressLint("SetJavaScriptEnabled")
public class ViewAttachedFile extends Fragment implements View.OnClickListener {
	/**
	 * These belong to the hosting activity's layout and are found through getActivity(), not
	 * through this fragment's view.
	 */
	TextView back,title;
	/**
	 * Stays set once inflated, so a return from the back stack reuses the loaded page instead of
	 * fetching it again.
	 */
	View view;
	
	/**
	 * Created in setid and applied to back only when the kept view is reused.
	 */
	Typeface font;
	WebView webview;
	/**
	 * Set only by the one-argument constructor; setid calls url.substring on it, so it must be
	 * non-null by the first onCreateView.
	 */
	String url;
	ProgressBar prog;


	public ViewAttachedFile()
	{
	}

	
	@SuppressLint("ValidFragment")
	public ViewAttachedFile(String url) 
	{
		this.url=url;
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Animation slideIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.trans_right_in);
		FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(
				R.id.container);
		frameLayout.startAnimation(slideIn);
		
		// Null only on the first call, which inflates and sets everything up; later calls skip
		// loading.
		if (view == null) {

			view = inflater.inflate(R.layout.view_attached_file, container,
					false);
			setid();
			

		} else {

			
			back = (TextView) getActivity().findViewById(R.id.back);
			back.setOnClickListener(this);
			back.setVisibility(View.VISIBLE);

			 
			 back.setTypeface(font);
			 
			
		}
		// This runs on every creation and sets MainActivity's shared flag and its myevent icon to
		// the plus-circle glyph at size 35.
		MainActivity.myevent_flag=false;
		MainActivity.myevent.setTextSize(35);
		MainActivity.myevent.setText(getActivity().getString(R.string.fa_plus_circle));


		setValues();
		// A reused view can still be attached to the previous container, and returning a view that
		// already has a parent would throw IllegalStateException when it is added again.
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		return view;
	}

	private void setid() {
		
		
		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		
		webview = (WebView) view.findViewById(R.id.webview);
		prog = (ProgressBar) view.findViewById(R.id.prog);
		
		
		WebSettings settings = webview.getSettings(); 
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.getDefaultFontSize();
		
		
		// Without a client, links would open outside this WebView and prog would never be toggled.
		webview.setWebViewClient(new WebViewClientImpl());
		
			webview.setInitialScale(100);
			
			// This takes the text after the last dot. With no dot, lastIndexOf gives -1 and extension
			// becomes the whole url. For example, "files/plan.png" gives "png". The match is
			// case-sensitive, so "JPG" goes to the viewer branch.
			String extension = url.substring(url.lastIndexOf(".") + 1);
			// Images are shown inline; other files go through the Google Docs viewer
			if (extension.equals("jpg") == true || extension.equals("jpeg") == true
					|| extension.equals("png") == true) {
				
				webview.setInitialScale(100);
				int width;
				
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				// The pixel width is used both as the viewport width and the image width, so on a
				// 1080-pixel-wide display the image is drawn 1080 pixels wide.
				width = display.getWidth();
				
	
				String htmlString = "<html><head><title>Example</title>" +
						"<meta name=\"viewport\"\"content=\"width=" + width	+ ", initial-scale=0.50 \" /></head>";
				// htmlEncode escapes quotes and ampersands so the url cannot end the src attribute
				// early.
				htmlString += "<body><center><img width=\"" + width + "\" src=\"" + TextUtils.htmlEncode(url)
						+ "\" /></center></body></html>";
				
				webview.loadData(htmlString, "text/html", null);
				
				
			} else {
				
				webview.setInitialScale(100);
				// Uri.encode escapes the url's own ?, & and / so the viewer gets it as one query
				// value.
				webview.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
			}
		
		back.setOnClickListener(this);
		
		 font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");    
		 back.setVisibility(View.VISIBLE);
	
	}

	private void setValues() {
	
	}

	@Override
	public void onResume() {
		
		// Relies on back and title set in setid, and sets the title to the shared_proposal string
		// on each resume.
		back.setVisibility(View.VISIBLE);
		title.setText(getActivity().getString(R.string.shared_proposal));
		super.onResume();
	}

	
	class WebViewClientImpl extends WebViewClient {
		  
		  @Override
		  public void onPageStarted(WebView view, String url, Bitmap favicon) {
		        prog.setVisibility(View.VISIBLE);
		        super.onPageStarted(view, url, favicon);
		    }
		 
		    @Override
		    public void onPageFinished(WebView view, String url) {
		        prog.setVisibility(View.GONE);
		        super.onPageFinished(view, url);
		    }
		  
		 }
	
	 @Override
	 public void onClick(View v) {
		
		 // Runs for every click, before the switch, so the cart option bar is hidden whichever
		 // view was tapped.
		 MainActivity.rl_cart_option.setVisibility(View.GONE);
		 
		 switch (v.getId()) {
		
		 case R.id.back:

			 // Pops synchronously, so the previous fragment is back before onClick returns.
			 getActivity().getSupportFragmentManager().popBackStackImmediate();

			 break;
			 
			 
		 }
	 }
}
