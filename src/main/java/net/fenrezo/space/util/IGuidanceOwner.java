/*
 * Supplies GuidanceResBJDotHelper with the image layouts to check on each tick.
 */
package net.fenrezo.space.util;

import java.util.List;

import net.fenrezo.space.view.GuidanceItemImageLayout;

public interface IGuidanceOwner {
    List<GuidanceItemImageLayout> getImageLayoutList();
}
