// Stand-in for the live-class messaging SDK's user model (com.baijiayun.brtm.models.BRTMUserModel).
package com.baijiayun.brtm.models;

import com.baijiayun.brtm.models.imodels.IUserModel;

public class BRTMUserModel implements IUserModel {
    public String number;
    public String name;
    public String avatar;

    public BRTMUserModel(String number, String name, String avatar) {
        this.number = number;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
