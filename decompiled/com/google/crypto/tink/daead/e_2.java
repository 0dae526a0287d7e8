/*
 * Wraps a PrimitiveSet into one DeterministicAead-typed object, and reports
 * DeterministicAead.class from both a() and c().
 */
package com.google.crypto.tink.daead;

import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.PrimitiveSet;
import com.google.crypto.tink.PrimitiveWrapper;

import java.util.logging.Logger;

public final class e_2 implements PrimitiveWrapper {
    public static final Logger a = Logger.getLogger(e_2.class.getName());
    /**
     * Shared instance; d_2 hands this exact object to Registry.i during its static setup.
     */
    public static final e_2 b = new e_2();

    @Override
    public final Class a() {
        return DeterministicAead.class;
    }

    @Override
    public final Object wrap(PrimitiveSet primitiveSet) {
        return new DeterministicAeadWrapper$WrappedDeterministicAead(primitiveSet);
    }

    @Override
    public final Class c() {
        return DeterministicAead.class;
    }
}
