/*
 * A named flag whose value type is T, with an optional default value.
 */
package com.selnebex.bettereggs.libraries.worldguardwrapper.flag;

import java.util.Optional;

public interface IWrappedFlag<T> {

    public String getName();
    public Optional<T> getDefaultValue();

}
