/*
 * Protobuf-lite message with three fields: version (int, field 1), params (a KeyValueParams
 * message, field 2) and keyValue (bytes, field 3). Static setters change a given instance in
 * place, getters return defaults for unset fields, and m serves the generated dispatch calls,
 * lazily creating one shared parser. The static block builds DEFAULT_INSTANCE, which newBuilder,
 * parseFrom and m all use.
 */
package app.keyvalue;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.RawMessageInfo;
import util.MessageMethod;

public final class KeyValueMessage extends GeneratedMessageLite implements com.google.crypto.tink.shaded.protobuf.V_2 {
    private static final KeyValueMessage DEFAULT_INSTANCE;
    public static KeyValueMessage defaultInstance(){return DEFAULT_INSTANCE;}

    public static final int KEY_VALUE_FIELD_NUMBER = 3;
    /**
     * Volatile so that the double-checked creation in m case 6 publishes a fully built parser to
     * other threads.
     */
    private static volatile com.google.crypto.tink.shaded.protobuf.b0_2 PARSER = null;
    public static final int PARAMS_FIELD_NUMBER = 2;
    public static final int VERSION_FIELD_NUMBER = 1;
    /**
     * Starts as ByteString.EMPTY, so getKeyValue returns an empty value rather than null until
     * set.
     */
    private ByteString keyValue_ = ByteString.EMPTY; // field 3, ByteString
    /**
     * Null until setParams runs; getParams then falls back to KeyValueParams.getDefaultInstance().
     */
    private KeyValueParams params_; // field 2
    private int version_; // field 1, int

    /**
     * Zero is an int field's default, so version afterwards reads as if never set.
     */
    public static void clearVersion(KeyValueMessage message) {
        message.version_ = 0;
    }

    public static KeyValueMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static KeyValueBuilder newBuilder() {
        return (KeyValueBuilder) DEFAULT_INSTANCE.l();
    }

    public static KeyValueMessage parseFrom(ExtensionRegistryLite extensionRegistry, ByteString data)
            throws InvalidProtocolBufferException {
        return (KeyValueMessage) GeneratedMessageLite.w(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static void setKeyValue(KeyValueMessage message, com.google.crypto.tink.shaded.protobuf.h_2 keyValue) {
        // getClass() serves only as a null check, throwing NullPointerException for a null
        // message; keyValue itself is not checked.
        message.getClass();
        message.keyValue_ = keyValue;
    }

    public static void setParams(KeyValueMessage message, KeyValueParams keyValueParams) {
        message.getClass();
        // Rejecting null here means params_ is null only while it was never set.
        keyValueParams.getClass();
        message.params_ = keyValueParams;
    }

    public final ByteString getKeyValue() {
        return this.keyValue_;
    }

    public final KeyValueParams getParams() {
        KeyValueParams keyValueParams = this.params_;
        return keyValueParams == null ? KeyValueParams.getDefaultInstance() : keyValueParams;
    }

    public final int getVersion() {
        return this.version_;
    }

    @Override
    public final GeneratedMessageLite a() {
        return o();
    }

    @Override
    public final com.google.crypto.tink.shaded.protobuf.A b() {
        return u();
    }

    // Generated-message dispatch: message info, new instances, builder, default instance and parser.
    @Override
    public final Object m(int method) {
        // Any ordinal outside 0 to 6 reaches the default branch and throws
        // UnsupportedOperationException.
        switch (MessageMethod.ordinal(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Names run in field-number order 1, 2, 3 and must match the private fields, which
                // protobuf-lite finds by name.
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"version_", "params_", "keyValue_"});
            case 3:
                return new KeyValueMessage();
            case 4:
                return new KeyValueBuilder(defaultInstance());
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Read the volatile field once, then recheck under the class lock so two racing
                // threads still create only one parser.
                com.google.crypto.tink.shaded.protobuf.b0_2 parser = PARSER;
                if (parser == null) {
                    synchronized (KeyValueMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        KeyValueMessage keyValueMessage = new KeyValueMessage();
        DEFAULT_INSTANCE = keyValueMessage;
        GeneratedMessageLite.y(KeyValueMessage.class, keyValueMessage);
    }
}
