/*
 * Serves both picker lists of the question form: category rows read categoryId, sub-category rows
 * read subCategoryId, and each row shows name.
 */
package app.course.model;

public class QuestionCategory {

    /**
     * 0 unless the four-argument constructor sets it.
     */
    public int subCategoryId;
    public int categoryId;
    public String name;

    /**
     * slug is dropped and subCategoryId stays 0.
     */
    public QuestionCategory(int categoryId, String name, String slug) {
        this.categoryId = categoryId;
        this.name = name;
    }

    /**
     * slug is dropped.
     */
    public QuestionCategory(int categoryId, String name, String slug, int subCategoryId) {
        this.categoryId = categoryId;
        this.name = name;
        this.subCategoryId = subCategoryId;
    }
}
