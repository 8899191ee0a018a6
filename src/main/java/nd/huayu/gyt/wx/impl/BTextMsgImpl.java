/*
 * Wraps a PTextMsg row so callers see only its answer; the row is stored without copying, so later
 * changes to it show through.
 */
package nd.huayu.gyt.wx.impl;

import nd.huayu.gyt.persist.PTextMsg;
import nd.huayu.gyt.wx.BTextMsg;

public class BTextMsgImpl implements BTextMsg {

    private PTextMsg pTextMsg;

    public BTextMsgImpl(PTextMsg pTextMsg) {
        this.pTextMsg = pTextMsg;
    }

    @Override
    public String getAnswer() {
        return pTextMsg.answer;
    }
}
