/*
 * Session kinds, each holding a fixed int code from 0 to 2 that getValue returns.
 */
package xhc.phone.ehome.voice.enums;

/**
 * 语音流程模块
 */
public enum MucTypeEnum {
    repair(0), complaints(1), serveMe(2);

    private final int value;

    MucTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
