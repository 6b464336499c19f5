/*
 * Shows a paged list of admin messages for the stored user, with a text box for sending a new
 * message to the admin and a tab that opens the venue messages instead. AdminAsyncTask posts the
 * token, user id and page number to the inbox URL and parses the reply into the shared list, which
 * it keeps in display order so that each later page is placed above the items already shown.
 * SendMessage posts the typed text and, when the server returns data, starts a fresh page 1 load.
 * The page 1 loads come from onCreateView, onStart, the local broadcast and a successful send,
 * while the load-more header asks for the next page. Every load first sets pagenumber and
 * loadmore, and loadmore decides whether a blocking progress dialog appears. The fragment also
 * configures the host activity's back button, title and bottom bar, hiding the bottom bar while
 * resumed and showing it again when the view is destroyed.
 */
package brireria.messages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.activity.MainActivity;
import brireria.adapter.AdminMessageAdapter;
import brireria.bean.AdminMessageItem;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

/**
 * Both the fragment's own controls and the back button owned by the host activity route their
 * clicks to onClick.
 */
public class Admin extends Fragment implements View.OnClickListener {
    TextView back, load, send, sign_out, title, venue_txt, admin_txt;
    ProgressBar progload, progsend;
    View view, v1, v2;
    RelativeLayout rl_bottom, rl_venue, rl_admin;
    ListView adminMessagelist;
    EditText chat;
    /**
     * The same list object is returned by jsonParse and handed to the adapter, so every page is
     * added to the list that the adapter already shows.
     */
    ArrayList<AdminMessageItem> list;
    AdminMessageAdapter adapter;
    ZenritroPreferences preferences;
    Typeface font;
    InternetConnection internetConnection;

    /**
     * This is the page sent to the server; it starts at 1 and is reset to 1 by each full reload.
     */
    int pagenumber = 1;
    /**
     * When true, the next AdminAsyncTask shows no progress dialog; the load-more header, the
     * broadcast receiver, send and SendMessage set it to true, while onResume and onStart set it
     * back to false.
     */
    boolean loadmore = false;
    TokenNotMatch tom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = new ZenritroPreferences(getActivity());
        // The inflated view is kept across view recreation, so the setup, the list header and the
        // first load happen only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.admin, container, false);
            tom = new TokenNotMatch();

