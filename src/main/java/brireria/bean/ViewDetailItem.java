/*
 * Holds one detail record: ids, a full space name, price and remarks, three status strings, and
 * two lists, one of ContactItem and one of PackagesItem. Every member is a getter or setter that
 * passes its field through, so the class keeps no rule tying the fields together.
 */
package brireria.bean;

import java.util.ArrayList;

public class ViewDetailItem {

String id;
    String venue_id;
    String space_id;
    String fullspacename;
    /**
     * Null until setContact_info runs; the getter returns this same list, so changes made through
     * it show in this object.
     */
    ArrayList<ContactItem> contact_info;

    /**
     * The price is text and, like the price in PackagesItem, must be parsed before any arithmetic.
     */
    String final_price;
    String remarks;

    /**
     * Each PackagesItem may carry its own list of Files_Item, so this field is the top of a nested
     * structure.
     */
    ArrayList<PackagesItem> packagesItems;

    /**
     * The three status values are free strings with no allowed set enforced here, so callers must
     * agree on their meaning.
     */
    String quote_req_flag;
    String lead_accept;
    String venue_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLead_accept() {
        return lead_accept;
    }

    public void setLead_accept(String lead_accept) {
        this.lead_accept = lead_accept;
    }

    public String getQuote_req_flag() {
        return quote_req_flag;
    }

    public void setQuote_req_flag(String quote_req_flag) {
        this.quote_req_flag = quote_req_flag;
    }

    public String getVenue_status() {
        return venue_status;
    }

    public void setVenue_status(String venue_status) {
        this.venue_status = venue_status;
    }

    public String getSpace_id() {
        return space_id;
    }

    public void setSpace_id(String space_id) {
        this.space_id = space_id;
    }

    public String getFullspacename() {
        return fullspacename;
    }

    public void setFullspacename(String fullspacename) {
        this.fullspacename = fullspacename;
    }

    public ArrayList<ContactItem> getContact_info() {
        return contact_info;
    }

    public void setContact_info(ArrayList<ContactItem> contact_info) {
        this.contact_info = contact_info;
    }

    public String getFinal_price() {
        return final_price;
    }

    public void setFinal_price(String final_price) {
        this.final_price = final_price;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getVenue_id() {
        return venue_id;
    }

    public void setVenue_id(String venue_id) {
        this.venue_id = venue_id;
    }

    public ArrayList<PackagesItem> getPackagesItems() {
        return packagesItems;
    }

    public void setPackagesItems(ArrayList<PackagesItem> packagesItems) {
        this.packagesItems = packagesItems;
    }
}
