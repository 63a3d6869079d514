package com.selnebex.bettereggs.libraries.worldguardwrapper.region;

/**
 * A WorldGuard region, known by its id.
 */
public interface IWrappedRegion {

    String getId();

}
