/*
 * Holds the string fields of one quote request entry along with an occasion name and an options
 * string; every member is a getter or setter that passes its field through unchanged, with no link
 * or check between fields.
 */
package brireria.bean;

public class LeadItem {

    /**
     * Starts null like every field here, and the id stays a string, so numeric use needs parsing.
     */
    String quote_req_id;
    String quote_req_email;
    String quote_req_fname;
    String quote_req_contact;
    /**
     * Capacity is text, not a number, so comparisons or arithmetic on it require the caller to
     * parse it first and handle bad input.
     */
    String quote_req_capacity;

    String occasion_name;

    /**
     * The start date is raw text with no parsing or format check in this class.
     */
    String quote_req_start_date;
    String options;

    public String getOccasion_name() {
        return occasion_name;
    }

    public void setOccasion_name(String occasion_name) {
        this.occasion_name = occasion_name;
    }

    public String getQuote_req_id() {
        return quote_req_id;
    }

    public void setQuote_req_id(String quote_req_id) {
        this.quote_req_id = quote_req_id;
    }

    public String getQuote_req_capacity() {
        return quote_req_capacity;
    }

    public void setQuote_req_capacity(String quote_req_capacity) {
        this.quote_req_capacity = quote_req_capacity;
    }

    public String getQuote_req_email() {
        return quote_req_email;
    }

    public void setQuote_req_email(String quote_req_email) {
        this.quote_req_email = quote_req_email;
    }

    public String getQuote_req_fname() {
        return quote_req_fname;
    }

    public void setQuote_req_fname(String quote_req_fname) {
        this.quote_req_fname = quote_req_fname;
    }

    public String getQuote_req_contact() {
        return quote_req_contact;
    }

    public void setQuote_req_contact(String quote_req_contact) {
        this.quote_req_contact = quote_req_contact;
    }

    public String getQuote_req_start_date() {
        return quote_req_start_date;
    }

    public void setQuote_req_start_date(String quote_req_start_date) {
        this.quote_req_start_date = quote_req_start_date;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }
}
