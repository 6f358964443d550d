/*
 * Tests PgpPacketCodec on hand-built byte strings. parse splits a hex string into typed packet
 * objects, write serializes a Vector of packets back to hex, and code returns the
 * ErrorCodeException code that a malformed input raises. The tests cover old and new header
 * formats, partial-length chunks, streaming literal packets through readPacket with a
 * PacketInputStream, version 6 one-pass packets, and checking an RSA revocation signature built
 * with the JDK's own signing classes. Packets are kept in raw Vectors, so each get needs a cast to
 * the expected packet class.
 */
package TortaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class PgpTest {
    /**
     * Two complete packets whose parsed fields the first test prints; joined together they are the
     * input of the round-trip test, which expects the same hex back.
     */
    static final String ONE_PASS = "900d03000801010203040506070801";
    static final String LITERAL = "ac19740968656c6c6f2e7478745f5e100048656c6c6f2c20504750";

    /**
     * Spaces are removed so that test inputs can group bytes by field; HexFormat throws on odd
     * length or non-hex characters.
     */
    static byte[] hex(String s) {
        return HexFormat.of().parseHex(s.replace(" ", ""));
    }

    /**
     * Passes the full array length, so every byte must belong to a packet; a truncated final
     * packet raises an error, as the code checks show.
     */
    static Vector parse(String s) {
        Vector packets = new Vector();
        byte[] data = hex(s);
        PgpPacketCodec.parsePackets(packets, data, data.length);
        return packets;
    }

    /**
     * Returns the code of the exception that parsing raises, and fails the test when parsing
     * succeeds.
     */
    static int code(String s) {
        return assertThrows(ErrorCodeException.class, () -> parse(s)).getCode();
    }

    /**
     * HexFormat.of() prints lowercase digits, which matches the constants, so outputs can be
     * compared as strings.
     */
    static String write(Vector packets) {
        TextBuffer out = new TextBuffer();
        PgpPacketCodec.writePackets(packets, out);
        return HexFormat.of().formatHex(out.getBytes());
    }

    @Test
    void parsePacketsSplitsTypedPackets() {
        Vector packets = parse(ONE_PASS + LITERAL);
        assertEquals(2, packets.size());
        // toString puts CRLF and a tab before each field, so the expected text fixes both the
        // field order and the separators.
        assertEquals("Packet Tag: 4 (old format), Length: 13\r\n\tVersion: 3\r\n\tSignature Type: 0, Binary document"
                + "\r\n\tHash Algorithm: SHA256\r\n\tPublic-key Algorithm: RSA\r\n\tKeyId: 0102030405060708\r\n\tNested: False",
                ((OnePassSignaturePacket) packets.get(0)).toString());
        assertEquals("Packet Tag: 11 (old format), Length: 25\r\n\tFormat: t (Text)\r\n\tFilename: hello.txt"
                + "\r\n\tModification Date: 13-Sep-2020 12:26:40\r\n\tData: Hello, PGP",
                ((BinaryValue) packets.get(1)).toString());
        // New-format partial chunks are joined into one body; binary data prints as hex.
        BinaryValue joined = (BinaryValue) parse("cb e0 62 e0 00 e1 0000 04 0000 6461").get(0);
        // getData holds the bodies of both chunks joined, with no chunk length octets between
        // them.
        assertEquals("da", new String(joined.getData()));
        assertTrue(joined.toString().endsWith("Format: b (Binary)\r\n\tFilename: \r\n\tModification Date: 01-Jan-1970 00:00:00\r\n\tData: 6461"));

        // Only the code is compared for each malformed input, not the message.
        assertEquals(105, code("10 01 00"));
        assertEquals(107, code("80 00"));
        assertEquals(107, code("d6 00"));
        assertEquals(105, code("900d 0300"));
        assertEquals(105, code("c4"));
        // A body shorter than its fields fails when it is set.
        assertEquals(105, code("9002 0300"));
    }

    @Test
    void readPacketLeavesLiteralContentInStream() {
        // Filled with i * 7 truncated to a byte, so neighbouring bytes differ and reading from the
        // wrong position changes the value seen.
        byte[] content = new byte[691];
        for (int i = 0; i < content.length; i++)
            content[i] = (byte) (i * 7);
        TextBuffer wire = new TextBuffer();
        // Header and literal fields, then 503 content bytes, a length octet of 188, and the last
        // 188 bytes, which makes 503 + 188 = 691 content bytes in all.
        wire.append(hex("cb e9 62 03 616263 5f5e1000"));
        wire.append(Arrays.copyOf(content, 503));
        wire.append((byte) 188);
        wire.append(ArrayUtil.subArray(content, 503, 188));
        PacketInputStream in = new PacketInputStream(new ByteArrayInputStream(wire.getBytes()));
        Vector packets = new Vector();
        PgpPacketCodec.readPacket(in, packets);
        BinaryValue literal = (BinaryValue) packets.get(0);
        // getBodyLength counts only the 9 bytes of fields read before the content.
        assertEquals(9, literal.getBodyLength());
        assertEquals("abc", literal.getFilename());
        // Only the first chunk's content length, 503, is reported, because the content is not read
        // here.
        assertTrue(literal.toString().endsWith("Data: [Dynamic Data], len = 503"));
        // readPacket stops after the literal's fields, so the next byte in the stream is the first
        // content byte.
        assertEquals(content[0] & 0xFF, in.readByte());

        wire.clear();
        // A single two-octet length now covers all the content, so the reported length is the full
        // 691 bytes.
        wire.append(hex("cb c1fc 62 03 616263 5f5e1000"));
        wire.append(content);
        packets.clear();
        PgpPacketCodec.readPacket(new PacketInputStream(new ByteArrayInputStream(wire.getBytes())), packets);
        assertTrue(packets.get(0).toString().endsWith("len = 691"));

        // Old format, indeterminate length: the content runs to the end of the stream.
        packets.clear();
        PgpPacketCodec.readPacket(new PacketInputStream(new ByteArrayInputStream(hex("af 62 01 78 00000000 64617461"))), packets);
        // An indeterminate length is reported as -1.
        assertTrue(packets.get(0).toString().endsWith("len = -1"));
        // Other packets are read whole, also from partial chunks.
        packets.clear();
        PgpPacketCodec.readPacket(new PacketInputStream(new ByteArrayInputStream(hex("cde0 41 01 42"))), packets);
        assertEquals("AB", new String(((PgpPacket) packets.get(0)).getBody()));
        // A stream that ends before the declared body is complete fails with code 105.
        ErrorCodeException e = assertThrows(ErrorCodeException.class, () -> PgpPacketCodec.readPacket(
                new PacketInputStream(new ByteArrayInputStream(hex("cb 0a 62 03"))), new Vector()));
        assertEquals(105, e.getCode());
    }

    @Test
    void writePacketsGivesTheParsedBytesBack() {
        Vector packets = parse(ONE_PASS + LITERAL);
        // Parsing then writing gives the input back byte for byte.
        assertEquals(ONE_PASS + LITERAL, write(packets));
        // Switching each packet to the new format changes only its two-byte header; the body hex
        // after the first four digits stays the same.
        for (Object p : packets)
            ((PgpPacket) p).setNewFormat(true);
        assertEquals("c40d" + ONE_PASS.substring(4) + "cb19" + LITERAL.substring(4), write(packets));
        TextBuffer one = new TextBuffer();
        // With bounds 1 and 2, only the second packet, the literal, is written.
        PgpPacketCodec.writePackets(packets, 1, 2, one);
        assertEquals("cb19" + LITERAL.substring(4), HexFormat.of().formatHex(one.getBytes()));

        // Longer bodies take two- and four-octet lengths; a changed packet is written from its fields.
        BinaryValue literal = new BinaryValue();
        literal.setFilename("f");
        // 9000 bytes of data are too many for a one-octet length, so the writer has to pick a
        // longer form.
        literal.appendData(new byte[9000], 9000);
        Vector big = new Vector();
        big.add(literal);
        String old = write(big);
        assertTrue(old.startsWith("ad232f620166"));
        // Reparsing recovers the name and all 9000 data bytes, so the length written in the old
        // format reads back correctly.
        BinaryValue read = (BinaryValue) parse(old).get(0);
        assertEquals("f", read.getFilename());
        assertEquals(9000, read.getDataLength());
        literal.setNewFormat(true);
        // In the new format the same body takes a five-octet header instead.
        assertTrue(write(big).startsWith("cbff0000232f620166"));
        // The name's length byte counts UTF-8 bytes.
        literal.setFormat('u');
        literal.setFilename("\u00fc");
        assertTrue(write(big).startsWith("cbff000023307502c3bc"));
        // A 200-byte body in the new format must be written with the same two-octet length it was
        // parsed with.
        String twoOctets = "cbc008" + "62" + "00".repeat(199);
        assertEquals(twoOctets, write(parse(twoOctets)));
        // A parsed packet keeps its other fields and data when one is changed.
        Vector renamed = parse(LITERAL);
        ((BinaryValue) renamed.get(0)).setFilename("renamed.txt");
        BinaryValue back = (BinaryValue) parse(write(renamed)).get(0);
        assertEquals("renamed.txt", back.getFilename());
        assertEquals('t', back.getFormat());
        assertEquals(0x5f5e1000L, back.getModificationTime());
        assertEquals("Hello, PGP", new String(back.getData()));
    }

    @Test
    void onePassVersion6WritesSaltAndFingerprint() {
        // Only the version, hash algorithm and fingerprint are set; the salt is never set by the
        // test.
        OnePassSignaturePacket packet = new OnePassSignaturePacket();
        packet.setVersion(6);
        packet.setHashAlgorithm(8);
        byte[] fingerprint = new byte[32];
        Arrays.fill(fingerprint, (byte) 0xAB);
        packet.setFingerprint(fingerprint, 32);
        Vector packets = new Vector();
        packets.add(packet);
        String wire = write(packets);
        // The first seven bytes of the written packet, header included.
        assertEquals("90360600080110", wire.substring(0, 14));
        OnePassSignaturePacket read = (OnePassSignaturePacket) parse(wire).get(0);
        // 54 body bytes: the 32-byte fingerprint and the 16-byte salt leave 6 for the other
        // fields.
        assertEquals(54, read.getBodyLength());
        assertEquals(6, read.getVersion());
        // The written salt is 16 bytes and reads back equal to the packet's own, although the test
        // never supplied one.
        assertArrayEquals(packet.getSalt(), read.getSalt());
        assertEquals(16, read.getSalt().length);
        assertTrue(read.toString().contains("Fingerprint: " + "AB".repeat(32) + "\r\n\tNested: False"));

        OnePassSignaturePacket noKey = new OnePassSignaturePacket();
        // A one-pass packet with no key fails with 114 in isEmptyPacket, and a 20-byte fingerprint
        // on a version 6 packet fails with the same code on write.
        assertEquals(114, assertThrows(ErrorCodeException.class, () -> PgpPacketCodec.isEmptyPacket(noKey)).getCode());
        packet.setFingerprint(new byte[20], 20);
        assertEquals(114, assertThrows(ErrorCodeException.class, () -> write(packets)).getCode());
        // parse succeeds on these bodies; the error appears only when getVersion reads the fields.
        assertEquals(105, assertThrows(ErrorCodeException.class,
                () -> ((OnePassSignaturePacket) parse("9005 06000808 20").get(0)).getVersion()).getCode());
        assertEquals(108, assertThrows(ErrorCodeException.class,
                () -> ((OnePassSignaturePacket) parse("9001 05").get(0)).getVersion()).getCode());
    }

    /**
     * Writes a two-byte bit count, then the magnitude in the fewest bytes; toByteArray may add a
     * leading sign byte, which the offset skips. For a 2048-bit modulus it gives 257 bytes, (2048
     * + 7) / 8 = 256, so the slice starts at index 1.
     */
    static void mpi(TextBuffer out, BigInteger value) {
        byte[] bytes = value.toByteArray();
        PgpUtil.writeInt(out, value.bitLength(), 2);
        out.append(ArrayUtil.subArray(bytes, bytes.length - (value.bitLength() + 7) / 8, (value.bitLength() + 7) / 8));
    }

    /**
     * load parses the whole array as a key body.
     */
    static KeyPacket key(byte[] body) {
        KeyPacket key = new KeyPacket();
        key.load(body, body.length);
        return key;
    }

    @Test
    void revocationSignatureVerifiesWithRsaKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        TextBuffer body = new TextBuffer();
        // The bytes before the modulus and exponent; key parses the complete body into a
        // KeyPacket.
        body.append(hex("04 5f5e1000 01"));
        mpi(body, ((RSAPublicKey) pair.getPublic()).getModulus());
        mpi(body, ((RSAPublicKey) pair.getPublic()).getPublicExponent());
        KeyPacket key = key(body.getBytes());
        TextBuffer keyId = new TextBuffer();
        // writeKeyId fills keyId; the same bytes go into the signature below and are later
        // compared with getIssuerKeyIdHex.
        key.writeKeyId(keyId);

        TextBuffer sig = new TextBuffer();
        // The hashed part of the signature packet; these bytes are signed after the key.
        sig.append(hex("04 20 01 08 0006 05 02 5f5e1001"));
        // The signed input: a 0x99 octet, the two-byte key body length, the key body, the
        // signature's hashed part and a trailer. The good signature passes only if
        // verifyRevocation recomputes the same input.
        TextBuffer hashed = new TextBuffer();
        hashed.append((byte) 0x99);
        PgpUtil.writeInt(hashed, body.length(), 2);
        hashed.append(body.getBytes());
        hashed.append(sig.getBytes());
        hashed.append(hex("04ff 0000000c"));
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(hashed.getBytes());
        // The remainder of the packet: the key id from writeKeyId, the first two bytes of the
        // SHA-256 digest of the signed input, and the signature value as an MPI.
        sig.append(hex("000a 09 10"));
        sig.append(keyId.getBytes());
        sig.append(ArrayUtil.subArray(MessageDigest.getInstance("SHA-256").digest(hashed.getBytes()), 0, 2));
        mpi(sig, new BigInteger(1, signer.sign()));

        Vector packets = new Vector();
        // createPacket picks the class from the tag byte; after write and parse the same bytes
        // come back as a PgpSignaturePacket.
        PgpPacket packet = PgpPacketCodec.createPacket((byte) 0x88);
        packet.setBody(sig.getBytes(), sig.length());
        packets.add(packet);
        PgpSignaturePacket good = (PgpSignaturePacket) parse(write(packets)).get(0);
        byte[] tamperedBody = sig.getBytes();
        // Flipping the lowest bit of the last byte changes only the signature value, so the digest
        // bytes still match but the RSA check fails.
        tamperedBody[tamperedBody.length - 1] ^= 1;
        packet.setBody(tamperedBody, tamperedBody.length);
        PgpSignaturePacket tampered = (PgpSignaturePacket) parse(write(packets)).get(0);

        RevocableKeyPacket revocable = new RevocableKeyPacket();
        revocable.setKeys(key, tampered);
        // Another key's id: nothing is checked.
        revocable.verifyRevocation(key(hex("04 5f5e1000 01 0001 01 0001 01")));
        // With the right key, the tampered signature fails with 119.
        assertEquals(119, assertThrows(ErrorCodeException.class, () -> revocable.verifyRevocation(key)).getCode());

        revocable.setKeys(key, good);
        // The good signature passes with the right key and marks the packet revoked.
        revocable.verifyRevocation(key);
        // State 2 is final: no key is consulted again.
        revocable.verifyRevocation(null);
        assertTrue(revocable.isRevoked());
        // clone keeps the revoked state.
        assertTrue(((RevocableKeyPacket) revocable.clone()).isRevoked());
        assertEquals(HexFormat.of().withUpperCase().formatHex(keyId.getBytes()), revocable.getIssuerKeyIdHex());
        // getKeyIdText shows only bytes 4 to 7 of the eight-byte id, in uppercase.
        assertEquals(HexFormat.of().withUpperCase().formatHex(keyId.getBytes(), 4, 8), good.getKeyIdText());
        assertTrue(revocable.isCreatedAfter(0x5f5e1000L));
        // The result switches between these two adjacent times.
        assertFalse(revocable.isCreatedAfter(0x5f5e1001L));
    }
}
