/*
 * Runs the sign-in screen: email and password login, account signup, password recovery, and
 * sign-in through Facebook and Google+. In onCreate, a stored login flag sends the user straight
 * to SelectLocation; otherwise the screen's panels and buttons are wired up and a Google API
 * client is built, which connects in onStart. Email login and signup post form pairs through
 * LoginAsyncTask. Each social path fills the shared nameValuePairsGPFB list from the provider
 * profile and posts it through GoogleFbLoginAsyncTask. On a successful server reply, the user data
 * is written to ZenritroPreferences and the activity opens SelectLocation and finishes. The outer
 * mprogressDialog spinner is shared by both social paths and is closed by whichever success or
 * failure path ends the attempt.
 */
package brireria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.facebook.widget.LoginButton.UserInfoChangedCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.zenritro.eventmanager.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.bean.User;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

/**
 * The activity is its own click, Google connection and checkbox listener, so each handler switches
 * on the source view's id or the connection outcome.
 */
public class LoginPage extends Activity implements OnClickListener,ConnectionCallbacks,
OnConnectionFailedListener,OnCheckedChangeListener{

	//Facebook
	private LoginButton login_button;
	/**
	 * Receives the activity's create, resume, pause, activity-result, save-state and destroy
	 * events below so the Facebook session and statusCallback follow this activity; statusCallback
	 * is a field initializer, so it is already set when onCreate hands it over.
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * Mirrors rem_check and only decides whether LoginAsyncTask stores the login flag; the social
	 * login path stores the flag whatever this holds.
	 */
	boolean rememberLogin=true;
	//Facebook

	//Google Plus Login 	
	private static final String TAG = "MainActivity";
	/**
	 * Appended in getProfileInformation after the last two characters of the photo URL are cut
	 * off, so a URL ending in 50 ends in 400 instead.
	 */
	private static final int PROFILE_PIC_SIZE = 400;

	/* Request code used to invoke sign in user interactions. */
	private static final int RC_SIGN_IN = 0;

	/* Client used to interact with Google APIs. */
	private GoogleApiClient mGoogleApiClient;

	/* A flag indicating that a PendingIntent is in progress and prevents
	 * us from starting further intents.
	 */
	private boolean mIntentInProgress;

	/* Store the connection result from onConnectionFailed callbacks so that we can
	 * resolve them when the user clicks sign-in.
	 */
	private ConnectionResult mConnectionResult;
	/**
	 * Not pressed by the user directly: the gp_login text button forwards its click here through
	 * performClick.
	 */
	private SignInButton btnSignIn;

	/* Track whether the sign-in button has been clicked so that we know to resolve
	 * all issues preventing sign-in without waiting.
	 */
	private boolean mSignInClicked;
	/**
	 * Google+ profile values filled by getProfileInformation; if parsing fails partway, the later
	 * ones keep their previous value (empty at first) and are still posted.
	 */
	String action="",display_name="",id="",email="",given_name="",family_name="",
			birthday="",link="",image="",gender="",friend_data="";
	/**
	 * Request body shared by both social logins; each path builds a fresh list right before
	 * starting GoogleFbLoginAsyncTask, which reads it in the background. Only the Facebook path
	 * adds friend_data.
	 */
	List<NameValuePair> nameValuePairsGPFB = new ArrayList<NameValuePair>(2);
	//Google Plus Login

	TextView forg_id,login_id,new_id,recover_pass,cancel,create_account_id,s_cancel,fb_login,gp_login;
	TextView create_new_event_id;

	EditText email_id,pass_id,req_email,fname_id,lname_id,s_email_id,
	create_pass_id,re_create_pass_id;

	Button login;
	CheckBox rem_check,notification_checkbox,term_condition_checkbox;

	RelativeLayout rl_login,rl_forgot,rl_first,rl_second;

	/**
	 * Spinner for the social login paths; LoginAsyncTask and ForgotPassAsyncTask declare their own
	 * dialog field and do not touch this one.
	 */
	ProgressDialog mprogressDialog;

	ZenritroPreferences preferences;
	/**
	 * Sent as the imei pair with every email login and signup request.
	 */
	String imei;
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		uiHelper = new UiLifecycleHelper(this, statusCallback);
		uiHelper.onCreate(savedInstanceState);

		setContentView(R.layout.login_page);
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		activity=LoginPage.this;
		preferences=new ZenritroPreferences(LoginPage.this);
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		// finish() does not stop onCreate, so setid and the Google client still run after the
		// redirect; onStart therefore checks the same flag before connecting.
		if(preferences.getLogin("login")){
			Intent mainIntent = new Intent(LoginPage.this,SelectLocation.class);
			startActivity(mainIntent);
			finish();
		}
		setid();
		// Only built here; the connection is opened in onStart and its outcome arrives in
		// onConnected or onConnectionFailed.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this).addApi(Plus.API)
		.addScope(Plus.SCOPE_PLUS_LOGIN).build();
	}

	/**
	 * Looks up the views of all four panels and registers this activity as the listener, so
	 * onClick and onCheckedChanged must have a case for each registered id.
	 */
	private void setid() {
		login_button = (LoginButton) findViewById(R.id.login_button);
		btnSignIn = (SignInButton) findViewById(R.id.btn_sign_in);

		email_id=(EditText)this.findViewById(R.id.email_id);
		pass_id=(EditText)this.findViewById(R.id.pass_id);
		req_email=(EditText)this.findViewById(R.id.req_email);
		fname_id=(EditText)this.findViewById(R.id.fname_id);
		s_email_id=(EditText)this.findViewById(R.id.s_email_id);
		create_pass_id=(EditText)this.findViewById(R.id.create_pass_id);
		re_create_pass_id=(EditText)this.findViewById(R.id.re_create_pass_id);

		rem_check=(CheckBox)this.findViewById(R.id.rem_check);
		notification_checkbox=(CheckBox)this.findViewById(R.id.notification_checkbox);
		term_condition_checkbox=(CheckBox)this.findViewById(R.id.term_condition_checkbox);
		forg_id=(TextView)this.findViewById(R.id.forg_id);
		login_id=(TextView)this.findViewById(R.id.login_id);
		new_id=(TextView)this.findViewById(R.id.new_id);
		recover_pass=(TextView)this.findViewById(R.id.recover_pass);
		cancel=(TextView)this.findViewById(R.id.cancel);
		create_account_id=(TextView)this.findViewById(R.id.create_account_id);
		s_cancel=(TextView)this.findViewById(R.id.s_cancel);
		fb_login=(TextView)this.findViewById(R.id.fb_login);
		gp_login=(TextView)this.findViewById(R.id.gp_login);
		create_new_event_id=(TextView)this.findViewById(R.id.create_new_event_id);
		rl_login=(RelativeLayout)this.findViewById(R.id.rl_login);
		rl_forgot=(RelativeLayout)this.findViewById(R.id.rl_forgot);
		rl_first=(RelativeLayout)this.findViewById(R.id.rl_first);
		rl_second=(RelativeLayout)this.findViewById(R.id.rl_second);

		btnSignIn.setOnClickListener(this);
		forg_id.setOnClickListener(this);
		login_id.setOnClickListener(this);
		new_id.setOnClickListener(this);
		recover_pass.setOnClickListener(this);
		cancel.setOnClickListener(this);
		create_account_id.setOnClickListener(this);
		s_cancel.setOnClickListener(this);
		create_new_event_id.setOnClickListener(this);
		fb_login.setOnClickListener(this);
		gp_login.setOnClickListener(this);

		// The loaded asset font is applied to the three icon text views so their text is drawn
		// with it.
		Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/fontawesome-webfont.ttf");
		create_new_event_id.setTypeface(font);
		gp_login.setTypeface(font);
		fb_login.setTypeface(font);
		rem_check.setOnCheckedChangeListener(this);

		/*Facebook Login Button Manage*/
		login_button.setReadPermissions(Arrays.asList("public_profile", "user_friends", "email"));
		// user info change listener
		login_button.setUserInfoChangedCallback(new UserInfoChangedCallback() {
			// Only prints the fetched name; the login itself is driven by statusCallback.
			@Override
			public void onUserInfoFetched(GraphUser user) {
				if (user != null) {
					System.out.println("You are currently logged in as " + user.getName());
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A connect here can lead straight to onConnected, which reads the profile and posts a
		// Google login, so an account already signed in on the device logs in without a click.
		if(!preferences.getLogin("login")){
			mGoogleApiClient.connect();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the connect in onStart so the client is closed while the screen is not
		// visible.
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	///////////////////////////////////Facebook Code Started////////////////////////////////////////////

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the Facebook session in step with the activity; the same forwarding happens in
		// onPause.
		uiHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Panel changes are done by swapping visibility between a pair of layouts: rl_login with
		// rl_forgot, and rl_first with rl_second.
		switch (v.getId()) {
		case R.id.forg_id:
			keyboardHide();
			rl_login.setVisibility(View.GONE);
			rl_forgot.setVisibility(View.VISIBLE);
			break;
		case R.id.fb_login:
			// Call this to perform a click when you need to

			login_button.performClick();

			break;
		case R.id.gp_login:
			btnSignIn.performClick();
			// This spinner stays up until GoogleFbLoginAsyncTask finishes or a failure path in
			// onActivityResult, signInWithGplus or getProfileInformation cancels it.
			mprogressDialog=new ProgressDialog(LoginPage.this);
			mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mprogressDialog.setMessage(getString(R.string.loading));
			mprogressDialog.show();
			keyboardHide();
			signInWithGplus();
			break;
		case R.id.login_id:
			// Only checks that both fields are non-empty; the server decides whether the
			// credentials are valid.
			if(email_id.length()==0||pass_id.length()==0){
				Toast.makeText(LoginPage.this,"Please enter valid username and password!",Toast.LENGTH_SHORT).show();
				return;
			}
			InternetConnection ic=new InternetConnection(LoginPage.this);
			if(ic.isNetworkAvailable()){
				// The URL is the only input: LoginAsyncTask compares it with SIGNUP_URL to choose
				// between login and signup fields.
				new LoginAsyncTask().execute(ConstantStrings.LOGIN_URL);
			}else{
				Toast.makeText(LoginPage.this, getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.cancel:
			keyboardHide();
			rl_login.setVisibility(View.VISIBLE);
			rl_forgot.setVisibility(View.GONE);
			break;

		case R.id.new_id:
			keyboardHide();
			rl_second.setVisibility(View.VISIBLE);
			rl_first.setVisibility(View.GONE);
			break;

		case R.id.recover_pass:
			keyboardHide();
			// Only an empty email is rejected here; the server reply decides whether the address
			// is known.
			if(req_email.length()!=0){
				ic=new InternetConnection(LoginPage.this);
				if(ic.isNetworkAvailable()){
					new ForgotPassAsyncTask().execute(ConstantStrings.FORGOT_PASS);
				}else{
					Toast.makeText(LoginPage.this, getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(LoginPage.this,"Please enter valid email id",Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.create_account_id:
			keyboardHide();
			if(fname_id.length()!=0&&s_email_id.length()!=0&&create_pass_id.length()!=0&&re_create_pass_id.length()!=0){
				// checkPassword shows its own mismatch toast, so nothing more is shown when it
				// returns false.
				if(checkPassword()){
					ic=new InternetConnection(LoginPage.this);
					if(ic.isNetworkAvailable()){
						new LoginAsyncTask().execute(ConstantStrings.SIGNUP_URL);
					}else{
						Toast.makeText(LoginPage.this, getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText(LoginPage.this,getString(R.string.detail),Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.s_cancel:
			keyboardHide();
			rl_first.setVisibility(View.VISIBLE);
			rl_second.setVisibility(View.GONE);
			break;
		case R.id.create_new_event_id:
			// Opens event creation without any login check.
			Intent createNewIntent = new Intent(LoginPage.this, CreateNewEvent.class);
			startActivity(createNewIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Facebook session callback. When the session opens it chains two async Graph requests: the
	 * friends list first, then the user's own profile, whose callback builds nameValuePairsGPFB
	 * and posts the login. A closed session only logs.
	 */
	private StatusCallback statusCallback = new StatusCallback() {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (state.isOpened()) {
				Log.d("MainActivity", "Facebook session opened.");
				mprogressDialog=new ProgressDialog(LoginPage.this);
				mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mprogressDialog.setMessage(getString(R.string.loading));
				mprogressDialog.show();
				keyboardHide();
				Request.executeMyFriendsRequestAsync(session,new Request.GraphUserListCallback() {

					@Override
					public void onCompleted(List<GraphUser> users, Response response) {
						// A failed request answers without a graph object; the login then goes on
						// without friend data.
						if(response!=null&&response.getGraphObject()!=null){
							System.out.println(users);
							System.out.println(response.getGraphObject().getInnerJSONObject());
							JSONObject facebookData;
							try {
								// The inner JSON is copied through its string form and kept as
								// text in friend_data for the login post; a parse error leaves
								// friend_data as it was.
								facebookData = new JSONObject(response.getGraphObject().getInnerJSONObject().toString());
								friend_data=facebookData.toString();

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The me request starts once the friends reply is in, so the login posts
						// the friend data.
						Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

							@Override
							public void onCompleted(GraphUser user, Response response) {
								if(response!=null){
									try{
										// Only builds the picture URL from the user id; nothing is
										// downloaded, and the URL is posted as the image value.
										URL image_value = new URL("https://graph.facebook.com/"+user.getId()+"/picture");
										nameValuePairsGPFB = new ArrayList<NameValuePair>(2);
										nameValuePairsGPFB.add(new BasicNameValuePair("action","fblogin"));
										nameValuePairsGPFB.add(new BasicNameValuePair("display_name",user.getName()));
										nameValuePairsGPFB.add(new BasicNameValuePair("id",user.getId()));
										nameValuePairsGPFB.add(new BasicNameValuePair("email",(String)user.getProperty("email")));
										// given_name is filled from getName, the same value as
										// display_name, while family_name uses getLastName.
										nameValuePairsGPFB.add(new BasicNameValuePair("given_name",user.getName()));
										nameValuePairsGPFB.add(new BasicNameValuePair("family_name",user.getLastName()));
										nameValuePairsGPFB.add(new BasicNameValuePair("birthday",user.getBirthday()));
										nameValuePairsGPFB.add(new BasicNameValuePair("image",image_value.toString()));
										nameValuePairsGPFB.add(new BasicNameValuePair("gender",(String)user.getProperty("gender")));
										nameValuePairsGPFB.add(new BasicNameValuePair("link",user.getLink()));
										nameValuePairsGPFB.add(new BasicNameValuePair("friend_data",friend_data));
										// The friend_data pair above already holds the friends
										// reply, because this request is started from inside that
										// reply's callback.
										new GoogleFbLoginAsyncTask().execute(ConstantStrings.LOGIN_GOOGLE_FB);
										Log.d("LOG_TAG", user.getId()+"; "+user.getName()+"; "+user.getProperty("gender")+
												"; "+user.getProperty("email")+"; "+user.getBirthday()+"; "+user.getProperty("locale")+
												"; "+user.getLocation());}
									catch(Exception e){
										// Any exception while building the request, for example
										// from a null user, lands here; the spinner is closed and
										// no login is posted.
										if(mprogressDialog != null && mprogressDialog.isShowing())
											mprogressDialog.cancel();
										e.printStackTrace();
										Log.d("LOG_TAG", "Exception e");}

								}
							}
						});
					}
				});
			} else if (state.isClosed()) {
				Log.d("MainActivity", "Facebook session closed.");
			}
		}
	};

	/**
	 * The Facebook helper gets every result first. Request code RC_SIGN_IN (0) is the Google
	 * resolution screen: a cancel clears mSignInClicked so failures are not resolved again, and
	 * the client reconnects. Any non-OK result, from either provider, closes the social spinner.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SIGN_IN) {
			if (resultCode != RESULT_OK) {
				mSignInClicked = false;
			}
			mIntentInProgress = false;
			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		}
		if(resultCode!=RESULT_OK){
			if(mprogressDialog != null && mprogressDialog.isShowing())
				mprogressDialog.cancel();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
		uiHelper.onSaveInstanceState(savedState);
	}

	
	///////////////////////////////////Google Plus Code Started////////////////////////////////////////////
	@Override
	public void onConnected(Bundle connectionHint) {
		// A successful connect ends the click-driven resolve loop in onConnectionFailed before the
		// profile is read and posted.
		mSignInClicked = false;
		// Get user's information
		getProfileInformation();
		// Update the UI after signin
		updateUI(true);
	}
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Without a resolution there is nothing the user can fix, so only the Play services error
		// dialog is shown. Otherwise the result is kept for signInWithGplus, and it is resolved at
		// once if the user has already clicked, unless a resolution screen is already open.
		if (!result.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this,
					0).show();
			return;
		}
		if (!mIntentInProgress) {
			// Store the ConnectionResult for later usage
			mConnectionResult = result;

			if (mSignInClicked) {
				// The user has already clicked 'sign-in' so we attempt to
				// resolve all
				// errors until the user is signed in, or they cancel.
				resolveSignInError();
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects right away; when the connection returns, onConnected posts the login again.
		mGoogleApiClient.connect();
		updateUI(false);
	}

	private void updateUI(boolean isSignedIn) {
		// The sign-in button is made visible whether or not the user is signed in.
		if (isSignedIn) {
			btnSignIn.setVisibility(View.VISIBLE);
		} else {
			btnSignIn.setVisibility(View.VISIBLE);
		}
	}
	private void signInWithGplus() {
		// mSignInClicked makes any later onConnectionFailed resolve straight away. If no failure
		// has been stored yet, mConnectionResult is null, the call below throws, and the catch
		// closes the spinner.
		if (!mGoogleApiClient.isConnecting()) {
			mSignInClicked = true;
			try{
				resolveSignInError();
			}catch(Exception e){
				if(mprogressDialog != null && mprogressDialog.isShowing())
					mprogressDialog.cancel();
				e.printStackTrace();
			}
		}
	}
	private void resolveSignInError() {
		// Opens the resolution screen under RC_SIGN_IN and marks it in progress so
		// onConnectionFailed does not open a second one; the answer returns through
		// onActivityResult. If the intent cannot be sent, the flag is cleared and the client
		// simply reconnects.
		if (mConnectionResult.hasResolution()) {
			try {
				mIntentInProgress = true;
				mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
			} catch (SendIntentException e) {
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}
	/**
	 * Reads the current Google+ person and posts it as a gplogin request. With no current person
	 * nothing is posted. Any exception closes the spinner.
	 */
	private void getProfileInformation() {
		try{
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi
				.getCurrentPerson(mGoogleApiClient);
				try {

					// Profile values are taken by parsing currentPerson.toString() as JSON; a
					// missing key jumps to the inner catch, but the code below still builds and
					// posts the request with whatever fields were set.
					JSONObject obj = new JSONObject(currentPerson.toString());
					image=obj.getJSONObject("image").getString("url");
					display_name=obj.getString("displayName");
					id=obj.getString("id");
					// The account name, not a field of the person JSON, is used as the email.
					email=Plus.AccountApi.getAccountName(mGoogleApiClient);
					JSONObject name_obj=obj.getJSONObject("name");
					given_name=name_obj.getString("givenName");
					family_name=name_obj.getString("familyName");
					link=obj.getString("url");
					gender=obj.getString("gender");
					if(currentPerson.hasBirthday()){
						birthday=currentPerson.getBirthday();
					}
				} catch (Exception e) {
					if(mprogressDialog != null && mprogressDialog.isShowing())
						mprogressDialog.cancel();
					e.printStackTrace();
				}
				String personName = currentPerson.getDisplayName();
				String personPhotoUrl = currentPerson.getImage().getUrl();
				String personGooglePlusProfile = currentPerson.getUrl();
				String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
				Log.i(TAG, "Name: " + personName + ", plusProfile: "
						+ personGooglePlusProfile + ", email: " + email
						+ ", Image: " + personPhotoUrl);
				// The resized URL is built after the log line and is not put into the request; the
				// posted image is the one parsed from the JSON above.
				personPhotoUrl = personPhotoUrl.substring(0,
						personPhotoUrl.length() - 2)
						+ PROFILE_PIC_SIZE;
				nameValuePairsGPFB = new ArrayList<NameValuePair>(2);
				nameValuePairsGPFB.add(new BasicNameValuePair("action","gplogin"));
				nameValuePairsGPFB.add(new BasicNameValuePair("display_name",display_name));
				nameValuePairsGPFB.add(new BasicNameValuePair("id",id));
				nameValuePairsGPFB.add(new BasicNameValuePair("email",email));
				nameValuePairsGPFB.add(new BasicNameValuePair("given_name",given_name));
				nameValuePairsGPFB.add(new BasicNameValuePair("family_name",family_name));
				nameValuePairsGPFB.add(new BasicNameValuePair("birthday",birthday));
				nameValuePairsGPFB.add(new BasicNameValuePair("image",image));
				nameValuePairsGPFB.add(new BasicNameValuePair("gender",gender));
				nameValuePairsGPFB.add(new BasicNameValuePair("link",link));		
				// This request has no friend_data pair, unlike the Facebook one.
				new GoogleFbLoginAsyncTask().execute(ConstantStrings.LOGIN_GOOGLE_FB);
			}
		}catch(Exception e){
			if(mprogressDialog != null && mprogressDialog.isShowing())
				mprogressDialog.cancel();  
			e.printStackTrace();
		}
	}

	/**
	* Sign-out from google
	* */
	private void signOutFromGplus() {
		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
			updateUI(false);
		}
	}
	/**
	* Revoking access from google
	* */
	private void revokeGplusAccess() {
		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
			.setResultCallback(new ResultCallback<Status>() {
				@Override
				public void onResult(Status status) {
					Log.e(TAG, "User access revoked!");
					mGoogleApiClient.connect();
					updateUI(false);
				}
			});
		}
	} 

	@Override
	public void onCheckedChanged(CompoundButton v, boolean ischecked) {
		// rem_check is the only view registered with this listener.
		switch(v.getId()){

		case R.id.rem_check:  
			if(ischecked){
				rememberLogin=true;
			}else{
				rememberLogin=false;
			}
			break;
		}
	}

	/**
	 * Non-cancelable dialog showing the server's recovery message under a fixed title; its OK
	 * button returns to the login panel and empties the recovery email field.
	 */
	private void successPopup(String message) {
		final Dialog dialog = new Dialog(LoginPage.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pass_changed_popup);
		dialog.setCancelable(false);

		TextView title=(TextView)dialog.findViewById(R.id.title);
		TextView alert = (TextView) dialog.findViewById(R.id.alert);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
		alert.setTypeface(font);
		TextView message_id=(TextView)dialog.findViewById(R.id.get_notification);

		Button ok=(Button)dialog.findViewById(R.id.ok);

		message_id.setText(message);
		title.setText("Password changed");

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_login.setVisibility(View.VISIBLE);
				rl_forgot.setVisibility(View.GONE);
				req_email.setText(null);
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	@Override
	protected void onDestroy() {
		// Runs Google sign-out as well, so the next visit to this screen starts without the
		// default account.
		super.onDestroy();
		uiHelper.onDestroy();
		signOutFromGplus();
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// With exactly one back-stack entry the activity finishes; super.onBackPressed runs in
		// every case.
		if(getFragmentManager().getBackStackEntryCount()==1){
			finish();
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	}

	private void keyboardHide() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// getCurrentFocus is null when no view has focus; the resulting exception is caught
			// and printed, and the keyboard is left as it is.
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private boolean checkPassword() {
		// Exact, case-sensitive comparison of the two entries; an empty pair would match, but
		// onClick rejects empty fields before this is called.
		if (create_pass_id.getText().toString().equals(re_create_pass_id.getText().toString())) {
			return true;
		} else {
			Toast.makeText(LoginPage.this, "Password mismatched!", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Serves both login and signup. It shows its own non-cancelable spinner and opens
	 * SelectLocation only when jsonParse returns a user.
	 */
	public class LoginAsyncTask extends AsyncTask<String, Void, User>{
		ProgressDialog mprogressDialog;
		JSONObject jo;
		String error="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprogressDialog=new ProgressDialog(LoginPage.this);
			mprogressDialog.setCancelable(false);
			mprogressDialog.setIndeterminate(false);
			mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mprogressDialog.setMessage(getString(R.string.loading));
			mprogressDialog.show();
		}

		@Override
		protected User doInBackground(String... params) {
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(3);
			// Signup is picked by URL: with SIGNUP_URL the e and p pairs come from s_email_id and
			// create_pass_id, and user_fname and notification ("1" if checked, "0" if not) are
			// added; otherwise they come from email_id and pass_id.
			boolean signup=params[0].equals(ConstantStrings.SIGNUP_URL);
			nameValuePairs.add(new BasicNameValuePair("e",(signup?s_email_id:email_id).getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("p",(signup?create_pass_id:pass_id).getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("imei",imei));
			if(signup){
				nameValuePairs.add(new BasicNameValuePair("user_fname",fname_id.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("notification",notification_checkbox.isChecked()?"1":"0"));
			}
			String jsonString=new GetJsonData().getPostData(params[0],"POST",nameValuePairs);
			// A null or empty reply string gives a null user, which onPostExecute treats as
			// failure.
			return jsonParse(jsonString);
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			if(mprogressDialog!=null&&mprogressDialog.isShowing())
				mprogressDialog.cancel();
			if(result!=null){
				Intent mainIntent = new Intent(LoginPage.this,SelectLocation.class);
				startActivity(mainIntent);
				finish();
			}else {
				// error is set only when the server answers with success false, so a network or
				// parse failure closes the spinner with no message.
				if (!error.equals("")) {
					Toast.makeText(LoginPage.this, error, Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * Expects a JSON object with a boolean success; on true it reads the data object, on false
		 * the errors string. A JSONException is printed and whatever user has been assigned by
		 * then is returned.
		 */
		public User jsonParse(String json){
			User user=null;
			if(json!=null){
				try {
					if(!json.equals("")){
						jo=new JSONObject(json);
						if(jo!=null){
							//Writing Shared Preference for Base data
							if(rememberLogin) {
								// Stores the raw success value, so a failed attempt with remember
								// on also writes false; onCreate reads this flag on the next
								// launch to skip the screen.
								preferences.setLogin("login", jo.getBoolean("success"));
							}
							if(jo.getBoolean("success")){
								JSONObject jodata = jo.getJSONObject("data");
								String userImageUrl="";
								user=new User();
								user.setUser_id(jodata.getString("user_id"));
								user.setUser_fname(jodata.getString("user_fname"));
								user.setUser_lname(jodata.getString("user_lname"));
								user.setUser_email(jodata.getString("user_email"));
								user.setUser_phone(jodata.getString("user_phone1"));
								//To create image url from user_id
								if(!jodata.getString("user_photo").equals("")&&!jodata.getString("user_photo").equals("null")){
									userImageUrl="http://www.venue-host.example/profile_pic/user_"+jodata.getString("user_id")+"/user_"+jodata.getString("user_id")+"_100x100.png";
									user.setUser_photo(userImageUrl);
								}else{
									user.setUser_photo("");
								}

								//Writing data in Shared Preference
								preferences.setuser_id("user_id", jodata.getString("user_id"));
								preferences.setfname("user_fname", jodata.getString("user_fname"));
								preferences.setlname("user_lname", jodata.getString("user_lname"));
								preferences.setemail("user_email", jodata.getString("user_email"));
								preferences.setphone("user_phone1", jodata.getString("user_phone1"));

								preferences.setphoto("user_photo", userImageUrl);
								preferences.settoken("token", jodata.getString("token"));
								// Marks this login as email-based; the social task writes true
								// here.
								preferences.setLoginWithFB_GP("fb_gp",false);
							}else {
								error = jo.getString("errors");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return user;
		}
	}

	/**
	 * Posts only the e pair. On success the server's data string becomes the popup message; on
	 * failure the errors string is shown as a toast.
	 */
	public class ForgotPassAsyncTask extends AsyncTask<String, Void, String>{
		ProgressDialog mprogressDialog;
		JSONObject jo;
		String error=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprogressDialog=new ProgressDialog(LoginPage.this);
			mprogressDialog.setCancelable(false);
			mprogressDialog.setIndeterminate(false);
			mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mprogressDialog.setMessage(getString(R.string.loading));
			mprogressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("e",req_email.getText().toString()));
			String jsonString=new GetJsonData().getPostData(params[0],"POST",nameValuePairs);
			return jsonParse(jsonString);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(mprogressDialog!=null&&mprogressDialog.isShowing())
				mprogressDialog.cancel();
			if(result!=null){
				successPopup(result);
			}else
				Toast.makeText(LoginPage.this, error, Toast.LENGTH_SHORT).show();
		}

		public String jsonParse(String json){
			String message=null;
			if(json!=null){
				try {
					if(!json.equals("")){
						jo=new JSONObject(json);
						if(jo!=null){
							if(jo.getBoolean("success")){
								// message stays null on any failure, and onPostExecute uses that
								// null to choose the toast branch.
								message=jo.getString("data");
							}else{
								error=jo.getString("errors");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return message;
		}
	}

	/**
	 * Posts nameValuePairsGPFB for either social provider. It has no spinner of its own and closes
	 * the activity's outer mprogressDialog when it finishes.
	 */
	public class GoogleFbLoginAsyncTask extends AsyncTask<String, Void, User>{
		JSONObject jo;
		String error="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected User doInBackground(String... params) {
			String jsonString=new GetJsonData().getPostData(params[0],"POST",nameValuePairsGPFB);
			return jsonParse(jsonString);
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			if(mprogressDialog != null && mprogressDialog.isShowing())
				mprogressDialog.cancel();
			if(result!=null){
				// After a successful server login the Facebook session is closed and the Google
				// default account is cleared, so the provider sessions are not kept once the app
				// has its own token.
				callFacebookLogout(LoginPage.this);
				Intent mainIntent = new Intent(LoginPage.this,SelectLocation.class);
				startActivity(mainIntent);

				if (mGoogleApiClient.isConnected()) {
					Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
					mGoogleApiClient.disconnect();
					mGoogleApiClient.connect();
				}
				finish();
			}else {
				if (!error.equals("")) {
					Toast.makeText(LoginPage.this, error, Toast.LENGTH_SHORT).show();
				}
			}
		}

		public User jsonParse(String json){
			User user=null;
			if(json!=null){
				try {
					if(!json.equals("")){
						jo=new JSONObject(json);
						if(jo!=null){
							if(jo.getBoolean("success")){
								//Writing Shared Preference for Base data
								preferences.setLogin("login", jo.getBoolean("success"));
								JSONObject jodata = jo.getJSONObject("data");
								String userImageUrl="";
								user=new User();
								user.setUser_id(jodata.getString("user_id"));
								user.setUser_fname(jodata.getString("user_fname"));
								user.setUser_lname(jodata.getString("user_lname"));
								user.setUser_email(jodata.getString("user_email"));
								user.setUser_phone(jodata.getString("user_phone1"));
								// social_login is required here; if it is missing, the
								// JSONException skips the preference writes below.
								user.setSocial_login(jodata.getString("social_login"));
								if(!jodata.getString("user_photo").equals("")&&!jodata.getString("user_photo").equals("null")){
									userImageUrl="https://s3-ap-southeast-1.amazonaws.com/sample-images/profile_pic/user_"+jodata.getString("user_id")+"/user_"+jodata.getString("user_id")+"_100x100.png";
									user.setUser_photo(userImageUrl);
								}else{
									user.setUser_photo("");
								}
								//Writing data in Shared Preference
								preferences.setuser_id("user_id", jodata.getString("user_id"));
								preferences.setfname("user_fname", jodata.getString("user_fname"));
								preferences.setlname("user_lname", jodata.getString("user_lname"));
								preferences.setemail("user_email", jodata.getString("user_email"));
								preferences.setphone("user_phone1", jodata.getString("user_phone1"));
								preferences.setphoto("user_photo", userImageUrl);
								preferences.settoken("token", jodata.getString("token"));
								preferences.setsocial_login("social_login", jodata.getString("social_login"));
								preferences.setLoginWithFB_GP("fb_gp",true);
							}else {
								error = jo.getString("errors");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return user;
		}
	}

	/**
	 * Closes the active Facebook session and clears its token. When no session is active, one is
	 * created from the context, made active and closed the same way.
	 */
	public static void callFacebookLogout(Context context) {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		} else {
			session = new Session(context);
			Session.setActiveSession(session);
			session.closeAndClearTokenInformation();
		}
	}
}
