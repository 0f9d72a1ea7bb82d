// Stand-in for the live-class messaging SDK's "all documents of the room" reply (com.baijiayun.brtm.models.response).
package com.baijiayun.brtm.models.response;

import com.baijiayun.brtm.models.doc.BRTMDocModel;

import java.util.ArrayList;
import java.util.List;

public class BRTMResRoomDocAllModel {
    public List<BRTMDocModel> docList = new ArrayList<>();
}
