/*
 * Decrypts a ciphertext with whichever key in the primitive set accepts it. Keys whose 5-byte
 * output prefix matches the start of the ciphertext are tried first on the remaining bytes, with
 * each failure logged; then keys under RAW_PREFIX are tried on the whole input without logging.
 * The first success is returned.
 */
package ir.tapsell.plus;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

final class HybridDecryptWrapper implements HybridDecrypt {
    private final PrimitiveSet primitiveSet;

    public HybridDecryptWrapper(PrimitiveSet primitiveSet) {
        this.primitiveSet = primitiveSet;
    }

    @Override
    public final byte[] decrypt(byte[] ciphertext, byte[] contextInfo) throws GeneralSecurityException {
        // Keys with an output prefix: the first 5 bytes select the candidate keys
        if (ciphertext.length > 5) {
            byte[] prefix = Arrays.copyOfRange(ciphertext, 0, 5);
            byte[] payload = Arrays.copyOfRange(ciphertext, 5, ciphertext.length);
            Iterator it = ((List<PrimitiveEntry>) this.primitiveSet.getPrimitives(prefix)).iterator();
            while (it.hasNext()) {
                try {
                    return ((HybridDecrypt) ((PrimitiveEntry) it.next()).getPrimitive()).decrypt(payload, contextInfo);
                } catch (GeneralSecurityException e) {
                    LogProvider.getLogger().logp(Level.INFO, "com.google.crypto.tink.hybrid.HybridDecryptWrapper$WrappedHybridDecrypt", "decrypt", "ciphertext prefix matches a key, but cannot decrypt: ".concat(String.valueOf(e.toString())));
                }
            }
        }
        // Fall back to raw keys over the whole ciphertext
        for (PrimitiveEntry primitiveEntry : (List<PrimitiveEntry>) this.primitiveSet.getPrimitives(HybridPrefixes.RAW_PREFIX)) {
            try {
                return ((HybridDecrypt) primitiveEntry.getPrimitive()).decrypt(ciphertext, contextInfo);
            } catch (GeneralSecurityException e2) {
            }
        }
        throw new GeneralSecurityException("decryption failed");
    }
}
