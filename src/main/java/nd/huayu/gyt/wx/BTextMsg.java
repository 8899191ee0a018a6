/*
 * Read-only view of a saved text message that exposes only its reply text.
 */
package nd.huayu.gyt.wx;

public interface BTextMsg {
    public String getAnswer();
}
