/*
 * Spring Boot integration tests that post XML messages to /wx through MockMvc and compare the full
 * reply XML, with tuling.url pointed at an in-process HTTP server on a free port. That server
 * answers with the static tulingAnswer and records the query it was sent, so each test sets the
 * answer before sending and can check the query afterwards. The text test also reads the saved
 * msg_text row back through JdbcTemplate.
 */
package nd.huayu.gyt.wx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import nd.huayu.gyt.wx.impl.MsgServiceImpl;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class WxControllerTest {

    /** What the Tuling server in the test answers, and the query it was last asked with. */
    static String tulingAnswer;

    static String tulingQuery;

    @DynamicPropertySource
    static void tuling(DynamicPropertyRegistry registry) throws IOException {
        // Port 0 lets the system pick a free port; the property is registered before the context
        // starts, so the service is built with the local URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/openapi/api", exchange -> {
            tulingQuery = exchange.getRequestURI().getQuery();
            // Answers are written with single quotes for readability and turned into JSON double
            // quotes here; the static is read on each request, so setting it just before a call is
            // enough.
            byte[] body = tulingAnswer.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        registry.add("tuling.url", () -> "http://localhost:" + server.getAddress().getPort() + "/openapi/api");
    }

    @Autowired
    MockMvc mockMvc;

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Autowired
    MsgServiceImpl msgServiceImpl;

    /**
     * Posts a message from u1 to gh_1 with CreateTime 1700000000, the given MsgType and extra
     * elements, and decodes the body as UTF-8 so Chinese text compares correctly.
     */
    String send(String type, String rest) throws Exception {
        return mockMvc.perform(post("/wx").contentType(MediaType.TEXT_XML).content("<xml><ToUserName>gh_1</ToUserName>"
                        + "<FromUserName>u1</FromUserName><CreateTime>1700000000</CreateTime><MsgType>" + type + "</MsgType>" + rest + "</xml>"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /**
     * Expected reply layout: the To and From names are swapped, CreateTime is echoed, strings are
     * CDATA-wrapped, and each element sits on its own two-space-indented line.
     */
    static String reply(String type, String rest) {
        return "<xml>\n  <ToUserName><![CDATA[u1]]></ToUserName>\n  <FromUserName><![CDATA[gh_1]]></FromUserName>\n"
                + "  <CreateTime>1700000000</CreateTime>\n  <MsgType><![CDATA[" + type + "]]></MsgType>\n" + rest + "</xml>";
    }

    @Test
    void textIsSavedWithTheTulingAnswerAndAnswered() throws Exception {
        // A nanoTime-based id keeps this run's row apart from rows that other runs left in
        // msg_text.
        String msgId = "t" + System.nanoTime();
        tulingAnswer = "{'code':100000,'text':'你好，我是图灵'}";
        assertEquals(reply("text", "  <Content><![CDATA[你好，我是图灵]]></Content>\n"),
                send("text", "<Content>你好</Content><MsgId>" + msgId + "</MsgId>"));
        // getQuery returns the decoded query, so the Chinese info compares as plain text; userid
        // is the sender's FromUserName.
        assertEquals("key=YOUR_TULING_API_KEY&info=你好&userid=u1", tulingQuery);
        // concat_ws joins the stored columns with bars, checking content, answer, sender and
        // CreateTime in one query.
        assertEquals("你好|你好，我是图灵|u1|1700000000", jdbcTemplate.queryForObject(
                "select concat_ws('|', content, answer, from_user_name, create_time) from msg_text where msg_id = ?", String.class, msgId));
    }

    @Test
    void imageReply() throws Exception {
        assertEquals(reply("image", "  <Image>\n    <MediaId><![CDATA[m1]]></MediaId>\n  </Image>\n"),
                send("image", "<MediaId>m1</MediaId>"));
    }

    @Test
    void voiceReply() throws Exception {
        assertEquals(reply("voice", "  <Voice>\n    <MediaId><![CDATA[m1]]></MediaId>\n  </Voice>\n"),
                send("voice", "<MediaId>m1</MediaId>"));
    }

    @Test
    void videoReply() throws Exception {
        assertEquals(reply("video", "  <Video>\n    <MediaId><![CDATA[m1]]></MediaId>\n    <Title><![CDATA[返回的视频标题]]></Title>\n"
                        + "    <Description><![CDATA[返回的视频描述]]></Description>\n  </Video>\n"),
                send("video", "<MediaId>m1</MediaId>"));
    }

    /**
     * Calls tuLing123 directly with info hi and user u1, bypassing the controller, to test only
     * how answers are turned into text.
     */
    String tuLing(String answer) throws Exception {
        tulingAnswer = answer;
        return msgServiceImpl.tuLing123("hi", "u1");
    }

    @Test
    void tulingAnswerRules() throws Exception {
        // Per these cases, code 200000 appends url to text, 302000 appends each article and
        // detailurl, 308000 each name and detailurl, any other code gives a fixed refusal, and an
        // empty body throws a RuntimeException.
        assertEquals("看这里http://a", tuLing("{'code':200000,'text':'看这里','url':'http://a'}"));
        assertEquals("新闻n1http://d1n2http://d2", tuLing("{'code':302000,'text':'新闻','list':["
                + "{'article':'n1','detailurl':'http://d1'},{'article':'n2','detailurl':'http://d2'}]}"));
        assertEquals("菜单c1http://d1c2http://d2", tuLing("{'code':308000,'text':'菜单','list':["
                + "{'name':'c1','detailurl':'http://d1'},{'name':'c2','detailurl':'http://d2'}]}"));
        assertEquals("tuling : 不能回答", tuLing("{'code':40004,'text':'x'}"));
        assertThrows(RuntimeException.class, () -> tuLing(""));
    }
}
