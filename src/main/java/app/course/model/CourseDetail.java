package app.course.model;

import java.util.ArrayList;

public class CourseDetail {
	
	/**
	 * The category argument is stored in lastUpdate, not in categories.
	 */
	public CourseDetail(int category, String title) {
		this.lastUpdate = category;
		this.title = title;
	}

    public int lastUpdate;
    public int categories;
    public String isWishlist;
    public String title;
    public String language;
    public String freeDemoUrl;
    public String demoVideo;
    public String coursePrice;
    public String courseDesc;
    public String courseGoal;
    public String courseCreated;
    public String coursePoint;
    public String courseCategory;
	
	public ArrayList<String> metaList;
	
	public ArrayList<String> subCatList;
	
	public ArrayList<String> relatedReviewList;
	
	public String endTime, endDate;

	/**
	 * The lastUpdate and categories arguments go into the matching int fields. Any list passed in
	 * is stored by reference, not copied.
	 */
	public CourseDetail(int lastUpdate,
						int categories,
						String title,
						String language,
						String freeDemoUrl,
						String demoVideo,
						String courseDesc,
						String courseGoal,
						String coursePoint,
						String courseCategory,
						ArrayList<String> subCatList,
						ArrayList<String> metaList,
						String endTime,
						String endDate,
						ArrayList<String> relatedReviewList,
						String isWishlist,
						String coursePrice,
						String courseCreated) {
		this.lastUpdate = lastUpdate;
		this.title = title;
		this.categories = categories;
		this.courseDesc = courseDesc;
		this.courseGoal = courseGoal;
		this.isWishlist = isWishlist;
		this.freeDemoUrl = freeDemoUrl;
		this.demoVideo = demoVideo;
		this.coursePrice = coursePrice;
		this.courseCategory = courseCategory;
		this.subCatList = subCatList;
		this.metaList = metaList;
		this.language = language;
		this.coursePoint = coursePoint;
		this.relatedReviewList = relatedReviewList;
		this.endTime = endTime;
		this.endDate = endDate;
		this.courseCreated = courseCreated;
	}
}
