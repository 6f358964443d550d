/*
 * Holds the fields of a one-pass signature packet and converts them to and from bytes in two
 * layouts, chosen by version. Version 3 carries a key id, and the other layout carries a salt
 * sized by the hash algorithm plus a 32-byte fingerprint. readBody and writeBody use the same
 * field order: version, signature type, hash algorithm, public-key algorithm, the version-specific
 * part, then one nested-flag byte. Getters call ensureLoaded before returning a field. Setters
 * call markChanged only when the new value differs from the stored one.
 */
package TortaFen;

public class OnePassSignaturePacket extends PgpPacket {

    private int version;
    private int signatureType;
    private int publicKeyAlgorithm;
    private int hashAlgorithm;
    private TextBuffer keyId = new TextBuffer();
    private TextBuffer salt = new TextBuffer();
    private TextBuffer fingerprint = new TextBuffer();
    private boolean nested;

    /**
     * Defaults describe a version 3 packet, and setType(4) tags the instance for the base class.
     */
    public OnePassSignaturePacket() {
        super();

        setType(4);
        version = 3;
        signatureType = 0;
        publicKeyAlgorithm = 1;
        hashAlgorithm = 2;
        nested = false;
    }

    public int getVersion() {
        ensureLoaded();
        return version;
    }

    public void setVersion(int version) {
        // An equal value leaves the packet unmarked, so repeated sets of the same value trigger no
        // re-encoding flag.
        if (this.version != version) {
            this.version = version;
            markChanged();
        }
    }

    public int getSignatureType() {
        ensureLoaded();
        return signatureType;
    }

    public void setSignatureType(int signatureType) {
        if (this.signatureType != signatureType) {
            this.signatureType = signatureType;
            markChanged();
        }
    }

    public int getPublicKeyAlgorithm() {
        ensureLoaded();
        return publicKeyAlgorithm;
    }

    public void setPublicKeyAlgorithm(int publicKeyAlgorithm) {
        if (this.publicKeyAlgorithm != publicKeyAlgorithm) {
            this.publicKeyAlgorithm = publicKeyAlgorithm;
            markChanged();
        }
    }

    public int getHashAlgorithm() {
        ensureLoaded();
        return hashAlgorithm;
    }

    public void setHashAlgorithm(int hashAlgorithm) {
        if (this.hashAlgorithm != hashAlgorithm) {
            this.hashAlgorithm = hashAlgorithm;
            markChanged();
        }
    }

    public byte[] getKeyId() {
        ensureLoaded();
        return keyId.getBytes();
    }

    /**
     * The same length goes to both the comparison and the assignment, so only that many bytes of
     * the argument take part.
     */
    public void setKeyId(byte[] keyId, int length) {
        if (!this.keyId.contentEquals(keyId, length)) {
            this.keyId.assign(keyId, length);
            markChanged();
        }
    }

    /**
     * The fingerprint has no getter here and is used only by writeBody and toString in the
     * non-version-3 layout.
     */
    public void setFingerprint(byte[] fingerprint, int length) {
        if (!this.fingerprint.contentEquals(fingerprint, length)) {
            this.fingerprint.assign(fingerprint, length);
            markChanged();
        }
    }

    public byte[] getSalt() {
        ensureLoaded();
        return salt.getBytes();
    }

    public void setSalt(byte[] salt, int length) {
        if (!this.salt.contentEquals(salt, length)) {
            this.salt.assign(salt, length);
            markChanged();
        }
    }

    public boolean isNested() {
        ensureLoaded();
        return nested;
    }

    public void setNested(boolean nested) {
        if (this.nested != nested) {
            this.nested = nested;
            markChanged();
        }
    }

