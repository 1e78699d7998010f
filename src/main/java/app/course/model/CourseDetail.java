package app.course.model;

import java.util.ArrayList;

public class CourseDetail {
	
	public CourseDetail(int sectionCount, String title) {
		this.sectionCount = sectionCount;
		this.title = title;
	}

    public int sectionCount;
    public int lessonCount;
    public String shareUrl;
    public String title;
    public String description;
    public String lastPosition;
    public String imageUrl;
    public String status;
    public String intro;
    public String price;
    public String level;
    public String category;
    public String author;
	
	public ArrayList<String> tags;
	
	public ArrayList<String> sections;
	
	public ArrayList<String> reviews;
	
	public String language, rating;

	/**
	 * The sectionCount and lessonCount arguments go into the matching int fields. Any list passed in
	 * is stored by reference, not copied.
	 */
	public CourseDetail(int sectionCount,
						int lessonCount,
						String title,
						String description,
						String lastPosition,
						String imageUrl,
						String intro,
						String price,
						String category,
						String author,
						ArrayList<String> sections,
						ArrayList<String> tags,
						String language,
						String rating,
						ArrayList<String> reviews,
						String shareUrl,
						String status,
						String level) {
		this.sectionCount = sectionCount;
		this.title = title;
		this.lessonCount = lessonCount;
		this.intro = intro;
		this.price = price;
		this.shareUrl = shareUrl;
		this.lastPosition = lastPosition;
		this.imageUrl = imageUrl;
		this.status = status;
		this.author = author;
		this.sections = sections;
		this.tags = tags;
		this.description = description;
		this.category = category;
		this.reviews = reviews;
		this.language = language;
		this.rating = rating;
		this.level = level;
	}
}
