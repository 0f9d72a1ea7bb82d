/*
 * Bundles three separately set results for one smart question list: an overview, a detail and a
 * student work list. Each has a plain getter and setter that store and return the reference as
 * given, so a field reads null until its setter runs.
 */
package net.fenrezo.xuelets.homework.model;

public class SmartQueListBean {

    private RE_SmartWorkTeaOverView mSmartWorkTeaOverView;

    private RE_SmartWorkDetailTea mSmartWorkDetailTea; //智能题组详情，其中包含列表信息

    private RE_StudentWorkList mSmartWorkTeaNearest;

    public RE_SmartWorkTeaOverView getSmartWorkTeaOverView() {
        return mSmartWorkTeaOverView;
    }

    public void setSmartWorkTeaOverView(RE_SmartWorkTeaOverView smartWorkTeaOverView) {
        mSmartWorkTeaOverView = smartWorkTeaOverView;
    }

    public RE_SmartWorkDetailTea getSmartWorkDetailTea() {
        return mSmartWorkDetailTea;
    }

    public void setSmartWorkDetailTea(RE_SmartWorkDetailTea smartWorkDetailTea) {
        mSmartWorkDetailTea = smartWorkDetailTea;
    }


    public RE_StudentWorkList getSmartWorkTeaNearest() {
        return mSmartWorkTeaNearest;
    }

    public void setSmartWorkTeaNearest(RE_StudentWorkList smartWorkTeaNearest) {
        mSmartWorkTeaNearest = smartWorkTeaNearest;
    }
}
