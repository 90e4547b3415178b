package cn.jpush.android.api;

/**
 * Stand-in for the JPush Android client's alias/tag operation result, with the two values the
 * app's callback receiver reads.
 */
public class JPushMessage {
    private int errorCode;
    private int sequence;

    public JPushMessage(int sequence, int errorCode) {
        this.sequence = sequence;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }
}
