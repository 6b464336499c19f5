/*
 * Carries five string values of one message entry through paired getters and setters that store
 * and return them unchanged, with no validation.
 */
package brireria.bean;

public class AdminMessageItem {

/**
 * Fields are package-private with no initializer, so each reads null until set; created_on stays
 * raw text and is never parsed here.
 */
String user_one;
    String type;
    String user_two;
    String venues_messages_detail;
    String created_on;

    public String getUser_one() {
        return user_one;
    }

    public void setUser_one(String user_one) {
        this.user_one = user_one;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
}
