/*
 * Int codes for message kinds, 0 text through 5 big image, the same codes noted on
 * MessageInfo.msg_type. The constants are read directly as plain ints.
 */
package xhc.phone.ehome.voice.enums;

public final class MessageTypeEnum {

    public final static int TXT = 0;
    public final static int VOICE = 1;
    public final static int IMAGE = 2;
    public final static int VIDEO = 3;
    public final static int FILE = 4;

    public final static int BIG_IMAGE = 5;

    private final int value;

    private MessageTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
