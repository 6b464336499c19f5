/*
 * Pairs a field with its value as two strings, both null until set, and accepts any value without
 * checks.
 */
package brireria.bean;

public class BudgetItem {

    String value;
    String field;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
