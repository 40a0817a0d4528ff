/*
 * Subject names; both fragments send sys.toString() as the JSON subject field.
 */
package xhc.phone.ehome.voice.enums;

public enum CommandEnum {
    sys, voice, command, community, WifiSocketCommand, muc, lbs, community_server_notice, talk
}
