// Stand-in for the live-class messaging SDK's chat message (com.baijiayun.brtm.models.chatresponse.IBRTMMessageModel).
package com.baijiayun.brtm.models.chatresponse;

import com.baijiayun.brtm.models.imodels.IUserModel;

import java.util.Date;

public interface IBRTMMessageModel {
    IUserModel getFrom();

    String getContent();

    Date getTimestamp();
}
