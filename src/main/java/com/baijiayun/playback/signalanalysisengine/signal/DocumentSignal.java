/*
 * Holds one page_change signal with its document id, page and whiteboard page read out, so callers
 * need not parse the JSON.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

/** The page shown from its time on: a document page, or (doc id "0") a whiteboard page. */
public class DocumentSignal extends SignalMessage {
    private final String docId;
    private final int page;
    /**
     * 0 when the signal carries no whiteboard_page, as SignalFileReader fills it.
     */
    private final int whiteboardPage;

    public DocumentSignal(String json, int time, String key, String docId, int page, int whiteboardPage) {
        super(json, time, key);
        this.docId = docId;
        this.page = page;
        this.whiteboardPage = whiteboardPage;
    }

    public String getDocId() {
        return docId;
    }

    public int getPage() {
        return page;
    }

    public int getWhiteboardPage() {
        return whiteboardPage;
    }
}
