/*
 * Voice reply: the common header plus a Voice element wrapping the MediaId.
 */
package nd.huayu.gyt.wx;

public class MsgVoice extends MsgBase{

    private Voice Voice;

    public void setVoice(Voice voice) {
        Voice = voice;
    }
}
