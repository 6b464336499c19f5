package brireria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.eventmanager.R;

import java.util.Arrays;

import brireria.captureleads.CaptureLeadFirst;
import brireria.cart.ViewCart;
import brireria.myevents.Current;
import brireria.pushnotification.ManageNotification;
import brireria.utils.ConstantStrings;
import brireria.utils.ZenritroPreferences;

/**
 * Home page : for cart options and navigate to menu page first page.
 * 
 * @Usages: 
 * Use to handle all the spaces,cart,sign_out,myevents,Fragments of the application.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener{

	TextView title;

	/**
	 * These are static so fragments such as MenuPage can reach them. They always point at the
	 * views of the most recently created MainActivity.
	 */
	public static TextView sign_out,home,myevent,cart,cart_count,view_now,get_quote,clear_cart;
	TextView bottom_sign_out;
	public static RelativeLayout rl_sign_out,rl_home,rl_myevent,rl_cart,rl_cart_option;
	RelativeLayout rl_bottom_sign_out;
	/**
	 * This is the number of "##"-separated cart entries. For example, "a##b##c" gives 3, and
	 * "a##b##" gives 2 because split drops trailing empty parts.
	 */
	public static int count=0;// used as a counter static as we will check it from various classes.
	ZenritroPreferences preferences;
	String cart_values;
	public static boolean myevent_flag=true;// flag is used to show correct fragment while operation.
	/**
	 * selectlist and spaceIdlist are reset together when the cart is cleared.
	 */
	public static boolean[] selectlist;// to show selected space from menu page or not.
	public static String[]  spaceIdlist;// get the selected space
	FrameLayout container;

	/**
	 *Receive message from push notification  
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		
		// Extras can be null, and the launch intent is passed in here too (see onCreate).
		Bundle extras = intent.getExtras();

		if (extras != null) {
			// check for custom values
			if (extras.containsKey("message")) {
				// show Notification with custom values
				ManageNotification notification=new ManageNotification();
				notification.showNotification(extras.getString("message"), MainActivity.this);
			}
		}
		super.onNewIntent(intent);
	}
	/**
	 * is used to set contentview and other views.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		preferences = new ZenritroPreferences(this);
		// setId restores count and the cart badge from the saved cart before the home fragment is
		// shown.
		setId();
		homePage();//set home fragments.

		// The cached current and past event values are emptied on every creation.
		preferences.setSaveData(ConstantStrings.CURRENTEVENT, "");
		preferences.setSaveData(ConstantStrings.PASTEVENT, "");
		// Android does not deliver the launch intent to onNewIntent, so it is handed over manually
		// to show any "message" extra, once: a recreated activity has already shown it.
		if (savedInstanceState == null)
			onNewIntent(getIntent());
	}

	/**
	 * Initialize all the component.
	 */
	private void setId() {
		
		title		= (TextView)findViewById(R.id.title);
		sign_out	= (TextView)findViewById(R.id.sign_out);
		home		= (TextView)findViewById(R.id.home);
		myevent		= (TextView)findViewById(R.id.myevent);
		rl_sign_out	= (RelativeLayout)findViewById(R.id.rl_sign_out);
		rl_home		= (RelativeLayout)findViewById(R.id.rl_home);
		rl_myevent	= (RelativeLayout)findViewById(R.id.rl_myevent);
		cart  		= (TextView)findViewById(R.id.cart);
		cart_count 	= (TextView)findViewById(R.id.cart_count);
		clear_cart 	= (TextView)findViewById(R.id.clear_cart);
		rl_cart 	= (RelativeLayout)findViewById(R.id.rl_cart);
		rl_cart_option 	= (RelativeLayout)findViewById(R.id.rl_cart_option);
		view_now 	= (TextView)findViewById(R.id.view_now);
		get_quote 	= (TextView)findViewById(R.id.get_quote);
		rl_bottom_sign_out=(RelativeLayout) findViewById(R.id.rl_bottom_sign_out);
		bottom_sign_out=(TextView) findViewById(R.id.bottom_sign_out);
		container= (FrameLayout)findViewById(R.id.container);
		container.setOnClickListener(this);		
		Typeface font= Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");

		sign_out.setTypeface(font);
		home.setTypeface(font);
		myevent.setTypeface(font);

		bottom_sign_out.setTypeface(font);
		
		rl_sign_out.setOnClickListener(this);
		rl_myevent.setOnClickListener(this);
		rl_home.setOnClickListener(this);
		rl_bottom_sign_out.setOnClickListener(this);

		sign_out.setVisibility(View.VISIBLE);
		rl_cart.setOnClickListener(this);
		view_now.setOnClickListener(this);
		get_quote.setOnClickListener(this);
		clear_cart.setOnClickListener(this);
		cart.setTypeface(font);

		cart_values =preferences.getCart("cart");
		// An empty cart (as after signing out) sets count to 0, so no earlier session's count
		// stays; the badge keeps its layout value.
		count=0;
		if(!cart_values.equals("")){

			String cartList[]= cart_values.split("##");
			count=cartList.length;
			rl_cart.setVisibility(View.VISIBLE);
			cart_count.setText(count+"");
		}
	}

	/**
	 *is used to set home page.
	 */
	private void homePage() {
		
		FragmentManager fragmentManager 	= getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		MenuPage menuPage 					 = new MenuPage();
		fragmentTransaction.replace(R.id.container,menuPage);
		fragmentTransaction.commit();
	}

	/**
	 * To create options in action bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * whenever a item of action bar is selected 
	 */@Override
	 public boolean onOptionsItemSelected(MenuItem item) {

		 if (item.getItemId() == R.id.log_out)// if signout is selected.
		 {
			 preferences.clearPreferences();
			 Intent in_sign_out = new Intent(MainActivity.this, LoginPage.class);
			 startActivity(in_sign_out);
			 finish();
			 return true;
		 } else
			 return super.onOptionsItemSelected(item);
	 }


	 /**
	  * Destroy the activity and clear all the preferences if not logged in.
	  */
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		 // All preferences are wiped on destroy unless the "login" flag is set.
		 if(!preferences.getLogin("login")){
			 preferences.clearPreferences();
		 }
	 }

	 /**
	  * to handle back press
	  */
	 public void onBackPressed() {
		 // The cart option popup is hidden before leaving so it does not stay over the previous
		 // fragment.
		 rl_cart_option.setVisibility(View.GONE);
		 super.onBackPressed();
		
		 overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	 }

	 /**
	  * to handle onclick for all views that were set on onclicklistener.
	  */
	 public void onClick(View v) {
		
		 FragmentManager fragmentManager 	= getSupportFragmentManager();
		 FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		 // Every handled click first hides the soft keyboard.
		 keyboardHide();

		 switch (v.getId()) {
		 case R.id.rl_sign_out://if sign out is pressed.
			 // MenuPage.onDestroyView reads this flag to keep the sign-out bar visible, then
			 // resets it.
			 ConstantStrings.log_out=true;
			 rl_cart_option.setVisibility(View.GONE);
			 preferences.clearPreferences();
			 Intent in_sign_out = new Intent(MainActivity.this, LoginPage.class);
			 startActivity(in_sign_out);
			 finish();
			 break;
		 case R.id.rl_bottom_sign_out://if bottom sign out is pressed.
			 ConstantStrings.log_out=true;
			 rl_cart_option.setVisibility(View.GONE);
			 preferences.clearPreferences();
			 Intent in_bottom_sign_out = new Intent(MainActivity.this, LoginPage.class);
			 startActivity(in_bottom_sign_out);
			 finish();
			 break;
		 case R.id.rl_home://if home page button is pressed.
			 myevent_flag=true;
			 rl_cart_option.setVisibility(View.GONE);
			 // Popping the whole back stack makes the new MenuPage the only entry, so back leaves
			 // the activity.
			 getSupportFragmentManager().popBackStack(null,	FragmentManager.POP_BACK_STACK_INCLUSIVE);
			 MenuPage menuPage 					 = new MenuPage();
			 fragmentTransaction.replace(R.id.container,menuPage);
			 fragmentTransaction.commit();
			 break;
		 case R.id.rl_myevent://if myevent is pressed.
			 // myevent_flag picks between the Current events list and CaptureLeadFirst("main").
			 if(myevent_flag){
				 rl_cart_option.setVisibility(View.GONE);
				 myevent.setText(getString(R.string.fa_calendar));
				 Current current	= new Current();
				 fragmentTransaction.replace(R.id.container,current);
				 fragmentTransaction.addToBackStack(null);
				 fragmentTransaction.commit();
			 }
			 else{
				 rl_cart_option.setVisibility(View.GONE);
				 CaptureLeadFirst captureLeads = new CaptureLeadFirst("main");
				 fragmentTransaction.replace(R.id.container,captureLeads);
				 fragmentTransaction.addToBackStack(null);
				 fragmentTransaction.commit();
			 }
			 break;
		 case R.id.rl_cart://if cart is pressed
			 // The popup only opens when count is above zero; otherwise a toast is shown.
			 if(count==0){
				 Toast.makeText(MainActivity.this, "Empty Cart! Please select venues first.", Toast.LENGTH_SHORT).show();
			 }
			 else{
				if(rl_cart_option.getVisibility()==View.VISIBLE)
					rl_cart_option.setVisibility(View.GONE);
				else
					rl_cart_option.setVisibility(View.VISIBLE);
			 }
			 break;
		 // Tapping the container dismisses the cart popup.
		 case R.id.container:
			 rl_cart_option.setVisibility(View.GONE);
			 break;
		 case R.id.view_now://if view_now is pressed
		 case R.id.get_quote://if get_quote is pressed
			 rl_cart_option.setVisibility(View.GONE);
			 ViewCart viewCart = new ViewCart();
			 fragmentTransaction.replace(R.id.container,viewCart);
			 fragmentTransaction.addToBackStack(null);
			 fragmentTransaction.commit();
			 break;
		 case R.id.clear_cart://if clear cart is pressed.
			
			 // count, the saved cart and the badge are all reset to zero or empty.
			 count=0;
			 preferences.setCart("cart", "");
			 if(selectlist != null){
				 Arrays.fill(selectlist, false);//set all the selected space as not selected
				 Arrays.fill(spaceIdlist, "");//clear all the space if of selected space
			 }
			 cart_count.setText("0");
			 rl_cart_option.setVisibility(View.GONE);
			 // Receivers registered for the "local" action get the "clear_cart" extra and can
			 // refresh their selections.
			 Intent intent = new Intent ("local");
			 intent.putExtra("clear_cart", "clear_cart");
			 LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
			 break;
		 default : break;
		 }
	 }

	 /**
	  * hide the soft keyboard
	  */
	 private void keyboardHide() {
		  InputMethodManager imm = (InputMethodManager) getSystemService(
				    Activity.INPUT_METHOD_SERVICE);
				// getCurrentFocus() returns null when nothing has focus, and the resulting
				// exception is caught here.
				try{
		  imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}catch (Exception e) {
					
					e.printStackTrace();
				}
		 }
	}
