/*
 * Shows the policies page from a fixed URL in a WebView with JavaScript on. onCreateView slides in
 * the activity container, loads the icon font and calls setId. setId wires the WebView and the
 * shared header's back button, and onResume sets the header title. WebViewClientImpl shows the
 * progress bar while a page loads and hides it when loading ends; back pops this fragment off the
 * back stack.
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

public class Policies extends Fragment implements View.OnClickListener {

    View view;
    TextView back, title;
    ProgressBar prog;
    WebView web_policies;
    Typeface font;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.policies, container, false);
        Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.trans_right_in);
        FrameLayout frameLayout1 = (FrameLayout) getActivity().findViewById(R.id.container);
        frameLayout1.startAnimation(slideIn);
        font = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/fontawesome-webfont.ttf");
        setId();
        MainActivity.myevent_flag = true;
        MainActivity.myevent.setTextSize(27);
        MainActivity.myevent.setText(getActivity().getString(R.string.fa_calendar));
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setId() {
        // back and title belong to the host activity's header and are shared with other screens,
        // so they are found on the activity, not on view.
        back = (TextView) getActivity().findViewById(R.id.back);
        title = (TextView) getActivity().findViewById(R.id.title);
        prog = (ProgressBar) view.findViewById(R.id.prog);

        web_policies = (WebView) view.findViewById(R.id.web_policies);
        // A WebView runs no JavaScript by default, so it is switched on here for the page's
        // scripts.
        web_policies.getSettings().setJavaScriptEnabled(true);
        WebViewClientImpl webViewClient = new WebViewClientImpl();
        // Setting a client keeps followed links loading inside this WebView instead of opening a
        // browser, and gives the page start and finish callbacks used for the bar.
        web_policies.setWebViewClient(webViewClient);
        web_policies.loadUrl(ConstantStrings.POLICIES);
        back.setVisibility(View.VISIBLE);
        back.setTypeface(font);
        back.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        // Set on each resume because other screens write to the same shared title view.
        title.setText("Policies");
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
        }
    }

    class WebViewClientImpl extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Called for every page load, including links followed inside the view, so the bar
            // reappears on each navigation.
            prog.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar once the page finishes loading, pairing with onPageStarted.
            prog.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }

}
