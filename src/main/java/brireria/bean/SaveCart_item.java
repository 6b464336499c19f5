/*
 * One saved cart entry: a space's id, name and image, each a string with a getter and a setter
 * that store and return it unchanged.
 */
package brireria.bean;

public class SaveCart_item {

    String space_id;
    String space_name;
    String space_image;

    public String getSpace_id() {
        return space_id;
    }

    public void setSpace_id(String space_id) {
        this.space_id = space_id;
    }

    public String getSpace_name() {
        return space_name;
    }

    public void setSpace_name(String space_name) {
        this.space_name = space_name;
    }

    public String getSpace_image() {
        return space_image;
    }

    public void setSpace_image(String space_image) {
        this.space_image = space_image;
    }
}