    @Override
    protected void writeBody(TextBuffer s) throws ErrorCodeException {
        // Hash algorithm is written before public-key algorithm, which is the reverse of the field
        // declarations; readBody reads them in this same order.
        writeNumber(s, version, 1);
        writeNumber(s, signatureType, 1);
        writeNumber(s, hashAlgorithm, 1);
        writeNumber(s, publicKeyAlgorithm, 1);
        if (version == 3) {
            // A version 3 packet with an empty key id fails with error 114 instead of writing a
            // short packet.
            if (keyId.length() <= 0)
                throw new ErrorCodeException(114, PgpUtil.getErrorMessage(114));
            writeBytes(s, keyId.getBytes(), keyId.length());
        } else {
            // Every version other than 3 takes this salted layout. A stored salt whose length
            // differs from the size for the current hash algorithm is replaced with fresh random
            // bytes, so a salt set for another hash algorithm is discarded.
            int saltSize = PgpUtil.getSaltSize(hashAlgorithm);
            if (salt.length() != saltSize) {
                salt.clear();
                PgpUtil.fillRandom(salt, saltSize);
            }
            writeNumber(s, saltSize, 1);
            s.append(salt.getBytes(), saltSize);
            // The fingerprint must be exactly 32 bytes; any other length fails with error 114.
            if (fingerprint.length() != 32)
                throw new ErrorCodeException(114, PgpUtil.getErrorMessage(114));
            s.append(fingerprint.getBytes(), fingerprint.length());
        }
        // The flag is inverted on the wire: nested true writes 0 and false writes 1, and readBody
        // maps 0 back to true.
        writeNumber(s, nested ? 0 : 1, 1);
    }

    @Override
    protected void readBody() throws ErrorCodeException {
        version = readNumber(1);
        // Only versions 3 and 6 are accepted when reading; anything else raises error 108 before
        // further bytes are consumed.
        if (version != 3 && version != 6)
            throw new ErrorCodeException(108, "Unsupport version of One-Pass Signature Packet.");
        signatureType = readNumber(1);
        hashAlgorithm = readNumber(1);
        publicKeyAlgorithm = readNumber(1);
        if (version == 6) {
            int saltSize = readNumber(1);
            // The salt size byte must equal the size for the hash algorithm read just before it; a
            // mismatch raises error 105.
            if (PgpUtil.getSaltSize(hashAlgorithm) != saltSize)
                throw new ErrorCodeException(105, "Invalid packet. The salt size MUST match the value defined for the hash algorithm.");
            salt.clear();
            readBytes(salt, saltSize);
            fingerprint.clear();
            // The fingerprint is read as a fixed 32 bytes, with no length prefix.
            readBytes(fingerprint, 32);
        } else {
            keyId.clear();
            readKeyId(keyId);
        }
        nested = readNumber(1) == 0;
    }

    @Override
    public String toString() {
        // super.toString() is called for what it puts into info; its return value is ignored, and
        // the lines below extend the same info buffer.
        super.toString();
        info.append("\r\n\tVersion: ");
        info.append(getVersion());
        info.append("\r\n\tSignature Type: ");
        info.append(getSignatureType());
        info.append(", ");
        info.append(PgpUtil.signatureTypeName(getSignatureType()));
        info.append("\r\n\tHash Algorithm: ");
        info.append(PgpUtil.hashAlgorithmName(getHashAlgorithm()));
        info.append("\r\n\tPublic-key Algorithm: ");
        info.append(PgpUtil.publicKeyAlgorithmName(getPublicKeyAlgorithm()));
        if (version == 3) {
            info.append("\r\n\tKeyId: ");
            // The key id is printed as 8 bytes of hex.
            PgpUtil.appendHex(getKeyId(), 8, info);
        } else {
            info.append("\r\n\tSalt: ");
            PgpUtil.appendHex(salt.getBytes(), salt.length(), info);
            info.append("\r\n\tFingerprint: ");
            PgpUtil.appendHex(fingerprint.getBytes(), fingerprint.length(), info);
        }
        info.append("\r\n\tNested: ");
        info.append(isNested() ? "True" : "False");
        return info.getString();
    }


    /**
     * Needs no instance: it returns new random bytes whose count is the salt size for the given
     * hash algorithm.
     */
    public static byte[] generateSalt(int hashAlgorithm) {
        return RandomBytes.generate(PgpUtil.getSaltSize(hashAlgorithm));
    }

}
