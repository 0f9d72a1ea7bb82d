/*
 * Supplies an integer offset for an app bar; it is Serializable so an implementation can be passed
 * as a serializable value.
 */
package net.fenrezo.android.ui.tools;

import java.io.Serializable;

public interface IAppbarOffsetProvider extends Serializable {

    int getOffset();
}
