/*
 * An empty common supertype for the cuboid and polygonal selections.
 */
package com.selnebex.bettereggs.libraries.worldguardwrapper.selection;

public interface ISelection {
}
