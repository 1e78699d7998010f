package app.course.model;

public class PlaybackPosition {

    public int count;
    public int position;
    public String label;

    /**
     * isLiked is dropped and count stays 0. buffer goes into position.
     */
    public PlaybackPosition(int buffer, String duration, String isLiked) {
        this.position = buffer;
        this.label = duration;
    }

    /**
     * The names are swapped: count goes into position and buffer into count. isSponsored is
     * dropped.
     */
    public PlaybackPosition(int count, String duration, String isSponsored, int buffer) {
        this.position = count;
        this.label = duration;
        this.count = buffer;
    }
}
