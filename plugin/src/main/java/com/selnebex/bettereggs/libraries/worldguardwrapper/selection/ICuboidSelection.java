/*
 * A selection bounded by a minimum corner and a maximum corner location.
 */
package com.selnebex.bettereggs.libraries.worldguardwrapper.selection;

import org.bukkit.Location;

public interface ICuboidSelection extends ISelection {

    Location getMinimumPoint();
    Location getMaximumPoint();

}
