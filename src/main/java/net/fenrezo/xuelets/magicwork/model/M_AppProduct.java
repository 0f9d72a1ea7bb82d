/*
 * Wraps one of three payloads (a product entry, an M_Activities or an RE_Activies) together with
 * an integer type, so mixed items can share one list and be told apart through getType.
 */
package net.fenrezo.xuelets.magicwork.model;

import net.fenrezo.xuelets.ui.model.M_Activities;
import net.fenrezo.xuelets.ui.model.re.RE_Activies;

public class M_AppProduct {
    RE_Activies mActivies;
    M_Activities mActivities;
    RE_ProductList.ProductListBean mProductApp;
    int mType;

    M_AppProduct(int type, RE_ProductList.ProductListBean product) {
        this.mProductApp = product;
        this.mType = type;
    }

    /**
     * This constructor always sets the type to 9.
     */
    M_AppProduct(M_Activities activies) {
        this.mActivities = activies;
        mType = 9;
    }

    public M_AppProduct(int type, RE_Activies activies) {
        this.mActivies = activies;
        mType = type;
    }


    public int getType() {
        return mType;
    }

    public RE_ProductList.ProductListBean getProductApp() {
        return mProductApp;
    }

    public M_Activities getM_Activities() {
        return mActivities;
    }

    public RE_Activies getActivies() {
        return mActivies;
    }

}
