/*
 * Holds one occasion as four strings: its id, name, active flag and order. Each starts null and
 * takes any value without checks.
 */
package brireria.bean;

public class EventsItem {

    String occasion_id;
    String occasion_name;
    String occasion_active;
    /**
     * The order is text, so a string sort puts "10" before "9"; parse it to order occasions
     * numerically.
     */
    String occasion_order;

    public String getOccasion_id() {
        return occasion_id;
    }

    public void setOccasion_id(String occasion_id) {
        this.occasion_id = occasion_id;
    }

    public String getOccasion_name() {
        return occasion_name;
    }

    public void setOccasion_name(String occasion_name) {
        this.occasion_name = occasion_name;
    }

    public void setOccasion_active(String occasion_active) {
        this.occasion_active = occasion_active;
    }

    public void setOccasion_order(String occasion_order) {
        this.occasion_order = occasion_order;
    }
}
