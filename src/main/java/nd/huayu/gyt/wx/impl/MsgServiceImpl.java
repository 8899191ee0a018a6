/*
 * Stores each incoming text message with an answer fetched from the Tuling robot API, and builds
 * the XML reply documents for text, image, voice and video messages. addTextMsg reads the parsed
 * message map, calls tuLing123 for the answer and inserts the record through mDao. The four
 * msgReturn methods fill a message bean with sender and receiver swapped, then serialize it with
 * the single static xStream, aliasing the bean's class to the root element xml. Each serialization
 * locks xStream, because the alias is set on that shared instance just before toXML.
 */
package nd.huayu.gyt.wx.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.core.util.QuickWriter;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Map;

import nd.huayu.gyt.persist.PTextMsg;
import nd.huayu.gyt.util.HttpClient;
import nd.huayu.gyt.wx.BTextMsg;
import nd.huayu.gyt.wx.Image;
import nd.huayu.gyt.wx.MsgImage;
import nd.huayu.gyt.wx.MsgService;
import nd.huayu.gyt.wx.MsgText;
import nd.huayu.gyt.wx.MsgVideo;
import nd.huayu.gyt.wx.MsgVoice;
import nd.huayu.gyt.wx.Video;
import nd.huayu.gyt.wx.Voice;
import nd.huayu.leaf.dao.MDao;
import nd.huayu.leaf.dao.UDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class MsgServiceImpl implements MsgService {

    @Autowired
    UDao uDao ;

    @Autowired
    MDao mDao ;

    /**
     * Base URL of the robot API; the default applies when the tuling.url property is unset.
     */
    @Value("${tuling.url:http://www.tuling123.com/openapi/api}")
    String tulingUrl ;


    @Override
    public BTextMsg addTextMsg(Map textMap) throws UnsupportedEncodingException {

        PTextMsg pTextMsg = new PTextMsg();
        // Seconds since the epoch, truncated to int; the message's own CreateTime is kept
        // separately in create_time.
        pTextMsg.add_time = (int) (System.currentTimeMillis()/1000);

        //保存收到文本消息
        pTextMsg.answer = "" ;
        pTextMsg.create_time = Integer.parseInt((String)textMap.get("CreateTime"));
        pTextMsg.content = (String)textMap.get("Content");
        pTextMsg.from_user_name = (String)textMap.get("FromUserName");
        pTextMsg.msg_id = (String)textMap.get("MsgId");


        //图灵 机器人接口，并且保存
        pTextMsg.answer = tuLing123(pTextMsg.content,pTextMsg.from_user_name);

        //保存到数据库
        boolean result = mDao.insert(pTextMsg);

        if(!result){
            throw new RuntimeException("新增msg_text错误");
        }

        return new BTextMsgImpl(pTextMsg);
    }

    /**
     * Builds a query string from the key, the URL-encoded message text and the user id, sends it,
     * and turns the JSON reply into one string chosen by its code field; codes not handled below
     * yield the fixed fallback text.
     */
    public String tuLing123(String msg,String fromUserId) throws UnsupportedEncodingException {

        //使用图灵调用
        String url = tulingUrl ;
        url += "?key=YOUR_TULING_API_KEY";
        //info：必须 ,发给机器人的内容
        url += "&info=" + URLEncoder.encode(msg,"UTF-8");
        //userid:必须, 用户唯一标识
        url += "&userid=" + fromUserId ;


        String retData = "" ;

        // A failed request throws, with the IOException as its cause.
        try {
            retData = HttpClient.request(url,"","application/json","","post");
        } catch (IOException e) {
            throw new RuntimeException("tuling : 请求失败", e);
        }

        System.out.println("----------------");
        System.out.println("tuling 回复："+retData);

        // A reply that parses to no object is treated as a failure rather than answered with the
        // fallback.
        JSONObject retJson = JSON.parseObject(retData);

        if(retJson == null)
            throw new RuntimeException("tuling : 不知道你在说神马");

        //图灵回复的信息吗，具体情况为参考不同的code解析
        String code = retJson.getString("code");
        //图灵回复的文本
        String text = retJson.getString("text");


        // A reply without code gives null here, and a switch on a null String throws
        // NullPointerException.
        switch (code){
            // 文本类
            case "100000" :
                return text;
            // 图文链接类
            case "200000" :
                // Link replies append the url right after the text, with no separator.
                return text + retJson.getString("url") ;

            // 新闻类
            case "302000" :
                String returnStr = "";

                //图灵回复，新闻类才输出的
                JSONArray listArr = retJson.getJSONArray("list");
                // Each item adds its article then its detailurl, so text T with items
                // (A1,U1),(A2,U2) returns T+A1+U1+A2+U2.
                for (Object la:listArr) {
                    // Elements are re-parsed from their string form so each one can be read as a
                    // JSONObject.
                    JSONObject laTemp = JSON.parseObject(la.toString());
                    String laTempDetailurl = laTemp.getString("detailurl");
                    String laTempArticle = laTemp.getString("article");
                    returnStr += laTempArticle + laTempDetailurl;
                }
                return text + returnStr ;

            //手机端菜单
            case "308000" :
                String returnStrMenu = "";
                //图灵回复，菜单类才输出的
                JSONArray listArrMenu = retJson.getJSONArray("list");
                // Menu items are joined the same way as news, using name in place of article.
                for (Object la:listArrMenu) {
                    JSONObject laTemp = JSON.parseObject(la.toString());
                    String laTempDetailurl = laTemp.getString("detailurl");
                    String laTempName = laTemp.getString("name");
                    returnStrMenu += laTempName + laTempDetailurl;
                }
                return text + returnStrMenu ;

        }
        return "tuling : 不能回答";
    }

    @Override
    public String msgReturnText(Map map,String msg){
        MsgText msgText  = new MsgText();
        // The reply goes back to the sender, so the incoming FromUserName and ToUserName swap
        // places.
        msgText.setToUserName((String)map.get("FromUserName"));
        msgText.setFromUserName((String)map.get("ToUserName"));
        // CreateTime is copied from the incoming message, not taken from the clock.
        msgText.setCreateTime(Integer.parseInt((String)map.get("CreateTime")));
        msgText.setMsgType("text");
        msgText.setContent(msg);
        // alias changes the shared static xStream, so setting it and serializing happen under one
        // lock; otherwise another thread could change the root alias between the two calls.
        synchronized (xStream) {
            xStream.alias("xml", msgText.getClass());
            return xStream.toXML(msgText);
        }
    }

    @Override
    public String msgReturnImage(Map map,String mediaId){
        //         <xml>
        //  <ToUserName><![CDATA[toUser]]></ToUserName>
        //  <FromUserName><![CDATA[fromUser]]></FromUserName>
        //  <CreateTime>12345678</CreateTime>
        //  <MsgType><![CDATA[image]]></MsgType>
        //  <Image>
        //    <MediaId><![CDATA[media_id]]></MediaId>
        //  </Image>
        //</xml>
        Image image  = new Image();
        image.setMediaId(mediaId);

        MsgImage msgImage = new MsgImage();
        msgImage.setToUserName((String)map.get("FromUserName"));
        msgImage.setFromUserName((String)map.get("ToUserName"));
        msgImage.setCreateTime(Integer.parseInt((String)map.get("CreateTime")));
        // MsgType selects the reply kind; the Image child carries only the media id.
        msgImage.setMsgType("image");
        msgImage.setImage(image);
        synchronized (xStream) {
            xStream.alias("xml", msgImage.getClass());
            return xStream.toXML(msgImage);
        }
    }

    @Override
    public String msgReturnVoice(Map map,String mediaId){
        Voice voice  = new Voice();
        voice.setMediaId(mediaId);

        MsgVoice msgVoice = new MsgVoice();
        msgVoice.setToUserName((String)map.get("FromUserName"));
        msgVoice.setFromUserName((String)map.get("ToUserName"));
        msgVoice.setCreateTime(Integer.parseInt((String)map.get("CreateTime")));
        msgVoice.setMsgType("voice");
        msgVoice.setVoice(voice);
        synchronized (xStream) {
            xStream.alias("xml", msgVoice.getClass());
            return xStream.toXML(msgVoice);
        }
    }

    @Override
    public String msgReturnVideo(Map map,String mediaId) {
        //                <xml>
        //<ToUserName><![CDATA[toUser]]></ToUserName>
        //<FromUserName><![CDATA[fromUser]]></FromUserName>
        //<CreateTime>12345678</CreateTime>
        //<MsgType><![CDATA[video]]></MsgType>
        //<Video>
        //<MediaId><![CDATA[media_id]]></MediaId>
        //<Title><![CDATA[title]]></Title>
        //<Description><![CDATA[description]]></Description>
        //</Video>
        //</xml>
        Video video  = new Video();
        video.setMediaId(mediaId);
        // Title and description are fixed strings; only the media id comes from the caller.
        video.setTitle("返回的视频标题");
        video.setDescription("返回的视频描述");

        MsgVideo msgVideo = new MsgVideo();
        msgVideo.setToUserName((String)map.get("FromUserName"));
        msgVideo.setFromUserName((String)map.get("ToUserName"));
        msgVideo.setCreateTime(Integer.parseInt((String)map.get("CreateTime")));
        msgVideo.setMsgType("video");
        msgVideo.setVideo(video);
        synchronized (xStream) {
            xStream.alias("xml", msgVideo.getClass());
            return xStream.toXML(msgVideo);
        }
    }


    /**
     * Shared by all replies; its writer wraps element text in CDATA unless the element opened last
     * is CreateTime or Image.
     */
    public static XStream xStream = new XStream(new XppDriver() {

        @Override
        public HierarchicalStreamWriter createWriter(Writer out) {

            return new PrettyPrintWriter(out) {

                // Holds the decision for the element opened last; writeText applies it to any text
                // that follows.
                boolean raw = true;

                @SuppressWarnings("rawtypes")
                @Override
                public void startNode(String name, Class clazz) {

                    super.startNode(name, clazz);
                    // Re-evaluated on every opened element, so a child such as MediaId inside
                    // Image resets it and is written as CDATA again.
                    raw = "CreateTime".equals(name)||"Image".equals(name);

                }

                protected void writeText(QuickWriter writer, String text) {

                    if (raw) {
                        writer.write(text);
                    } else {
                        // Any ]]> in the text is split across two CDATA sections so it cannot end
                        // the section early: a]]>b becomes <![CDATA[a]]]]><![CDATA[>b]]>.
                        writer.write("<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>");
                    }

                }

            };

        }

    });


}
