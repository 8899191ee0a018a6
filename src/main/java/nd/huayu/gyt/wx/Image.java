/*
 * MediaId holder that an image reply nests as its Image element.
 */
package nd.huayu.gyt.wx;

public class Image {

    private String MediaId;

    public void setMediaId(String mediaId) {
        MediaId = mediaId;
    }
}
