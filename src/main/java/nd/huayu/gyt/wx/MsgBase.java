/*
 * Header shared by every reply type; fields are named exactly like the reply's XML elements, and
 * with only setters they must be filled before the reply is written.
 */
package nd.huayu.gyt.wx;

public class MsgBase {

    private String ToUserName;

    private String FromUserName;

    private int CreateTime;

    private String MsgType;

    public void setToUserName(String toUserName) {
        ToUserName = toUserName;
    }

    public void setFromUserName(String fromUserName) {
        FromUserName = fromUserName;
    }

    public void setCreateTime(int createTime) {
        CreateTime = createTime;
    }

    public void setMsgType(String msgType) {
        MsgType = msgType;
    }
}
