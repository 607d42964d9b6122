/*
 * States of a down stream, held in LPRTCStreamModel.status, which starts at WAITING_PUBLISH.
 */
package com.baijiayun.livecore.wrapper.model;

/** WAITING_PUBLISH: a play or close asked before the stream's publish, held in its queue until then. */
public enum LPRTCDownStreamStatus {
    WAITING_PUBLISH, PUBLISHED, SUBSCRIBING, SUBSCRIBING_AUDIO, SUBSCRIBED, UNSUBSCRIBING
}
