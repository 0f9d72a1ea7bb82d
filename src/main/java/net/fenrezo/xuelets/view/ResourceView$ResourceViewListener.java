package net.fenrezo.xuelets.view;

/**
 * Callbacks pass the view itself, so callers can read getResource().
 */
public interface ResourceView$ResourceViewListener {
    void onCheckedChanged(ResourceView view, boolean isChecked);

    void onClick(ResourceView view);

    void onDelete(ResourceView view);
}
