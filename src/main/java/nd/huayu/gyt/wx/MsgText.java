/*
 * Text reply: the common header plus a Content element holding the answer.
 */
package nd.huayu.gyt.wx;

public class MsgText extends MsgBase{

    private String Content;

    public void setContent(String content) {
        Content = content;
    }
}
