package host;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: the phone's geocoder, which Robolectric leaves without an answer. It knows the places
 * of stubs/places.tsv (address, latitude and longitude, tab-separated); an address that it does not know
 * gives no result, as a real geocoder does. robolectric.properties registers it for the start and the tests.
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {

	@Implementation
	protected void getFromLocationName(String name, int max, double lowerLeftLatitude, double lowerLeftLongitude,
			double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
		List<Address> found = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(Paths.get("stubs/places.tsv"))) {
				String[] place = line.split("\t");
				if (place[0].equals(name) && found.size() < max) {
					Address address = new Address(Locale.getDefault());
					address.setAddressLine(0, name);
					address.setLatitude(Double.parseDouble(place[1]));
					address.setLongitude(Double.parseDouble(place[2]));
					found.add(address);
				}
			}
		} catch (IOException e) {
			listener.onError(e.toString());
			return;
		}
		listener.onGeocode(found);
	}
}
