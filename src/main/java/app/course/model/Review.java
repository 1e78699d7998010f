/*
 * Holds one review as six strings set in argument order; rating stays as the text it was given.
 */
package app.course.model;

public class Review {

    public Review(String userName, String userImage, String text, String rating, String date, String image) {
        this.userName=userName;
        this.userImage=userImage;
        this.text=text;
        this.rating=rating;
        this.date=date;
        this.image=image;
    }

    public String userName, userImage, text, rating, date, image;
}
