/*
 * A flag whose values are WrappedState, that is, ALLOW or DENY.
 */
package com.selnebex.bettereggs.libraries.worldguardwrapper.flag;

public interface IWrappedStatusFlag extends IWrappedFlag<WrappedState> {}
