/*
 * Handles XML messages POSTed to /wx: flattens the root's child elements into a tag-to-text map,
 * then picks a reply by MsgType and hands the map to MsgService to build the reply XML. Text
 * messages are first saved together with their robot answer, and that answer becomes the reply.
 */
package nd.huayu.gyt.wx;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 接收消息：读 <xml> 的顶层元素，按 MsgType 回复 XML
 */
@RestController
public class WxController {

    @Autowired
    MsgService msgService ;

    @PostMapping(value = "/wx", produces = "application/xml;charset=UTF-8")
    public String wx(@RequestBody String body) throws Exception {
        Map<String, String> map = new HashMap<>();
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(body))).getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Only element children are kept, so whitespace text nodes are skipped; a repeated tag
            // keeps its last text, and getTextContent joins the text of any nested elements.
            if (nodes.item(i) instanceof Element e) {
                map.put(e.getTagName(), e.getTextContent());
            }
        }
        // A missing MsgType maps to the empty string, so it and any unlisted type fall through to
        // an empty response body.
        switch (map.getOrDefault("MsgType", "")) {
            case "text":
                // addTextMsg has to run before the reply is built, since the reply text is the
                // answer it returns; the test shows this call both asks Tuling and saves the row.
                return msgService.msgReturnText(map, msgService.addTextMsg(map).getAnswer());
            case "image":
                return msgService.msgReturnImage(map, map.get("MediaId"));
            case "voice":
                return msgService.msgReturnVoice(map, map.get("MediaId"));
            case "video":
                return msgService.msgReturnVideo(map, map.get("MediaId"));
        }
        return "";
    }
}
