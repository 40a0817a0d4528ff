/*
 * Int session-kind codes; both fragments pass SINGLE as the voiceType extra.
 */
package xhc.phone.ehome.voice.enums;

public final class VoiceType {
    public final static int SINGLE = 1; // 单人会话
    public final static int MUC = 2; // 群会话
    public final static int COMMNUTITY = 3; // 社区
}
