/*
 * Carries one chat message between fromname and toname. Being Serializable, it can go whole
 * through Java serialization, for example as an Intent extra. Each constructor fills more of the
 * fields: the first sets only sender, receiver, content and time, the second adds layoutId, and
 * the third adds nickname, room id, msg_type and the year, mouth and week values. Fields a
 * constructor does not set keep Java defaults (0, null, false). localPath is the only field with
 * its own initializer.
 */
package xhc.phone.ehome.voice.entitys;

import java.io.Serializable;

public class MessageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String fromname;
    public String fileid;

    public String toname;
    public String content;
    public int result;
    public String time;
    public String room_msg_id;
    public int layoutId;
    public int msg_type;
    // 0文本 1语音2图片3视频4文件5大图
    public int big_result;
    public String youNickName;
    public String localPath = "";

    public int year;
    public int mouth;
    public int week;
    public boolean playing;

    public MessageInfo() {

    }

    /**
     * layoutId and msg_type stay 0 here, and msg_type 0 is the text code listed above.
     */
    public MessageInfo(String fromname, String toname, String content, String time) {
        super();
        this.fromname = fromname;
        this.content = content;
        this.time = time;
        this.toname = toname;
    }

    public MessageInfo(String fromname, String toname, String content, String time, int layoutid) {
        super();
        this.content = content;
        this.time = time;
        this.layoutId = layoutid;
        this.fromname = fromname;
        this.toname = toname;
    }

    /**
     * year, mouth and week are stored as passed; nothing here derives them from time.
     */
    public MessageInfo(String fromname, String youNickName, String toname, String content, String time, int layoutid,
                       String room_msg_id, int msg_type, int year, int mouth, int week) {
        super();
        this.content = content;
        this.time = time;
        this.layoutId = layoutid;
        this.fromname = fromname;
        this.youNickName = youNickName;
        this.toname = toname;
        this.msg_type = msg_type;
        this.room_msg_id = room_msg_id;
        this.year = year;
        this.mouth = mouth;
        this.week = week;
    }

}
