/*
 * Sends one shape slice per timer run for a millisecond file. Each run sends the page signal at
 * shapeOffset as doc_list, then the shapes from shapeOffset to shapeOffset + shapeStepDuration,
 * then advances shapeOffset. These fields live on the dispatcher, which the dispatch thread also
 * writes while it handles position updates and seeks.
 */
package com.baijiayun.playback.signalanalysisengine;

import com.baijiayun.playback.signalanalysisengine.signal.DocumentSignal;
import com.baijiayun.playback.signalanalysisengine.signal.SignalMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

class SliceTimerTask extends TimerTask {
    final SignalDispatcher.DispatchThread thread;

    SliceTimerTask(SignalDispatcher.DispatchThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        // Example: from 10000 with a 100 ms step, shapeOffset reaches the end 11000 after ten
        // runs; cancel() stops later runs, and this run goes on.
        if (thread.dispatcher.shapeOffset >= thread.dispatcher.shapeEndOffset) cancel();
        AnalysisLogger.log("slice shape start=" + thread.dispatcher.shapeOffset + " ~ " + (thread.dispatcher.shapeOffset + thread.dispatcher.shapeStepDuration));

        List<SignalMessage> docMessages = new ArrayList<>(1);
        DocumentSignal signal = (DocumentSignal) thread.dispatcher.signalFile.getPageSignal(thread.dispatcher.shapeOffset);
        docMessages.add(signal);
        if (!docMessages.isEmpty()) {
            thread.dispatcher.notifyListener(docMessages, "doc_list");
        }

        thread.dispatcher.sendShapeList(thread.dispatcher.shapeOffset, thread.dispatcher.shapeOffset + thread.dispatcher.shapeStepDuration);

        // The slice sent on this run decides where the next one starts; the dispatch thread's
        // catch-up also reads this value.
        thread.dispatcher.shapeOffset += thread.dispatcher.shapeStepDuration;
    }
}