            list = new ArrayList<>();
            internetConnection = new InternetConnection(getActivity());
            setid();
            // Without a network no request is started, and only a toast is shown.
            if (internetConnection.isNetworkAvailable()) {
                new AdminAsyncTask().execute(ConstantStrings.VIEW_INBOX_MESSAGE_ADMIN);
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }


        } else {
            // When the kept view is reused, the host's back button is bound to this fragment again
            // and given the icon font loaded in setid.
            back = (TextView) getActivity().findViewById(R.id.back);
            back.setOnClickListener(this);
            back.setVisibility(View.VISIBLE);
            back.setTypeface(font);

        }

        // The host's shared event control is switched to a larger plus-circle icon each time this
        // view is shown.
        MainActivity.myevent_flag = false;
        MainActivity.myevent.setTextSize(35);
        MainActivity.myevent.setText(getActivity().getString(R.string.fa_plus_circle));
        // support-v4 19.1.0 wraps a fragment's view, so the kept view leaves its old wrapper first.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    private void setid() {
        // back, title, sign_out and rl_bottom belong to the host activity's layout, while the
        // remaining views are looked up in this fragment's view.
        back = (TextView) getActivity().findViewById(R.id.back);
        title = (TextView) getActivity().findViewById(R.id.title);
        sign_out = (TextView) getActivity().findViewById(R.id.sign_out);
        rl_bottom = (RelativeLayout) getActivity().findViewById(R.id.rl_bottom);
        adminMessagelist = (ListView) view.findViewById(R.id.adminMessagelist);
        rl_venue = (RelativeLayout) view.findViewById(R.id.rl_venue);
        rl_admin = (RelativeLayout) view.findViewById(R.id.rl_admin);
        send = (TextView) view.findViewById(R.id.send);
        progsend = (ProgressBar) view.findViewById(R.id.progsend);
        v1 = view.findViewById(R.id.v1);
        v2 = view.findViewById(R.id.v2);
        venue_txt = (TextView) view.findViewById(R.id.venue_txt);
        admin_txt = (TextView) view.findViewById(R.id.admin_txt);

        // The icon font is loaded once here and reused for the send, back and sign-out glyphs, as
        // well as for back when the view is reused.
        font = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");

        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.header, null, false);
        // The header holding the load-more control is added before any adapter is set, and the
        // false argument makes the header unselectable.
        adminMessagelist.addHeaderView(layout, null, false);

        load = (TextView) layout.findViewById(R.id.loadmore);
        progload = (ProgressBar) layout.findViewById(R.id.progload);
        // The header's load-more control fetches the next page and does so without a blocking
        // dialog.
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the page is not advanced, but the task still runs, and its
                // onPostExecute then shows the connection toast.
                if (internetConnection.isNetworkAvailable()) {
                    pagenumber++;
                }
                loadmore = true;
                progload.setVisibility(View.VISIBLE);
                new AdminAsyncTask().execute(ConstantStrings.VIEW_INBOX_MESSAGE_ADMIN);
            }
        });


        chat = (EditText) view.findViewById(R.id.chat);
        send = (TextView) view.findViewById(R.id.send);
        progsend = (ProgressBar) view.findViewById(R.id.progsend);
        send.setTypeface(font);

        rl_venue.setOnClickListener(this);
        rl_admin.setOnClickListener(this);
        send.setOnClickListener(this);

        back.setTypeface(font);
        sign_out.setTypeface(font);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // The shared user_one value is "0" while this screen is resumed, which matches the
        // user_two value of "0" sent with the inbox request, and it is cleared to an empty string
        // in onStop and onDestroy.
        ConstantStrings.user_one = "0";
        pagenumber = 1;
        loadmore = false;
        rl_bottom.setVisibility(View.GONE);
        v2.setVisibility(View.VISIBLE);
        v1.setVisibility(View.GONE);
        // Entry 7 of MENU_LIST is used as the title, and each resume also resets the tab
        // indicators and colours to the admin tab.
        title.setText(ConstantStrings.MENU_LIST[7]);
        back.setVisibility(View.VISIBLE);
        venue_txt.setTextColor(getResources().getColor(R.color.tab_text));
        admin_txt.setTextColor(getResources().getColor(R.color.action_bar_text_color));

        // While resumed, any local broadcast with action "local" and an "admin_chat" extra triggers
        // a reload; onPause removes the receiver.
        IntentFilter iff = new IntentFilter("local");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, iff);
        super.onResume();
    }

    @Override
    public void onPause() {
        // The receiver is removed here so that reloads triggered by broadcasts only happen while
        // the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    public void onStart() {
        // onCreateView runs before onStart, so view is already set on the first start as well; a
        // fresh page 1 load with the dialog therefore follows every start, including right after
        // the load started in onCreateView.
        if (view != null) {
            pagenumber = 1;
            loadmore = false;
            new AdminAsyncTask().execute(ConstantStrings.VIEW_INBOX_MESSAGE_ADMIN);
        }
        super.onStart();
    }

    @Override
    public void onStop() {


        ConstantStrings.user_one = "";
        super.onStop();
    }

    @Override
    public void onDestroy() {
        ConstantStrings.user_one = "";
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The host's bottom bar, which onResume hid, is shown again when this view goes away.
        rl_bottom.setVisibility(View.VISIBLE);
        super.onDestroyView();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Only broadcasts that carry the "admin_chat" extra cause a refresh, and any other
                // "local" broadcast is ignored.
                if (extras.containsKey("admin_chat")) {
                    pagenumber = 1;
                    loadmore = true;
                    // Refreshes from page 1, where the new message is, with loadmore set, so no
                    // blocking dialog.
                    new AdminAsyncTask().execute(ConstantStrings.VIEW_INBOX_MESSAGE_ADMIN);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Every click, even on the admin tab, hides the host's cart options.
        MainActivity.rl_cart_option.setVisibility(View.GONE);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.back:
                // Back pops the fragment back stack at once instead of queueing the pop.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;

            // The venue tab replaces the container with Venues and adds the change to the back
            // stack, so back returns to this screen.
            case R.id.rl_venue:
                v1.setVisibility(View.VISIBLE);
                v2.setVisibility(View.GONE);
                Venues venues = new Venues();
                fragmentTransaction.replace(R.id.container, venues);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.rl_admin:
                v2.setVisibility(View.VISIBLE);
                v1.setVisibility(View.GONE);
                break;

            case R.id.send:
                if (internetConnection.isNetworkAvailable()) {
                    // An empty box only shows a toast; otherwise the text is captured for
                    // SendMessage before the box is cleared, and the send icon stays hidden until
                    // SendMessage's onPostExecute restores it.
                    if (chat.getText().length() != 0) {
                        loadmore = true;
                        SendMessage sendMessage = new SendMessage(getActivity(), chat.getText().toString());
                        sendMessage.execute(ConstantStrings.MESSAGE_TO_VENUES_ADMIN);
                        chat.setText("");
                        send.setVisibility(View.GONE);
                        progsend.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getActivity(), "Please write the message!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private void keyboardHide() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus can return null when no view has focus, and the catch covers the
            // exception that follows.
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of the inbox in the background, then updates the list, the adapter, the
     * header and the dialog on the main thread.
     */
    public class AdminAsyncTask extends AsyncTask<String, Void, ArrayList<AdminMessageItem>> {
        ProgressDialog mprogressDialog;
        JSONObject jo;
        String error = "";
        String jsonString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Full reloads, which have loadmore false, block the screen with a spinner dialog,
            // whereas load-more, broadcast and post-send loads only use the header spinner or
            // nothing.
            if (!loadmore) {
                mprogressDialog = new ProgressDialog(getActivity());
                mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mprogressDialog.setMessage(getActivity().getString(R.string.loading));
                mprogressDialog.show();
            }
        }

        @Override
        protected ArrayList<AdminMessageItem> doInBackground(String... params) {
            jsonString = "";
            try {
                if (jsonString.equals("")) {
                    if (internetConnection.isNetworkAvailable()) {
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                        nameValuePairs.add(new BasicNameValuePair("token", preferences.gettoken("token")));
                        nameValuePairs.add(new BasicNameValuePair("user_id", preferences.getuser_id("user_id")));
                        nameValuePairs.add(new BasicNameValuePair("type", "admin"));
                        nameValuePairs.add(new BasicNameValuePair("user_two", "0"));
                        nameValuePairs.add(new BasicNameValuePair("page", pagenumber + ""));
                        // A request that fails or throws leaves jsonString empty, and jsonParse
                        // then returns null.
                        jsonString = new GetJsonData().getPostData(params[0], "POST", nameValuePairs);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Parsed in onPostExecute, on the main thread, where the list and the views change.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<AdminMessageItem> result) {
            super.onPostExecute(result);
            // The reply is parsed here, and the null passed in from doInBackground is replaced.
            result = jsonParse(jsonString);
            progload.setVisibility(View.GONE);

            // The dialog exists only when onPreExecute created it, which happens only when
            // loadmore was false.
            if (mprogressDialog != null && mprogressDialog.isShowing())
                mprogressDialog.cancel();
            try {
                if (internetConnection.isNetworkAvailable()) {
                    // Page 1 builds a new adapter around the list, while later pages reuse the
                    // existing adapter with the same, now longer list.
                    if (result != null && !(result.size() == 0) && pagenumber == 1) {
                        adapter = new AdminMessageAdapter(getActivity(), result);
                        adminMessagelist.setAdapter(adapter);
                    } else if (result != null && !(result.size() == 0)) {
                        adapter.updatelist(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        load.setVisibility(View.GONE);
                        if (!error.equals("")) {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the shared list in display order when the server reports success, and returns
         * null when the reply is empty, unparsable or unsuccessful.
         */
        public ArrayList<AdminMessageItem> jsonParse(String json) {
            boolean result = false;
            if (json != null) {
                try {
                    if (!json.equals("")) {
                        JSONObject jo1 = new JSONObject(json);
                        if (jo1.getBoolean("success")) {

                            // Page 1 starts from an empty list, while a later page first turns the
                            // list back into server order so the new items can be appended after
                            // it.
                            if (pagenumber == 1) {
                                list.clear();
                            } else {
                                Collections.reverse(list);
                            }
                            result = jo1.getBoolean("success");
                            JSONArray ja1 = jo1.getJSONArray("data");

                            // An empty data array on a later page reverses the list twice, which
                            // leaves it unchanged, and it is still returned as a success.
                            if (ja1.length() != 0) {

                                for (int i = 0; i < ja1.length(); i++) {
                                    AdminMessageItem item = new AdminMessageItem();

                                    JSONObject jo2 = ja1.getJSONObject(i);
                                    item.setUser_one(jo2.getString("user_one"));
                                    item.setType(jo2.getString("type"));
                                    item.setUser_two(jo2.getString("user_two"));
                                    item.setVenues_messages_detail(jo2.getString("venues_messages_detail"));
                                    item.setCreated_on(jo2.getString("created_on"));
                                    list.add(item);
                                }
                            }
                        } else {
                            // The server's errors text is kept for onPostExecute to show in a
                            // toast.
                            error = jo1.getString("errors");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (result) {
                // The load-more control depends on the total number of items loaded rather than on
                // the size of this page: 10 items show it and 7 hide it.
                if (list.size() >= 10) {
                    load.setVisibility(View.VISIBLE);
                } else {
                    load.setVisibility(View.GONE);
                }

                // For example, page 1 with [A, B] yields [B, A], and page 2 with [C, D] turns the
                // list into [A, B, C, D] and then into [D, C, B, A], so the later page sits above
                // the earlier one.
                Collections.reverse(list);
                return list;
            }
            return null;
        }
    }

    /**
     * Posts one message to the admin, and if the server returns data it reloads page 1 so the new
     * message appears.
     */
    public class SendMessage extends AsyncTask<String, Void, String> {
        Activity context;
        String message;
        JSONObject jo;
        String error = "";

        public SendMessage(Activity context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String jsonString = "";
            try {
                if (internetConnection.isNetworkAvailable()) {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("token", preferences.gettoken("token")));
                    // Here the user id is sent as user_one with type "toadmin", whereas the inbox
                    // request sends it as user_id.
                    nameValuePairs.add(new BasicNameValuePair("user_one", preferences.getuser_id("user_id")));
                    nameValuePairs.add(new BasicNameValuePair("message", message));
                    nameValuePairs.add(new BasicNameValuePair("type", "toadmin"));
                    jsonString = new GetJsonData().getPostData(params[0], "POST", nameValuePairs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unlike AdminAsyncTask, this task parses the reply on the background thread and
            // passes only the data string on to onPostExecute.
            return jsonParse(jsonString);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The network is checked again after the request, so losing the connection meanwhile
            // shows the connection toast instead of a reload.
            if (internetConnection.isNetworkAvailable()) {
                if (result != null) {
                    try {
                        // Page 1 is reloaded with loadmore set, so no blocking dialog appears, and
                        // the keyboard is hidden first.
                        pagenumber = 1;
                        loadmore = true;
                        keyboardHide();
                        new AdminAsyncTask().execute(ConstantStrings.VIEW_INBOX_MESSAGE_ADMIN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!error.equals("")) {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }
            // The send icon comes back in every outcome, whether success, error or no network.
            send.setVisibility(View.VISIBLE);
            progsend.setVisibility(View.GONE);
        }

        public String jsonParse(String json) {
            String result = null;
            if (json != null) {
                try {
                    if (!json.equals("")) {
                        JSONObject jo1 = new JSONObject(json);
                        // result stays null unless success is true, and a null result makes
                        // onPostExecute skip the reload.
                        if (jo1.getBoolean("success")) {
                            result = jo1.getString("data");
                        }
                        // If the errors key is missing, getString throws a JSONException, which is
                        // caught, and any data read before that is still returned.
                        if (tom.isTokenNotMatch(jo1.getString(ConstantStrings.ERRORS), getActivity())) {
                            tom.startLoginPage(getActivity());
                        } else {
                            error = jo1.getString(ConstantStrings.ERRORS);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }
}
