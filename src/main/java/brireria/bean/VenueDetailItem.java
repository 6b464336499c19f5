/*
 * Holds nine string fields for one space entry, among them ids, capacity, minimum price, an image
 * name and location names, each exposed through a getter and setter that pass the value through
 * unchanged.
 */
package brireria.bean;

public class VenueDetailItem {

/**
 * Both ids are strings, so lookups by number must parse them; no field is initialized, so each
 * reads null until set.
 */
String space_id;
    String venue_id;
    /**
     * Capacity and minimum price are text, so sorting or filtering on them numerically needs
     * parsing and a plan for values that fail.
     */
    String space_capacity;
    String space_min_price;
    /**
     * Only an image name is stored; nothing here builds a path or address from it.
     */
    String image_name;
    String space_address;
    String city_name;
    String locality_name;
    String fullspacename;

    public String getSpace_id() {
        return space_id;
    }

    public void setSpace_id(String space_id) {
        this.space_id = space_id;
    }

    public String getVenue_id() {
        return venue_id;
    }

    public void setVenue_id(String venue_id) {
        this.venue_id = venue_id;
    }

    public String getSpace_capacity() {
        return space_capacity;
    }

    public void setSpace_capacity(String space_capacity) {
        this.space_capacity = space_capacity;
    }

    public String getSpace_min_price() {
        return space_min_price;
    }

    public void setSpace_min_price(String space_min_price) {
        this.space_min_price = space_min_price;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getSpace_address() {
        return space_address;
    }

    public void setSpace_address(String space_address) {
        this.space_address = space_address;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getLocality_name() {
        return locality_name;
    }

    public void setLocality_name(String locality_name) {
        this.locality_name = locality_name;
    }

    public String getFullspacename() {
        return fullspacename;
    }

    public void setFullspacename(String fullspacename) {
        this.fullspacename = fullspacename;
    }
}
