/*
 * Plain row object for msg_text, whose public fields MDao binds to the insert's columns.
 */
package nd.huayu.gyt.persist;

/**
 * 一行 msg_text：收到的文本消息和图灵的回复
 */
public class PTextMsg {

    public int add_time;

    public int create_time;

    public String answer;

    public String content;

    public String from_user_name;

    public String msg_id;
}
