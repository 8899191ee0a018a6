/*
 * Reply message bean that adds a Video payload to MsgBase.
 */
package nd.huayu.gyt.wx;

public class MsgVideo extends MsgBase{

    private Video Video;

    public Video getVideo() {
        return Video;
    }

    public void setVideo(Video video) {
        Video = video;
    }
}
