/*
 * Settings screen where the user changes their password. onClick checks that all three fields are
 * filled, that the new and repeated passwords match, and that the network is up, in that order,
 * before it starts ChangePasswordAsyncTask; any failed check shows a toast instead. The task shows
 * a spinner, posts the token and the three fields to the change-password URL, and jsonParse turns
 * the reply into the server's data message or an errors string. onPostExecute then shows a popup
 * that cannot be cancelled, whose OK leaves this screen, or it toasts the error. While shown, the
 * fragment hides the host activity's bottom bar and sets the shared header title.
 */
package brireria.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.activity.MainActivity;
import brireria.lazyloading.ImageLoader;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

public class ChangePassword extends Fragment implements View.OnClickListener {
    View view;
    ZenritroPreferences preferences;
    EditText old_password, new_password, confirm_password;
    /**
     * back and title are views in the host activity's layout, not in this fragment's view, so
     * other screens share them.
     */
    TextView back, cancel, update, title;
    RelativeLayout rl_bottom;
    ImageLoader imageLoader;
    Typeface font;
    InternetConnection internetConnection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.change_password, container, false);
        Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.trans_right_in);
        // Slides the activity's whole container in from the right each time this view is created.
        FrameLayout frameLayout1 = (FrameLayout) getActivity().findViewById(R.id.container);
        frameLayout1.startAnimation(slideIn);
        preferences = new ZenritroPreferences(getActivity());
        imageLoader = new ImageLoader(getActivity());
        internetConnection = new InternetConnection(getActivity());
        font = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/fontawesome-webfont.ttf");
        setId();
        // These are static fields of the host activity, so this changes activity-wide state, not
        // just this fragment.
        MainActivity.myevent_flag = true;
        MainActivity.myevent.setTextSize(27);
        MainActivity.myevent.setText(getActivity().getString(R.string.fa_calendar));
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setId() {
        // Looked up on the activity rather than on view because the header and bottom bar sit
        // outside this fragment's layout.
        back = (TextView) getActivity().findViewById(R.id.back);
        title = (TextView) getActivity().findViewById(R.id.title);
        rl_bottom = (RelativeLayout) getActivity().findViewById(R.id.rl_bottom);
        old_password = (EditText) view.findViewById(R.id.old_password_id);
        new_password = (EditText) view.findViewById(R.id.new_password_id);
        confirm_password = (EditText) view.findViewById(R.id.confirm_password_id);
        update = (TextView) view.findViewById(R.id.update);
        cancel = (TextView) view.findViewById(R.id.cancel);
        // This fragment handles clicks for update, cancel and back; onClick picks the action by
        // view id.
        update.setOnClickListener(this);
        cancel.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        back.setTypeface(font);
        back.setOnClickListener(this);
        old_password.setSelected(true);
        new_password.setSelected(true);
        confirm_password.setSelected(true);
    }

    @Override
    public void onResume() {
        // Done in onResume, not in onCreateView, so the hidden bar and the title are applied again
        // whenever this screen comes back to the foreground.
        rl_bottom.setVisibility(View.GONE);
        title.setText("Change Password");
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Shows the bar hidden in onResume again, so the screen underneath has it after this one
        // is popped.
        rl_bottom.setVisibility(View.VISIBLE);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            // back and cancel take the same path: hide the keyboard, then pop this fragment at
            // once.
            case R.id.cancel:
                keyboardHide();
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
            case R.id.update:
                keyboardHide();
                // length() counts characters, so a field holding one space counts as filled. The
                // first failing check decides which toast appears.
                if (old_password.length() != 0 && new_password.length() != 0 && confirm_password.length() != 0) {
                    // Exact string comparison: "abc" and "abc " count as mismatched.
                    if (new_password.getText().toString().equals(confirm_password.getText().toString())) {
                        if (internetConnection.isNetworkAvailable()) {
                            new ChangePasswordAsyncTask().execute(ConstantStrings.CHANGE_PASSWORD);
                        } else
                            Toast.makeText(getActivity(), getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getActivity(), "Password mismatched!!", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), getString(R.string.detail), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void keyboardHide() {
        // getCurrentFocus returns null when no view has focus. The catch absorbs the resulting
        // exception, so hiding the keyboard never stops the calling action.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class ChangePasswordAsyncTask extends AsyncTask<String, Void, String> {
        JSONObject jo;
        /**
         * Starts empty and is set only from a failed reply's errors field; onPostExecute shows it
         * only when it is non-empty.
         */
        String error = "";
        ProgressDialog mprogressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mprogressDialog = new ProgressDialog(getActivity());
            mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mprogressDialog.setMessage(getActivity().getString(R.string.loading));
            mprogressDialog.show();
        }

        @Override
        protected String doInBackground(String[] params) {
            String output = "";
            try {
                // The network is checked again because it may have dropped since onClick; if
                // offline, output stays empty and jsonParse returns "".
                if (internetConnection.isNetworkAvailable()) {
                    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
                    // The stored token identifies the user. The old password goes under
                    // user_password and the repeated one under repeat_password.
                    nameValuePair.add(new BasicNameValuePair("token", preferences.gettoken("token")));
                    nameValuePair.add(new BasicNameValuePair("user_password", old_password.getText().toString()));
                    nameValuePair.add(new BasicNameValuePair("new_password", new_password.getText().toString()));
                    nameValuePair.add(new BasicNameValuePair("repeat_password", confirm_password.getText().toString()));
                    output = new GetJsonData().getPostData(params[0], "POST", nameValuePair);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonParse(output);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mprogressDialog != null && mprogressDialog.isShowing()) {
                mprogressDialog.cancel();
            }
            // The user may have left this screen while the reply was on its way.
            if (getActivity() == null) return;
            // Network is checked again at the end. If offline now, the connection toast replaces
            // a failed result; a changed password is still shown.
            if (!result.equals("") || internetConnection.isNetworkAvailable()) {
                // A non-empty result means success and carries the server's message. An empty one
                // means failure: a toast appears only if the server sent errors, so an unreadable
                // reply shows nothing.
                if (!result.equals("")) {
                    successPopup(result);
                } else {
                    if (!error.equals(""))
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }

        /**
         * {"success":true,"data":"Done"} returns "Done"; {"success":false,"errors":"Wrong
         * password"} returns "" and stores the errors text. A missing key or malformed JSON throws
         * JSONException, which is caught and also gives "".
         */
        public String jsonParse(String json) {
            String result = "";
            if (json != null && !json.equals("")) {
                try {
                    JSONObject jo = new JSONObject(json);
                    boolean success = jo.getBoolean("success");
                    if (success) {
                        result = jo.getString("data");
                    } else {
                        if (error != null)
                            error = jo.getString("errors");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        private void successPopup(String result) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.pass_changed_popup);
            // Cannot be cancelled, so OK is the only way out, and it also leaves this screen.
            dialog.setCancelable(false);

            TextView title = (TextView) dialog.findViewById(R.id.title);
            TextView alert = (TextView) dialog.findViewById(R.id.alert);
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
                    "fonts/fontawesome-webfont.ttf");
            alert.setTypeface(font);
            TextView message = (TextView) dialog.findViewById(R.id.get_notification);
            Button ok = (Button) dialog.findViewById(R.id.ok);
            message.setText(result);
            title.setText("THANK YOU !!");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    keyboardHide();
                    // Pops back to the screen that pushed this one, for example the settings list
                    // when opened from SettingsFragment.
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            });
            dialog.show();
        }
    }
}
