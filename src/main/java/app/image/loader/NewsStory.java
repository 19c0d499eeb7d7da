/*
 * Holds one report as public fields that the constructor copies from its arguments, storing
 * thumbUrl as image, tweet as id and name as user.
 */
package app.image.loader;

/**
 * One storm report from the social feed, built from its nine lines.
 */
public class NewsStory {
    public String user;
    public String title;
    public String time;
    public String image;
    public String id;
    /**
     * Boxed, so either coordinate may be null.
     */
    public Float latitude;
    public Float longitude;
    public String username;

    public NewsStory(String name, String title, String time, String mediaUrl, String thumbUrl, String tweet,
                     Float latitude, Float longitude, String username) {
        this.user = name;
        this.title = title;
        this.time = time;
        this.image = thumbUrl;
        this.id = tweet;
        this.latitude = latitude;
        this.longitude = longitude;
        this.username = username;
    }
}
