/*
 * Holds one string, stored and returned unchanged with no parsing.
 */
package brireria.bean;

public class SaveCart {

private String jsonString;

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String json) {
        this.jsonString = json;
    }
}
