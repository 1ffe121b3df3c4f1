// Stand-in for the SMS verification SDK (cn.smssdk, not served by any registry): receiver of the SDK's events.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
