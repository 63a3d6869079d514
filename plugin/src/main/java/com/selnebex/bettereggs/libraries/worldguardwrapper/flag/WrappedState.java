/*
 * The two values a status flag can take: ALLOW or DENY.
 */
package com.selnebex.bettereggs.libraries.worldguardwrapper.flag;

public enum WrappedState {
    ALLOW, DENY;
}
