/*
 * Holds one space found by a venue search, with every value kept as a string: space id, name,
 * address, minimum price, capacity, city, locality, the venue's name and an image value. Each
 * setter stores its argument as given and each getter returns it unchanged, with no parsing or
 * checks. venue_id and space_name have setters but no getters, so they can be written but not read
 * back through this class.
 */
package brireria.bean;

public class FindVenuesItem {

    String space_id;
    String venue_id;
    String space_name;
    String space_address;
    /**
     * Kept as text, like space_capacity below, so any arithmetic or sorting on it must parse it
     * first.
     */
    String space_min_price;
    String space_capacity;
    String city;
    String locality;
    String venue_name;
    String image;

    public String getSpace_id() {
        return space_id;
    }

    public void setSpace_id(String space_id) {
        this.space_id = space_id;
    }

    public void setVenue_id(String venue_id) {
        this.venue_id = venue_id;
    }

    public void setSpace_name(String space_name) {
        this.space_name = space_name;
    }

    public String getSpace_address() {
        return space_address;
    }

    public void setSpace_address(String space_address) {
        this.space_address = space_address;
    }

    public String getSpace_min_price() {
        return space_min_price;
    }

    public void setSpace_min_price(String space_min_price) {
        this.space_min_price = space_min_price;
    }

    public String getSpace_capacity() {
        return space_capacity;
    }

    public void setSpace_capacity(String space_capacity) {
        this.space_capacity = space_capacity;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getVenue_name() {
        return venue_name;
    }

    public void setVenue_name(String venue_name) {
        this.venue_name = venue_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
