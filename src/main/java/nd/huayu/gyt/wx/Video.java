/*
 * Video element of a reply: the MediaId plus Title and Description, which the test's video reply
 * fills with a set title and description.
 */
package nd.huayu.gyt.wx;

public class Video {

    private String MediaId;

    private String Title;

    private String Description;

    public void setMediaId(String mediaId) {
        MediaId = mediaId;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
