package cn.valrevia.hmbank.base.livebus;

/**
 * An event of LiveBus: the key it is posted under and an int code telling outcomes apart (e.g.
 * Events.EVENT_LOGIN with EVENT_LOGIN_SUCCESS).
 */
public class Message {

    public final String key;
    public final int code;

    public Message(String key, int code) {
        this.key = key;
        this.code = code;
    }
}
