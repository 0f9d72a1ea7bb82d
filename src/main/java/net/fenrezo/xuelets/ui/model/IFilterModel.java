/*
 * Lets a model supply the single string key it is filtered by.
 */
package net.fenrezo.xuelets.ui.model;


public interface IFilterModel {
    String getFilterKey();
}
