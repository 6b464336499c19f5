package brireria.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zenritro.eventmanager.R;

import brireria.bookeventservices.BookEventServices;
import brireria.captureleads.CaptureLeadFirst;
import brireria.findvenues.FindVenues;
import brireria.getcaterer.Get_Caterer;
import brireria.messages.Venues;
import brireria.myevents.Current;
import brireria.notification.NotificationFragment;
import brireria.settings.SettingsFragment;

/**
 * Maps a menu position to the screen shown in R.id.container.
 */
public class TabViewHelper {
    final static String ARG_SECTION_NUMBER = "section_number";

    /**
     * Every case replaces the container and adds the transaction to the back stack, so Back
     * returns to the previous screen. A position outside 0–7 matches no case, so nothing is
     * replaced and the transaction is never committed.
     */
    public static void replaceFragment(FragmentTransaction fragmentTransaction,int position)
    {
        switch(position) {
            case 0:
                Fragment fragment = new CaptureLeadFirst("main");
                fragmentTransaction.replace(R.id.container,fragment);
                // The null name means this entry can only be popped in order, not by name.
                fragmentTransaction.addToBackStack(null);
                // commit() is applied asynchronously. It throws IllegalStateException if called
                // after the activity has saved its state.
                fragmentTransaction.commit();
                break;

            case 1:
                Fragment fragment15 = new FindVenues();
                fragmentTransaction.replace(R.id.container,fragment15);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case 2:

                Fragment fragment1 = new Current();
                fragmentTransaction.replace(R.id.container,fragment1);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 3:


                Fragment fragment14 = new NotificationFragment();
                fragmentTransaction.replace(R.id.container,fragment14);
                fragmentTransaction.addToBackStack(null);

                fragmentTransaction.commit();
                break;
            case 4:
                Fragment fragment17 = new SettingsFragment();
                fragmentTransaction.replace(R.id.container,fragment17);
                fragmentTransaction.addToBackStack(null);

                fragmentTransaction.commit();
                break;

            case 5:
                Fragment fragment18 = new Get_Caterer();
                fragmentTransaction.replace(R.id.container, fragment18);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 6:
                Fragment fragment19 = new BookEventServices();
                fragmentTransaction.replace(R.id.container, fragment19);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 7:
                Fragment fragment20 = new Venues();
                fragmentTransaction.replace(R.id.container, fragment20);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }
    }

}
