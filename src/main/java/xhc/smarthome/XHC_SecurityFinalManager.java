/*
 * Groups alarm states and arming modes as nested interfaces, whose fields are implicitly public
 * static final strings.
 */
package xhc.smarthome;

public class XHC_SecurityFinalManager {
    /**
     * 警报状态
     */
    public interface State {
        String OPEN = "open";
        String CLOSE = "close";
    }

    /**
     * 布防模式
     */
    public interface Mode {
        String HOME = "home";
        String OUT = "out";
        String SLEEP = "sleep";
        String DISARM = "disarm";
    }
}
