package app.course.model;

import java.util.ArrayList;

public class CategoryNode {
    public String name;
    public String slug;
    public int position;
    public boolean isLeaf;
    public int depth;
    public int order;
    public ArrayList<CategoryNode> children;


    /**
     * locked is stored as order and last as isLeaf. imageUrl is dropped. slug and position stay
     * unset.
     */
    public CategoryNode(String name, int depth, int locked, boolean last, String imageUrl, ArrayList<CategoryNode> node) {

        this.name = name;
        this.depth = depth;
        this.order = locked;
        this.isLeaf = last;
        this.children = node;
    }

    /**
     * This form leaves depth, order and children unset, so children stays null.
     */
    public CategoryNode(String slug, int position, boolean isLeaf, String name) {
        this.slug = slug;
        this.position = position;
        this.isLeaf = isLeaf;
        this.name = name;
    }
}
