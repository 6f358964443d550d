package TortaFen;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;

/**
 * PGP packet with tag 2: a v3 signature, or a v4 one whose creation time and issuer key id are in
 * subpackets. Only RSA signatures can be verified.
 */
public class PgpSignaturePacket extends PgpPacket {

    private int version;
    private int signatureType;
    private int publicKeyAlgorithm;
    private int hashAlgorithm;
    private long creationTime;
    private TextBuffer issuerKeyId = new TextBuffer();
    private int hashedLength;
    private TextBuffer signature = new TextBuffer();

    public PgpSignaturePacket() {
        super();

        // Tag 2 is not above 15, so the packet starts in the old format.
        setType(2);
    }

    /**
     * Drops the body and every field read from it.
     */
    public void reset() {
        setBody(new byte[0], 0);
        // setBody with an empty body does not call readBody, so the old fields are cleared here.
        clearFields();
    }

    private void clearFields() {
        version = 0;
        signatureType = 0;
        publicKeyAlgorithm = 0;
        hashAlgorithm = 0;
        creationTime = 0;
        issuerKeyId.clear();
        hashedLength = 0;
        signature.clear();
    }

    public int getSignatureType() {
        ensureLoaded();
        return signatureType;
    }

    /**
     * The 8-byte key id of the signer; zeros when the signature names none.
     */
    public byte[] getIssuerKeyId() {
        ensureLoaded();
        // Any other length, including no issuer subpacket at all, gives eight zero bytes.
        return issuerKeyId.length() == 8 ? issuerKeyId.getBytes() : new byte[8];
    }

    /**
     * The short key id: the low 32 bits of the issuer key id.
     */
    public int getKeyIdValue() {
        byte[] id = getIssuerKeyId();
        // Bytes 4..7 big-endian; e.g. an id ending 12 34 56 78 gives 0x12345678.
        return (id[4] & 0xFF) << 24 | (id[5] & 0xFF) << 16 | (id[6] & 0xFF) << 8 | id[7] & 0xFF;
    }

    public String getKeyIdText() {
        // Eight upper-case hex digits; a negative value prints as its unsigned form.
        return String.format("%08X", getKeyIdValue());
    }

    /**
     * Seconds since 1970.
     */
    public long getCreationTime() {
        ensureLoaded();
        return creationTime;
    }

    /**
     * Checks the signature over the target key (a key or direct-key signature) with the signer's
     * RSA key; false for other algorithms or a bad signature.
     */
    public boolean verify(KeyPacket signer, KeyPacket target) {
        ensureLoaded();
        // 1 and 3 are the RSA ids that can sign, as named in PgpUtil.
        if (publicKeyAlgorithm != 1 && publicKeyAlgorithm != 3)
            return false;
        try {
            PublicKey key = signer.getPublicKey();
            // An unknown hash id gives "UnknownwithRSA", which getInstance rejects, so false is
            // returned.
            Signature check = Signature.getInstance(PgpUtil.hashAlgorithmName(hashAlgorithm) + "withRSA");
            check.initVerify(key);
            // The target key's hash form is fed before the signature's own hashed data.
            check.update(target.getHashForm());
            // In v3, body bytes 2..6 are the type and the four-byte time, after the version and
            // the length octet.
            if (version == 3) {
                // Only the signature type and the creation time are hashed.
                check.update(getBody(), 2, 5);
            } else {
                // The v4 trailer is version 4, then 0xFF, then the hashed length as four bytes.
                TextBuffer trailer = new TextBuffer();
                trailer.append((byte) 4);
                trailer.append((byte) 0xFF);
                PgpUtil.writeInt(trailer, hashedLength, 4);
                check.update(getBody(), 0, hashedLength);
                check.update(trailer.getBytes());
            }
            // The MPI drops leading zeros; the JCA wants the value at the modulus length.
            byte[] value = signature.getBytes();
            // Example: a 2048-bit modulus needs 256 bytes, so a 255-byte MPI gets one leading
            // zero.
            byte[] padded = new byte[Math.max(value.length, (((RSAPublicKey) key).getModulus().bitLength() + 7) / 8)];
            System.arraycopy(value, 0, padded, padded.length - value.length, value.length);
            return check.verify(padded);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    @Override
    protected void readBody() throws ErrorCodeException {
        // Cleared first so fields missing from this body, e.g. the issuer, do not keep older
        // values.
        clearFields();
        version = readNumber(1);
        if (version == 3) {
            // Length of the hashed part, always 5.
            readNumber(1);
            signatureType = readNumber(1);
            creationTime = readTime();
            readKeyId(issuerKeyId);
            publicKeyAlgorithm = readNumber(1);
            hashAlgorithm = readNumber(1);
        } else if (version == 4) {
            signatureType = readNumber(1);
            publicKeyAlgorithm = readNumber(1);
            hashAlgorithm = readNumber(1);
            // Two-byte size of the hashed subpackets. Version, type, the two algorithm ids and
            // this two-byte field make the 6 added below.
            int length = readNumber(2);
            // The hashed part runs from the version to the end of the hashed subpackets.
            hashedLength = 6 + length;
            readSubpackets(length);
            // The unhashed area follows, and its creation time or issuer is read too.
            readSubpackets(readNumber(2));
        } else
            throw new ErrorCodeException(108, "Unsupported version of Signature Packet.");
        // Left 16 bits of the hash, then the first MPI (the only one for RSA).
        readNumber(2);
        // An MPI is a two-byte bit count, then (bits + 7) / 8 bytes; e.g. 2047 bits take 256
        // bytes.
        readBytes(signature, (readNumber(2) + 7) / 8);
    }

    private void readSubpackets(int length) throws ErrorCodeException {
        while (length > 0) {
            // The size field is one octet below 192, two for 192..254, or 255 then four more; the
            // size includes the type octet.
            int size = readNumber(1);
            int octets = 1;
            if (size == 255) {
                size = readNumber(4);
                octets = 5;
            } else if (size >= 192) {
                size = ((size - 192) << 8) + readNumber(1) + 192;
                octets = 2;
            }
            // Bit 7 of the subpacket type only marks it as critical.
            int kind = readNumber(1) & 0x7F;
            // Creation time is read as 4 data bytes and the issuer as 8. A later subpacket of the
            // same kind, even an unhashed one, replaces the earlier value.
            if (kind == 2)
                creationTime = readTime();
            else if (kind == 16)
                readKeyId(issuerKeyId);
            else
                readBytes(new TextBuffer(), size - 1);
            // octets counts the size field itself, so the remaining length drops by field plus
            // subpacket.
            length -= octets + size;
        }
    }
}
