/*
 * Checks which ids the spinner writes into static ConstantStrings fields as items are ticked in
 * its dialog, each id matched to the ticked position. setHint(1) takes locality ids from the list
 * passed to setlist, 2 takes venue type ids from allVenueTypes, and 3 takes service type ids from
 * allServiceType. The ids are joined with commas in list order.
 */
package brireria.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import brireria.bean.LocalityItem;
import brireria.bean.Service_Type;
import brireria.bean.VenueTypeItem;

@RunWith(RobolectricTestRunner.class)
public class MultiSelectionSpinnerTest {
    MultiSelectionSpinner spinner;

    @Before
    public void setUp() {
        // These lists are static, so they are emptied before each test to leave only the items
        // that test adds.
        ConstantStrings.allVenueTypes.clear();
        ConstantStrings.allServiceType.clear();
        // A real activity from Robolectric gives the spinner a context; null stands for no XML
        // attributes.
        spinner = new MultiSelectionSpinner(Robolectric.buildActivity(Activity.class).setup().get(), null);
    }

    private ListView open() {
        spinner.performClick();
        // Clicking the spinner opens an AlertDialog, whose list view receives the item clicks
        // below.
        return ShadowAlertDialog.getLatestAlertDialog().getListView();
    }

    @Test
    public void localityIdsFollowTheTicksAndNewItemsClearThem() {
        ArrayList<LocalityItem> list = new ArrayList<LocalityItem>();
        for (String id : new String[]{"10", "11", "12"}) {
            LocalityItem item = new LocalityItem();
            item.setLocality_id(id);
            list.add(item);
        }
        spinner.setHint(1);
        spinner.setItems(new String[]{"A", "B", "C"});
        spinner.setlist(list);
        ListView listView = open();
        // Ticking C then A gives 10,12, in list order rather than tick order; unticking C leaves
        // 10, and setting new items, here none, clears the ids.
        listView.performItemClick(null, 2, 2);
        listView.performItemClick(null, 0, 0);
        assertEquals("10,12", ConstantStrings.localityIdarray);
        listView.performItemClick(null, 2, 2);
        assertEquals("10", ConstantStrings.localityIdarray);
        spinner.setItems(new String[0]);
        assertEquals("", ConstantStrings.localityIdarray);
    }

    @Test
    public void venueTypeIdsComeFromAllVenueTypes() {
        for (String id : new String[]{"3", "7"}) {
            VenueTypeItem item = new VenueTypeItem();
            item.setSpacetype_id(id);
            ConstantStrings.allVenueTypes.add(item);
        }
        spinner.setHint(2);
        spinner.setItems(new String[]{"Hall", "Lawn"});
        // Position 1 maps to the second venue type, id 7.
        open().performItemClick(null, 1, 1);
        assertEquals("7", ConstantStrings.venueTypeIdarray);
    }

    @Test
    public void serviceTypeIdsComeFromAllServiceTypeAndNoneIsEmpty() {
        for (String id : new String[]{"5", "9"}) {
            Service_Type item = new Service_Type();
            item.setId(id);
            ConstantStrings.allServiceType.add(item);
        }
        spinner.setHint(3);
        spinner.setItems(new String[]{"DJ", "Decor"});
        ListView listView = open();
        listView.performItemClick(null, 0, 0);
        listView.performItemClick(null, 1, 1);
        assertEquals("5,9", ConstantStrings.serviceTypeIdarray);
        // Unticking both items leaves an empty string rather than a stray comma.
        listView.performItemClick(null, 0, 0);
        listView.performItemClick(null, 1, 1);
        assertEquals("", ConstantStrings.serviceTypeIdarray);
    }
}
