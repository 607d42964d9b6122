/*
 * Carries one LPDocumentModel, the added document, in doc.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDocumentModel;

public class LPResRoomDocAddModel extends LPResRoomModel {
    public LPDocumentModel doc;
}
