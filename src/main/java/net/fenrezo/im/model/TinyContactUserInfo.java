/*
 * Names a user for a local contact lookup together with the contact types to search: either one
 * fixed type or all of that user's types.
 */
package net.fenrezo.im.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.im.contact.ContactManagerV2;

/**
 * desc:从本地数据库取联系人时，有时需要限定类型，若没指定则按优先级
 */
public class TinyContactUserInfo implements Serializable {

    public TinyContactUserInfo(int type, String userId){
        this.type = type;
        this.userId = userId;
    }
    public String userId;

    private int type;//0表示无指定，按优先级 1表示teacher 2表示student 3表示family 4表示classStudent

    /**
     * Type 2 gives [2]; type 0 returns the list from ContactManagerV2.getUserAllType(userId)
     * instead.
     */
    public List<Integer> getType(){
        List<Integer> types = new ArrayList<>();

        if(type != 0) {
            types.add(type);
        } else{
            types = ContactManagerV2.getInstance().getUserAllType(userId);
        }
        return types;
    }


}
