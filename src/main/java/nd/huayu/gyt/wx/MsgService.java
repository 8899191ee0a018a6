/*
 * Declares how an incoming text message is stored with its robot answer and how XML replies of
 * text, image, voice or video type are built.
 */
package nd.huayu.gyt.wx;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public interface MsgService {
    public BTextMsg addTextMsg(Map textMap) throws UnsupportedEncodingException;

    public String msgReturnText(Map map,String content);

    public String msgReturnImage(Map map,String mediaId);

    public String msgReturnVoice(Map map,String mediaId);

    public String msgReturnVideo(Map map,String mediaId);


}
