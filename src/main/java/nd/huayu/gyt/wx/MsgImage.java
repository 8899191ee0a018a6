/*
 * Image reply: the common header plus an Image element wrapping the MediaId.
 */
package nd.huayu.gyt.wx;

public class MsgImage extends MsgBase{

    private Image Image;

    public void setImage(Image image) {
        Image = image;
    }
}
