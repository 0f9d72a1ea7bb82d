package net.fenrezo.xuelets.view;

/**
 * Called with the clicked entry, so getKey() identifies the choice.
 */
public interface SelectImageMenuView$SelectImageMenuViewListener {
    void onClick(SelectImageMenuView view);
}
