package app.course.model;

public class ResourceLink {

    public ResourceLink(String id, String name, String url, String type, String size, String image) {
        this.id=id;
        this.name=name;
        this.url=url;
        this.type=type;
        this.size=size;
        this.image=image;
    }

    public String id, name, url, type, size, image;
}
