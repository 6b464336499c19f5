/*
 * Holds a title, message, type and several ids and names, each through a getter and setter that
 * store and return the value unchanged; quoteId and spaceid are ints while every other field is a
 * string.
 */
package brireria.bean;

public class PushItem {

String title;
    String message;
    String type;
    /**
     * mid and user_name have no checks, so either may stay null when never set.
     */
    String mid;
    String user_name;

    /**
     * These ints default to 0 rather than null, so an unset id cannot be told apart from a real 0.
     */
    int quoteId;
    int spaceid;

    String user_one;
    /**
     * Unlike spaceid, venue_id is kept as a string, so mixing the two needs a conversion.
     */
    String venue_id;

    String vmsgid;

    public String getVmsgid() {
        return vmsgid;
    }

    public void setVmsgid(String vmsgid) {
        this.vmsgid = vmsgid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(int quoteId) {
        this.quoteId = quoteId;
    }

    public int getSpaceid() {
        return spaceid;
    }

    public void setSpaceid(int spaceid) {
        this.spaceid = spaceid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser_one() {
        return user_one;
    }

    public void setUser_one(String user_one) {
        this.user_one = user_one;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getVenue_id() {
        return venue_id;
    }

    public void setVenue_id(String venue_id) {
        this.venue_id = venue_id;
    }
}
