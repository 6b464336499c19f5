/*
 * One venue entry: id, name, creation value and a short message, each a string with a getter and a
 * setter. Nothing is parsed, so created_on stays exactly the text it was given.
 */
package brireria.bean;

public class VenueItem {

    String venue_id;
    String venue_name;
    String created_on;
    String short_message;

    public String getVenue_id() {
        return venue_id;
    }

    public void setVenue_id(String venue_id) {
        this.venue_id = venue_id;
    }

    public String getVenue_name() {
        return venue_name;
    }

    public void setVenue_name(String venue_name) {
        this.venue_name = venue_name;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getShort_message() {
        return short_message;
    }

    public void setShort_message(String short_message) {
        this.short_message = short_message;
    }
}
