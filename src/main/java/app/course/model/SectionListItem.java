/*
 * One row of a sectioned list, told apart by viewType. The two-argument constructor sets only
 * viewType and title, and the long one sets every field.
 */
package app.course.model;

import java.util.ArrayList;

public class SectionListItem {
	
	/**
	 * Every other field stays null, and lectureNumber stays 0.
	 */
	public SectionListItem(int viewType, String title) {
		this.viewType = viewType;
		this.title = title;
	}

    public int viewType;
    public int lectureNumber;
    public String youtubeId;
    public String title;
    public String status;
    public String lastPosition;
    public String lectureId;
    public String youtubeDownloadId;
    public String url;
    public String type;
    public String youtubePlayLink;
    public String duration;
    public String content;
	
	/**
	 * resourceNames, resourceLinks and resourceIsLink are set independently; nothing here ties
	 * their lengths together.
	 */
	public ArrayList<String> resourceNames;
	
	public ArrayList<String> resourceLinks;
	
	public ArrayList<String> resourceIsLink;
	
	public String lectureOrder, sectionId;

	/**
	 * The viewType and lectureNumber arguments go into the matching int fields. Any list passed in
	 * is stored by reference, not copied.
	 */
	public SectionListItem(int viewType,
						int lectureNumber,
						String title,
						String status,
						String lastPosition,
						String lectureId,
						String url,
						String type,
						String duration,
						String content,
						ArrayList<String> resourceLinks,
						ArrayList<String> resourceNames,
						String lectureOrder,
						String sectionId,
						ArrayList<String> resourceIsLink,
						String youtubeId,
						String youtubeDownloadId,
						String youtubePlayLink) {
		// In the argument list resourceLinks comes before resourceNames, the reverse of the field
		// order, so callers must keep that order.
		this.viewType = viewType;
		this.title = title;
		this.lectureNumber = lectureNumber;
		this.url = url;
		this.type = type;
		this.youtubeId = youtubeId;
		this.lastPosition = lastPosition;
		this.lectureId = lectureId;
		this.youtubeDownloadId = youtubeDownloadId;
		this.content = content;
		this.resourceLinks = resourceLinks;
		this.resourceNames = resourceNames;
		this.status = status;
		this.duration = duration;
		this.resourceIsLink = resourceIsLink;
		this.lectureOrder = lectureOrder;
		this.sectionId = sectionId;
		this.youtubePlayLink = youtubePlayLink;
	}
}
