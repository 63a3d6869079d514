/*
 * A selection given by a set of point locations, bounded vertically by a minimum and a maximum Y.
 */
package com.selnebex.bettereggs.libraries.worldguardwrapper.selection;

import java.util.Set;

import org.bukkit.Location;

public interface IPolygonalSelection extends ISelection {

    Set<Location> getPoints();
    int getMinimumY();
    int getMaximumY();

}
