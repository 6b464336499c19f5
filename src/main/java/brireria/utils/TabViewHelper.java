/*
 * Turns a navigation menu position into a new fragment and swaps it into R.id.container. Every
 * case follows the same steps: replace, add to the back stack, then commit. Positions 0 to 7 match
 * the labels in ConstantStrings.MENU_LIST. Any other position matches no case, so the transaction
 * is left uncommitted and the screen does not change.
 */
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

public class TabViewHelper {
    final static String ARG_SECTION_NUMBER = "section_number";

    /**
     * The caller must pass a fresh transaction; each handled position commits it, and a
     * transaction can be committed only once.
     */
    public static void replaceFragment(FragmentTransaction fragmentTransaction,int position)
    {
        switch(position) {
            case 0:
                // Position 0, "Create Event", builds CaptureLeadFirst with the argument "main".
                Fragment captureLeads = new CaptureLeadFirst("main");
                fragmentTransaction.replace(R.id.container,captureLeads);
                // Putting the replace on the back stack lets the back button undo it and restore
                // the previous fragment.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case 1:
                Fragment findVenues = new FindVenues();
                fragmentTransaction.replace(R.id.container,findVenues);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case 2:

                // Position 2, "My Events", opens the Current fragment.
                Fragment current = new Current();
                fragmentTransaction.replace(R.id.container,current);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 3:


                Fragment notificationFragment = new NotificationFragment();
                fragmentTransaction.replace(R.id.container,notificationFragment);
                fragmentTransaction.addToBackStack(null);

                fragmentTransaction.commit();
                break;
            case 4:
                Fragment settingsFragment = new SettingsFragment();
                fragmentTransaction.replace(R.id.container,settingsFragment);
                fragmentTransaction.addToBackStack(null);

                fragmentTransaction.commit();
                break;

            // Positions 5 and 6 open the caterer and event-service screens in menu order.
            case 5:
                Fragment getCaterer = new Get_Caterer();
                fragmentTransaction.replace(R.id.container, getCaterer);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 6:
                Fragment bookEventServices = new BookEventServices();
                fragmentTransaction.replace(R.id.container, bookEventServices);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 7:
                // Position 7, "Messages", opens Venues.
                Fragment venues = new Venues();
                fragmentTransaction.replace(R.id.container, venues);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }
    }

}
