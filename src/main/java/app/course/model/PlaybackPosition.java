package app.course.model;

public class PlaybackPosition {

    public int count;
    public int position;
    public String label;

    /**
     * isLiked is dropped and count stays 0.
     */
    public PlaybackPosition(int position, String label, String isLiked) {
        this.position = position;
        this.label = label;
    }

    /**
     * isSponsored is dropped.
     */
    public PlaybackPosition(int position, String label, String isSponsored, int count) {
        this.position = position;
        this.label = label;
        this.count = count;
    }
}
