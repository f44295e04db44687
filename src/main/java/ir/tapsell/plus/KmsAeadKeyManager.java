/*
 * Key manager for the KmsAeadKey type: it parses serialized keys into KmsAeadKeyProto, builds new
 * ones through a KeyFormatAdapter over KmsAeadKeyFormat, and checks keys by passing their version
 * and 0 to KeyVersionValidator.
 */
package ir.tapsell.plus;

import java.security.GeneralSecurityException;

public final class KmsAeadKeyManager extends KeyManagerBase {
    KmsAeadKeyManager() {
        super(KmsAeadKeyProto.class, new LegacyKeyFactory(KmsAeadKeyFormatProto.class));
    }

    @Override
    public final KeyFactory keyFactory() {
        return new KeyFormatAdapter(this, KmsAeadKeyFormat.class);
    }

    @Override
    public final KeyProtoMessage parseKey(ByteStringInput inputStream) {
        // Parses with an empty extension registry, so no proto extensions are recognized.
        return KmsAeadKeyProto.parseFrom(inputStream, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public final String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.KmsAeadKey";
    }

    @Override
    public final void validateKey(KeyProtoMessage keyProtoMessage) throws GeneralSecurityException {
        KeyVersionValidator.validate((((KmsAeadKeyProto) keyProtoMessage)).getVersion(), 0);
    }

    @Override
    public final int getVersion() {
        return 6;
    }
}
