/*
 * Holds six string fields of one message entry, the same ones as AdminMessageItem plus venue_id,
 * each with a plain getter and setter.
 */
package brireria.bean;

public class ViewMessageItem {
    /**
     * No field is initialized or validated, so any may be null; created_on stays text and is never
     * parsed here.
     */
    String user_one;
    String user_two;
    String type;
    String venues_messages_detail;
    String created_on;
    /**
     * venue_id is the one field AdminMessageItem lacks, so converting between the two classes has
     * nothing to copy it from.
     */
    String venue_id;

    public String getUser_one() {
        return user_one;
    }

    public void setUser_one(String user_one) {
        this.user_one = user_one;
    }

    public String getUser_two() {
        return user_two;
    }

    public void setUser_two(String user_two) {
        this.user_two = user_two;
    }

    public String getVenues_messages_detail() {
        return venues_messages_detail;
    }

    public void setVenues_messages_detail(String venues_messages_detail) {
        this.venues_messages_detail = venues_messages_detail;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getVenue_id() {
        return venue_id;
    }

    public void setVenue_id(String venue_id) {
        this.venue_id = venue_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
