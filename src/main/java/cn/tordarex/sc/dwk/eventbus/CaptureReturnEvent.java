package cn.tordarex.sc.dwk.eventbus;

/**
 * Carries the text that the QR scanner decoded.
 */
public class CaptureReturnEvent {

    private final String content;

    public CaptureReturnEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
