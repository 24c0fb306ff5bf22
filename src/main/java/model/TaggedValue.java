/*
 * A plain holder pairing a name with an int count; both fields are public and mutable.
 */
package model;

public class TaggedValue {

    public String name;

    public int count;

    public TaggedValue(String name, int count) {
        this.name = name;
        this.count = count;
    }

}
