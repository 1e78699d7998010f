package app.course.model;

public class ResourceLink {

    /**
     * The parameter names are shifted: description goes into url, url into type and price into
     * size.
     */
    public ResourceLink(String id, String title, String description, String url, String price, String image) {
        this.id=id;
        this.name=title;
        this.url=description;
        this.type=url;
        this.size=price;
        this.image=image;
    }

    public String id, name, url, type, size, image;
}
