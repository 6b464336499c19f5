/*
 * Holds one feed notification as strings, plus a list of Spaces. The message, title, type, time
 * and quote request id can be read back. created_on, feed_id, updated_on, user_id and the space
 * list have setters only.
 */
package brireria.bean;

import java.util.ArrayList;

public class NotificationItem {

    String created_on;
    String feed_id;
    String feed_message;
    String feed_title;
    String feed_type;
    String updated_on;
    String user_id;
    String time;
    String quote_req_id;
    /**
     * setSpaceList keeps the caller's list itself, not a copy, so later changes the caller makes
     * to that list show here too.
     */
    ArrayList<Spaces> spaceList;

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getFeed_message() {
        return feed_message;
    }

    public void setFeed_message(String feed_message) {
        this.feed_message = feed_message;
    }

    public String getFeed_title() {
        return feed_title;
    }

    public void setFeed_title(String feed_title) {
        this.feed_title = feed_title;
    }

    public String getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(String feed_type) {
        this.feed_type = feed_type;
    }

    public void setUpdated_on(String updated_on) {
        this.updated_on = updated_on;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getQuote_req_id() {
        return quote_req_id;
    }

    public void setQuote_req_id(String quote_req_id) {
        this.quote_req_id = quote_req_id;
    }

    public void setSpaceList(ArrayList<Spaces> spaceList) {
        this.spaceList = spaceList;
    }
}
