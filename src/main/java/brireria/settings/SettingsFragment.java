/*
 * Settings menu that opens the other settings screens. onCreateView slides in the container and
 * loads the icon font. setId then finds the rows and header views, setlistener routes each row's
 * clicks to onClick, and setfont applies the font to the a_right views. onClick either swaps the
 * activity's container for UpdateMyProfile, ChangePassword, Policies or TermsCondition and records
 * the step on the back stack, or opens the app's store listing, or pops itself on back. The
 * change-password row is hidden when getLoginWithFB_GP is true.
 */
package brireria.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import brireria.activity.MainActivity;
import brireria.utils.ConstantStrings;
import brireria.utils.ZenritroPreferences;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    View view;
    RelativeLayout update_profile, change_password, rate_this_app, policies, terms_conditions;
    TextView back, title;
    Typeface font;
    ZenritroPreferences preferences;
    TextView update_profile_image, change_password_image, rate_app_image, policies_image, terms_conditions_image,
            a_right1, a_right3, a_right4, a_right5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.trans_right_in);
        FrameLayout frameLayout1 = (FrameLayout) getActivity().findViewById(R.id.container);
        frameLayout1.startAnimation(slideIn);
        preferences = new ZenritroPreferences(getActivity());
        font = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/fontawesome-webfont.ttf");
        setId();
        setlistener();
        setfont();
        MainActivity.myevent_flag = true;
        MainActivity.myevent.setTextSize(27);
        MainActivity.myevent.setText(getActivity().getString(R.string.fa_calendar));
        return view;
    }

    private void setId() {
        // Header views come from the activity because they sit outside this fragment's layout and
        // are shared with the child screens.
        back = (TextView) getActivity().findViewById(R.id.back);
        title = (TextView) getActivity().findViewById(R.id.title);
        a_right1 = (TextView) view.findViewById(R.id.a_right1);
        a_right3 = (TextView) view.findViewById(R.id.a_right3);
        a_right4 = (TextView) view.findViewById(R.id.a_right4);
        a_right5 = (TextView) view.findViewById(R.id.a_right5);
        update_profile_image = (TextView) view.findViewById(R.id.update_profile_image);
        change_password_image = (TextView) view.findViewById(R.id.change_password_image);
        rate_app_image = (TextView) view.findViewById(R.id.rate_app_image);
        policies_image = (TextView) view.findViewById(R.id.policies_image);
        terms_conditions_image = (TextView) view.findViewById(R.id.terms_conditions_image);
        update_profile = (RelativeLayout) view.findViewById(R.id.rl_update_profile);
        rate_this_app = (RelativeLayout) view.findViewById(R.id.rl_rate_app);
        change_password = (RelativeLayout) view.findViewById(R.id.rl_change_password);
        policies = (RelativeLayout) view.findViewById(R.id.rl_policies);
        terms_conditions = (RelativeLayout) view.findViewById(R.id.rl_terms_conditions);
        // A hidden row takes no clicks, so with this flag set ChangePassword cannot be reached
        // from here, even though setlistener still gives the row a listener.
        if (preferences.getLoginWithFB_GP("fb_gp")) {
            change_password.setVisibility(View.GONE);
        }
        back.setVisibility(View.VISIBLE);
        back.setTypeface(font);
        // The icon font is applied to these image views so their text shows as icon glyphs.
        update_profile_image.setTypeface(font);
        change_password_image.setTypeface(font);
        rate_app_image.setTypeface(font);
        policies_image.setTypeface(font);
        terms_conditions_image.setTypeface(font);
        // Only back gets its listener here; the five rows get theirs in setlistener.
        back.setOnClickListener(this);
    }

    private void setlistener() {
        update_profile.setOnClickListener(this);
        rate_this_app.setOnClickListener(this);
        change_password.setOnClickListener(this);
        policies.setOnClickListener(this);
        terms_conditions.setOnClickListener(this);
    }

    private void setfont() {
        a_right1.setTypeface(font);
        a_right3.setTypeface(font);
        a_right4.setTypeface(font);
        a_right5.setTypeface(font);

    }

    @Override
    public void onResume() {
        // Takes entry 4 of MENU_LIST. Setting it on every resume matters because the child screens
        // overwrite the same shared title view.
        title.setText(ConstantStrings.MENU_LIST[4]);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // A transaction is begun on every click, but only the branches that swap the container
        // commit it; the back and rate branches leave it unused.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.back:
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
            case R.id.rl_update_profile:
                UpdateMyProfile updateMyProfile = new UpdateMyProfile();
                fragmentTransaction.replace(R.id.container, updateMyProfile);
                // Adding to the back stack lets a child's back button, through
                // popBackStackImmediate, bring this list back.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.rl_change_password:
                ChangePassword changePassword = new ChangePassword();
                fragmentTransaction.replace(R.id.container, changePassword);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.rl_rate_app:
                // The app's own package name selects which store listing opens.
                String appPackageName = getActivity().getPackageName();
                try {
                    // Tries the store app's market scheme first. If no app handles it,
                    // startActivity throws ActivityNotFoundException and the same listing opens as
                    // a web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case R.id.rl_policies:
                Policies policies = new Policies();
                // Same pattern as the other rows: replace the container, record the step, commit.
                fragmentTransaction.replace(R.id.container, policies);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.rl_terms_conditions:
                TermsCondition termsCondition = new TermsCondition();
                // TermsCondition is opened the same way, so its back navigation also returns to
                // this list.
                fragmentTransaction.replace(R.id.container, termsCondition);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }
    }
}
