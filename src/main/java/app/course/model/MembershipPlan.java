package app.course.model;

public class MembershipPlan {

    /**
     * Only membershipId, name, description, price and status are stored. membershipType and
     * subId are dropped.
     */
    public MembershipPlan(String membershipType, String membershipId, String name, String description, String subId, String price, String status) {
        this.membershipId = membershipId;
        this.name = name;
        this.description = description;
        this.price = price;
        this.status = status;
    }

    public String membershipId;
    public String description;
    public String name;
    public String price;
    public String status;

    /**
     * Only status has a getter. It returns the raw string, so callers compare the text.
     */
    public String getStatus() {
        return status;
    }
}
