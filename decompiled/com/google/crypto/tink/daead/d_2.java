/*
 * Loading d_2 registers deterministic AEAD support as a side effect. Its static block checks a
 * one-factory map for a duplicate primitive class and stores the type URL in a. It then registers
 * e_2.b and, unless the restricted flag is set, a c_2 manager.
 */
package com.google.crypto.tink.daead;

import proto.ConfigProto;

import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.Registry;
import com.google.crypto.tink.internal.PrimitiveFactory;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;

public abstract class d_2 {
    public static final String a;

    static {
        PrimitiveFactory[] array = {
            new a_2(
                DeterministicAead.class, 0)};
        HashMap hashMap = new HashMap();
        PrimitiveFactory factory = array[0];
        // Rejects two factories for the same primitive class; because the map was just created,
        // the first put always passes this check.
        if (hashMap.containsKey(factory.a)) {
            throw new IllegalArgumentException("KeyTypeManager constructed with duplicate factories for primitive " + (factory.a.getCanonicalName()));
        }
        hashMap.put(factory.a, factory);
        Class aClass = array[0].a;
        Collections.unmodifiableMap(hashMap);
        a = "type.googleapis.com/google.crypto.tink.AesSivKey";
        int configNameFieldNumber = ConfigProto.CONFIG_NAME_FIELD_NUMBER;
        // Registers the wrapper, and the key manager unless the policy flag is set.
        try {
            Registry.i(e_2.b);
            if (!config.RegistrationPolicy.restricted.get()) {
                Registry.g(new c_2(0), true);
            }
        } catch (GeneralSecurityException generalSecurityException) {
            // Turns any registration failure into a class-initialization error, so d_2 stays
            // uninitialized and later uses of it fail with NoClassDefFoundError.
            throw new ExceptionInInitializerError(generalSecurityException);
        }
    }
}
