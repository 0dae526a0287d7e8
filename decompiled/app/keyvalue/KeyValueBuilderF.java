/*
 * The constructor gives its GeneratedMessageLite to the superclass unchanged; clone only returns
 * super.f_3(), and a() only returns the inherited field g.
 */
package app.keyvalue;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

public final class KeyValueBuilderF extends com.google.crypto.tink.shaded.protobuf.A implements com.google.crypto.tink.shaded.protobuf.V_2 {
    @Override
    public final Object clone() {
        return super.f_3();
    }

    @Override
    public final GeneratedMessageLite a() {
        return this.g;
    }

    public KeyValueBuilderF(GeneratedMessageLite generatedMessageLite) {
        super(generatedMessageLite);
    }
}
