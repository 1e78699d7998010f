package app.course.model;

public class KeyValuePair {

    public String key, value;

    /**
     * The isSelected argument is never stored.
     */
    public KeyValuePair(String key, String value, String isSelected) {
        this.key = key;
        this.value = value;
    }
}
