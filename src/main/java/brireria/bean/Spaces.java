/*
 * Holds a single string value, null until setSpace stores it.
 */
package brireria.bean;

public class Spaces {

String space;

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }
}
