/*
 * Inflates each file found in the app's src/main/res/layout directory under Robolectric with a
 * Holo Light theme. The test fails, naming the layout, if inflation returns null, and it fails on
 * any exception inflation throws. The path is relative to the working directory, so the test must
 * run from the module's root.
 */
package brireria;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zenritro.eventmanager.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Every layout inflates in the app's theme, custom views included. */
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(android.R.style.Theme_Holo_Light);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A parent lets each root's layout attributes resolve; false keeps the inflated view
        // detached from it.
        FrameLayout parent = new FrameLayout(activity);
        // The app's own layouts; R.layout also holds the pull-to-refresh library's.
        for (String file : new File("src/main/res/layout").list()) {
            // Drops the four characters of ".xml", so "row_item.xml" becomes "row_item".
            String name = file.substring(0, file.length() - 4);
            // Reflection finds the R.layout field with the file's name. A file with no such field
            // throws NoSuchFieldException, which fails the test.
            assertNotNull(name, inflater.inflate(R.layout.class.getField(name).getInt(null), parent, false));
        }
    }
}
