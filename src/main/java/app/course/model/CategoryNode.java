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
     * imageUrl is dropped. slug and position stay unset.
     */
    public CategoryNode(String name, int depth, int order, boolean isLeaf, String imageUrl, ArrayList<CategoryNode> children) {

        this.name = name;
        this.depth = depth;
        this.order = order;
        this.isLeaf = isLeaf;
        this.children = children;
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
