/*
 * Checks the ASN.1 codecs and crypto helpers through round trips and known vectors. A
 * SignerInfo-style structure is decoded from DER and re-encoded byte for byte. OAEP-style
 * parameter sequences are built field by field and parsed back. A digest wrapper is checked to
 * show that its clone carries partial state, and a block cipher engine is run against the FIPS-197
 * vector and wider blocks. An output stream is checked to forward single bytes and slices to a
 * byte sink.
 */
package TortaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class Asn1CryptoTest {
   /**
    * HexFormat.of() formats lowercase with no delimiter, so formatHex output can be compared
    * directly with the lowercase literals below.
    */
   private static final HexFormat HEX = HexFormat.of();

   /** v1 SignerInfo: version, IssuerAndSerialNumber, SHA-256, [0] contentType attribute, RSA, signature. */
   private static final String SIGNER_INFO = "304a" + "020101" + "3005300002010f"
         + "300d06096086480165030402010500"
         + "a01a" + "301806092a864886f70d010903310b06092a864886f70d010701"
         + "300d06092a864886f70d0101010500" + "040401020304";

   @Test
   void signerInfoDecodesAndReencodes() {
      byte[] der = HEX.parseHex(SIGNER_INFO);
      SignaturePacket si = new SignaturePacket();
      // decode returns the offset just past the element; starting at 0 on exactly one element,
      // that equals the array length.
      assertEquals(der.length, si.decode(der, 0));
      assertTrue(si.parsed);
      assertEquals(1, si.version.value);
      assertEquals("2.16.840.1.101.3.4.2.1", si.digestAlgorithm.algorithm.value);
      assertEquals("1.2.840.113549.1.1.1", si.signatureAlgorithm.algorithm.value);
      assertTrue(si.signedAttrs.isPresent());
      assertFalse(si.unsignedAttrs.isPresent());
      // The [0] element is kept verbatim with its a0 tag and length, not just its parsed contents.
      assertArrayEquals(HEX.parseHex("a01a301806092a864886f70d010903310b06092a864886f70d010701"),
            si.signedAttrsElement.getEncoded());
      // Re-encoding must reproduce the input exactly, so every field, including the raw attribute
      // bytes, is written back unchanged.
      assertArrayEquals(der, si.getEncoded());
   }

   @Test
   void signerInfoErrorsAndShortInput() {
      // An unsupported version fails in strict mode.
      byte[] v2 = HEX.parseHex(SIGNER_INFO.replaceFirst("020101", "020102"));
      // replaceFirst touches only the version integer because it is the first 020101 in the
      // string; the decoder throws rather than returning a short offset, and the error is checked
      // by its numeric code.
      ErrorCodeException e = assertThrows(ErrorCodeException.class, () -> new SignaturePacket().decode(v2, 0));
      assertEquals(446, e.getCode());

      // A truncated element leaves the offset where it was and is not parsed.
      byte[] der = HEX.parseHex(SIGNER_INFO);
      SignaturePacket si = new SignaturePacket();
      // With the last byte dropped, the outer length claims more bytes than exist, so decode
      // returns the starting offset 0 instead of throwing.
      assertEquals(0, si.decode(java.util.Arrays.copyOf(der, der.length - 1), 0));
      assertFalse(si.parsed);

      // Unsigned [1] attributes after the signature are kept too; long-form lengths decode.
      String unsigned = "a1" + "03" + "020107";
      // substring(4) strips the four hex digits of the short-form header, leaving only the
      // content, and the [1] element is appended after the signature.
      String body = SIGNER_INFO.substring(4) + unsigned;
      // Dividing the hex digit count by two gives the byte count; a single length byte is enough
      // because the body is well under 256 bytes.
      String len = HEX.toHexDigits((byte)(body.length() / 2));
      // 0x81 marks a long-form length with one length byte following, which DER itself would not
      // emit for this size.
      byte[] longForm = HEX.parseHex("3081" + len + body);
      SignaturePacket withAttrs = new SignaturePacket();
      assertEquals(longForm.length, withAttrs.decode(longForm, 0));
      assertTrue(withAttrs.unsignedAttrs.isPresent());
      assertArrayEquals(HEX.parseHex(unsigned), withAttrs.unsignedAttrsElement.getEncoded());
      // The encoder writes the minimal short form because the length is below 128, so the output
      // starts "30" + len rather than repeating the 3081 input header.
      assertEquals("30" + len + body, HEX.formatHex(withAttrs.getEncoded()));
   }

   @Test
   void oaepParamsEncodeAndDecode() {
      // Only the [2] field differs from its default, so the encoding holds only that tagged field
      // and omits the defaulted hash and mask generation fields.
      HashAlgorithmSequence params = new HashAlgorithmSequence();
      params.pSourceAlgorithm.algorithm.value = "1.2.840.113549.1.1.9";
      assertEquals("300fa20d300b06092a864886f70d010109", HEX.formatHex(params.getEncoded()));

      // A non-default hash adds the [0] field in front of [2].
      params.hashAlgorithm.algorithm.value = "2.16.840.1.101.3.4.2.1";
      byte[] der = params.getEncoded();
      assertEquals("301ea00d300b0609608648016503040201a20d300b06092a864886f70d010109", HEX.formatHex(der));

      HashAlgorithmSequence back = new HashAlgorithmSequence();
      // The omitted mask generation field decodes to its default, whose inner hash is the SHA-1
      // identifier checked below.
      back.decode(der);
      assertTrue(back.parsed);
      assertEquals("2.16.840.1.101.3.4.2.1", back.hashAlgorithm.algorithm.value);
      assertEquals("1.3.14.3.2.26", back.maskGenAlgorithm.hashAlgorithm.algorithm.value);
      assertEquals("1.2.840.113549.1.1.9", back.pSourceAlgorithm.algorithm.value);
      assertArrayEquals(der, back.getEncoded());
   }

   @Test
   void oaepMaskGenWithOtherHashRoundTrips() {
      HashAlgorithmSequence params = new HashAlgorithmSequence();
      // Changing only the inner hash makes the mask generation field non-default, so it is
      // encoded, and its outer algorithm reads back as shown.
      params.maskGenAlgorithm.hashAlgorithm.algorithm.value = "2.16.840.1.101.3.4.2.1";
      byte[] der = params.getEncoded();
      HashAlgorithmSequence back = new HashAlgorithmSequence();
      back.decode(der);
      assertEquals("1.2.840.113549.1.1.8", back.maskGenAlgorithm.algorithm.value);
      assertEquals("2.16.840.1.101.3.4.2.1", back.maskGenAlgorithm.hashAlgorithm.algorithm.value);
      // The unset [2] field is written as an empty identifier.
      assertTrue(HEX.formatHex(der).endsWith("a2043002" + "0600"));
   }

   @Test
   void messageDigestHash() throws Exception {
      byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
      // A lowercase algorithm name and a null provider are both accepted here.
      MessageDigestHash h = new MessageDigestHash("sha-256", null);
      assertEquals(8, h.getAlgorithmId());
      h.update(abc, 0, 1);
      // The clone is taken after one byte; both objects then get "bc", so equal digests show that
      // the clone copied the running state.
      MessageDigestHash copy = (MessageDigestHash)h.clone();
      assertEquals(8, copy.getAlgorithmId());
      h.update(abc, 1, 2);
      copy.update(abc, 1, 2);
      // This is the standard SHA-256 test vector for "abc".
      String expected = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
      assertEquals(expected, HEX.formatHex(h.digest()));
      assertEquals(expected, HEX.formatHex(copy.digest()));

      // Both an unknown algorithm and an unknown provider surface as HashException.
      HashException e = assertThrows(HashException.class, () -> new MessageDigestHash("NO-SUCH-HASH", ""));
      assertNotNull(e.getMessage());
      assertThrows(HashException.class, () -> new MessageDigestHash("SHA-256", "NoSuchProvider"));
   }

   @Test
   void rijndaelFips197AndWideBlocks() throws Exception {
      byte[] key = HEX.parseHex("000102030405060708090a0b0c0d0e0f");
      byte[] plain = HEX.parseHex("00112233445566778899aabbccddeeff");
      // Modes 3 and 4 both turn the FIPS-197 plaintext into its published ciphertext with 16-byte
      // blocks.
      for (int mode : new int[] {3, 4}) {
         // Each pass gets a fresh copy of the plaintext, so the second mode starts from the
         // original bytes whatever the engine does with its input.
         byte[] out = new BlockCipherEngine(key, plain.clone(), 0, mode, 16, 1).process();
         assertEquals("69c4e0d86a7b0430d8cdb78070b4c55a", HEX.formatHex(out));
      }
      byte[] two = HEX.parseHex("69c4e0d86a7b0430d8cdb78070b4c55a69c4e0d86a7b0430d8cdb78070b4c55a");
      // With 32 bytes of input and a last argument of 2, mode 1 recovers both concatenated blocks.
      assertEquals("00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff",
            HEX.formatHex(new BlockCipherEngine(key, two, 0, 1, 16, 2).process()));

      // 256-bit key and block on zeros, then back; a 192-bit block with a 192-bit key round-trips.
      String wide = HEX.formatHex(new BlockCipherEngine(new byte[32], new byte[32], 0, 3, 32, 1).process());
      // Only the first and last four bytes of the 32-byte result are pinned.
      assertTrue(wide.startsWith("c6227e77") && wide.endsWith("a1fc8af3"), wide);
      // Mode 2 undoes mode 3 for a 32-byte block and key.
      assertArrayEquals(new byte[32], new BlockCipherEngine(new byte[32], HEX.parseHex(wide), 0, 2, 32, 1).process());
      byte[] k24 = HEX.parseHex("000102030405060708090a0b0c0d0e0f1011121314151617");
      byte[] p24 = HEX.parseHex("00112233445566778899aabbccddeeff0011223344556677");
      byte[] c24 = new BlockCipherEngine(k24, p24.clone(), 0, 4, 24, 1).process();
      assertFalse(java.util.Arrays.equals(p24, c24));
      // Mode 1 undoes mode 4 at the 24-byte block size.
      assertArrayEquals(p24, new BlockCipherEngine(k24, c24, 0, 1, 24, 1).process());
   }

   @Test
   void forwardingOutputStreamFeedsSink() throws Exception {
      TextBuffer seen = new TextBuffer();
      // The sink records both the single-byte path and the slice path into one buffer.
      ByteSink sink = new ByteSink() {
         public void writeByte(int b) {
            seen.append((byte)b);
         }

         public void write(byte[] bytes, int offset, int length) {
            seen.append(java.util.Arrays.copyOfRange(bytes, offset, offset + length));
         }
      };
      ForwardingOutputStream out = new ForwardingOutputStream(sink);
      out.write('x');
      // Offset 1 and length 4 select "abcd" and drop the dashes, so the result also shows that the
      // slice bounds are honoured.
      out.write("-abcd-".getBytes(StandardCharsets.US_ASCII), 1, 4);
      assertEquals("xabcd", seen.getString());
   }
}
