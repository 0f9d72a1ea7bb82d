// Stand-in for the live-class messaging SDK's room user (com.baijiayun.brtm.models.imodels.IUserModel).
package com.baijiayun.brtm.models.imodels;

public interface IUserModel {
    /** The user's number in the room (the room user id). */
    String getNumber();

    String getName();

    String getAvatar();
}
