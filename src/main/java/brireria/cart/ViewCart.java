/*
 * Shows the venues saved in the cart and sends them all in one quote request. onCreateView starts
 * ViewCartAsyncTask, which parses the stored cart string into the list field and binds that same
 * list to a ViewCart_Adapter. Tapping get_quote runs GetQuoteAsyncTask, which posts the
 * comma-joined space ids together with the stored token and quote id. A successful reply resets
 * the stored cart, MainActivity's static count and selection arrays, and the local list, then
 * shows a thank-you dialog. A clear_cart local broadcast, received only between onResume and
 * onPause, empties the same list.
 */
package brireria.cart;

import android.app.Dialog;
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
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.activity.MainActivity;
import brireria.adapter.ViewCart_Adapter;
import brireria.bean.SaveCart_item;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

public class ViewCart extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    View view;
    TextView back, title, get_quote;
    ListView listcart;
    /**
     * Shared by both tasks and the receiver; after loading, the adapter holds this same object, so
     * clearing it and calling notifyDataSetChanged empties the list view.
     */
    ArrayList<SaveCart_item> list;
    ViewCart_Adapter adapter;
    /**
     * Raw cart string read from preferences in ViewCartAsyncTask.doInBackground.
     */
    String cart_values;
    InternetConnection internetConnection;
    ZenritroPreferences preferences;
    TokenNotMatch tom;
    /**
     * Bar in the activity layout; it is hidden while this fragment is resumed and shown again in
     * onDestroyView.
     */
    RelativeLayout rl_bottom;


    public ViewCart() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = new ZenritroPreferences(getActivity());
        internetConnection = new InternetConnection(getActivity());
        tom = new TokenNotMatch();
        view = inflater.inflate(R.layout.view_cart, container, false);
        list = new ArrayList<SaveCart_item>();
        // setId looks up views inside view, so it must run after the inflate.
        setId();
        // The task adds parsed items to list, so list must already exist (it is created above).
        new ViewCartAsyncTask().execute();
        MainActivity.myevent_flag = true;
        MainActivity.myevent.setTextSize(27);
        MainActivity.myevent.setText(getActivity().getString(R.string.fa_calendar));
        return view;
    }

    /**
     * back, title and rl_bottom are looked up in the activity because they belong to the shared
     * header; get_quote and listcart come from this fragment's own layout.
     */
    private void setId() {
        rl_bottom = (RelativeLayout) getActivity().findViewById(R.id.rl_bottom);
        back = (TextView) getActivity().findViewById(R.id.back);
        title = (TextView) getActivity().findViewById(R.id.title);
        get_quote = (TextView) view.findViewById(R.id.get_quote);
        listcart = (ListView) view.findViewById(R.id.listcart);
        // back shows an icon glyph from the Font Awesome asset, so its typeface has to be set
        // here.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");
        listcart.setOnItemClickListener(this);
        back.setOnClickListener(this);
        get_quote.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        back.setTypeface(font);
        title.setText("Saved Venues");
    }

    @Override
    public void onResume() {
        // Runs on every return to this fragment, because other fragments change the same shared
        // header and bottom bar.
        rl_bottom.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        title.setText("Saved Venues");
        IntentFilter iff = new IntentFilter("local");
        // Registered on every resume and unregistered on every pause.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, iff);
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        // Returns the bottom bar to the activity once this view is gone.
        rl_bottom.setVisibility(View.VISIBLE);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so broadcasts are handled only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        // Row taps only log the position; they change no state.
        System.out.println("Position :: " + position);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The cart options panel is hidden before the fragment pops itself.
                MainActivity.rl_cart_option.setVisibility(View.GONE);
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
            case R.id.get_quote:
                // GetQuoteAsyncTask trims the last character of the joined ids with substring,
                // which needs at least one id; with an empty list it would call substring(0, -1).
                if (list.size() != 0) {
                    new GetQuoteAsyncTask().execute(ConstantStrings.GETUSEROPTIONS);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a dialog that cannot be cancelled; its OK button dismisses it and pops the whole back
     * stack (null name with POP_BACK_STACK_INCLUSIVE), which removes every fragment transaction on
     * the stack.
     */
    private void successPopup(String str) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pass_changed_popup);
        dialog.setCancelable(false);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView alert = (TextView) dialog.findViewById(R.id.alert);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");
        alert.setTypeface(font);
        TextView message = (TextView) dialog.findViewById(R.id.get_notification);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        message.setText(str);
        title.setText("THANK YOU !!");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
        dialog.show();
    }

    /**
     * error is set by jsonParse on the background thread and read in onPostExecute. A null result
     * with a null error shows nothing; that happens with no network, an empty reply, bad JSON or a
     * token mismatch.
     */
    public class GetQuoteAsyncTask extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        String error;

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(getActivity());
            progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage(getActivity().getString(R.string.loading));
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonString = "";
            String space_id = "";
            // Example: ids 12 and 40 build "12,40,", and the substring below trims it to "12,40".
            for (int i = 0; i < list.size(); i++) {
                space_id += list.get(i).getSpace_id() + ",";
            }
            space_id = space_id.substring(0, space_id.length() - 1);
            try {
                // Without network, jsonString stays empty, and jsonParse turns that into a null
                // result.
                if (internetConnection.isNetworkAvailable()) {
                    // The 2 is only an initial capacity; the list grows to hold the three pairs.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("token", preferences.gettoken("token")));
                    nameValuePairs.add(new BasicNameValuePair("space_id", space_id));
                    nameValuePairs.add(new BasicNameValuePair("quote_req_id", preferences.getSaveData("quote_id")));
                    // params[0] is the endpoint constant passed in from onClick.
                    jsonString = new GetJsonData().getPostData(params[0], "POST", nameValuePairs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonParse(jsonString);
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is dismissed first, so it does not stay over the popup or the toast.
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            if (result != null) {
                // On success, every copy of the cart state is reset: the static count, the stored
                // string, the selection arrays, the header badge and the local list.
                MainActivity.count = 0;
                preferences.setCart("cart", "");
                // Both arrays are reset together, and only when selectlist exists.
                if (MainActivity.selectlist != null) {
                    Arrays.fill(MainActivity.selectlist, false);
                    Arrays.fill(MainActivity.spaceIdlist, "");
                }
                MainActivity.cart_count.setText("0");
                MainActivity.rl_cart_option.setVisibility(View.GONE);
                list.clear();
                // list is the same object the adapter displays, so clearing it and notifying
                // empties the view. No adapter exists while the cart was still being read.
                if (adapter != null) adapter.notifyDataSetChanged();
                successPopup(result);
            } else if (error != null) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Returns the "data" string when "success" is true. Otherwise, if the errors value is a
         * token mismatch, it opens the login page; any other failure is stored in error. Example:
         * {"success":false,"errors":"x"} without a token mismatch leaves error "x" and returns
         * null. A missing key throws JSONException, which is caught, and null is returned.
         */
        public String jsonParse(String json) {
            String result = null;
            if (json != null) {
                try {
                    if (!json.equals("")) {
                        JSONObject jo1 = new JSONObject(json);
                        if (jo1.getBoolean("success")) {
                            result = jo1.getString("data");
                        } else if (tom.isTokenNotMatch(jo1.getString(ConstantStrings.ERRORS),getActivity())) {
                            tom.startLoginPage(getActivity());
                        } else
                            error = jo1.getString("errors");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    /**
     * Reads the cart only from preferences, with no network call, and fills the shared list field.
     */
    public class ViewCartAsyncTask extends AsyncTask<Void, Void, ArrayList<SaveCart_item>> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(getActivity());
            progress.setCancelable(true);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage(getActivity().getString(R.string.loading));
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<SaveCart_item> doInBackground(Void... params) {
            // Example: "7~~Hall A~~a.jpg##9~~Roof~~b.jpg##" splits on "##" into two records (split
            // drops the trailing empty piece), and each record splits on "~~" into id, name and
            // image.
            cart_values = preferences.getCart("cart");
            // An empty stored cart adds nothing, so list stays empty.
            if (!cart_values.equals("")) {
                // Saved entries look like id~~name~~image, each ended by ##
                String records[] = cart_values.split("##");
                for (int i = 0; i < records.length; i++) {
                    String fields[] = records[i].split("~~");
                    SaveCart_item item = new SaveCart_item();
                    item.setSpace_id(fields[0]);
                    item.setSpace_name(fields[1]);
                    item.setSpace_image(fields[2]);
                    list.add(item);
                }
            }
            // Returns the field itself, so the adapter built from the result shares it with the
            // receiver and GetQuoteAsyncTask.
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<SaveCart_item> result) {
            if (progress != null && progress.isShowing())
                progress.dismiss();

            // For an empty cart no adapter is set and adapter stays null, which the null checks in
            // the quote task and the receiver rely on.
            if (result != null && result.size() != 0) {
                adapter = new ViewCart_Adapter(getActivity(), result);
                listcart.setAdapter(adapter);
            }
        }
    }

    /**
     * Registered for the "local" action; it acts only when the extras contain a "clear_cart" key.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("clear_cart")) {
                    list.clear();
                    // No adapter exists when the saved cart was empty.
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }
        }
    };
}
