/*
 * A venue's id and name as strings, each stored and returned unchanged, with no other state.
 */
package brireria.bean;

public class VenuesListItem {

    String venue_id;
    String venue_name;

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
}
