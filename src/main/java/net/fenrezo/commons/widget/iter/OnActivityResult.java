/*
 * Callback that hands a single string result to its implementer.
 */
package net.fenrezo.commons.widget.iter;

public interface OnActivityResult
{
    void onActivityResult(String updateConfig);
}
