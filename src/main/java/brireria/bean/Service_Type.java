package brireria.bean;

/**
 * The id is a String like the name, so numeric lookups must parse it. Serializable, so a list of
 * them can be kept in a fragment's arguments.
 */
public class Service_Type implements java.io.Serializable {

String id;
    String services_type_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServices_type_name() {
        return services_type_name;
    }

    public void setServices_type_name(String services_type_name) {
        this.services_type_name = services_type_name;
    }
}
