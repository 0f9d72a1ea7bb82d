/*
 * Declares an empty public class with no fields or methods.
 */
package net.fenrezo.xuelets.ui;

public class SettingGroupView{

}
