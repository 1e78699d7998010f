/*
 * Holds one package offer as six public strings.
 */
package app.course.model;

public class PackagePlan {

    public String type;
    public String name;
    public String description;
    public String currency;
    public String price;
    public String packageId;

    /**
     * Leaves every field null, to be set afterwards.
     */
    public PackagePlan() {
    }

    /**
     * packageId comes before price here, the reverse of the field order, so callers must pass them
     * in this argument order.
     */
    public PackagePlan(String type, String name, String description, String currency, String packageId, String price) {
        this.type = type;
        this.name = name;
        this.description = description;
        this.currency = currency;
        this.price = price;
        this.packageId = packageId;
    }
}
