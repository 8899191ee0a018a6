/*
 * MediaId holder that a voice reply nests as its Voice element.
 */
package nd.huayu.gyt.wx;

public class Voice {

    private String MediaId;

    public void setMediaId(String mediaId) {
        MediaId = mediaId;
    }
}
