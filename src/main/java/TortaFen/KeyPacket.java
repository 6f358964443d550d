package TortaFen;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Vector;

/**
 * A v4 public key held as its Public-Key packet body: version, creation time, algorithm, then the
 * MPIs (n and e for RSA). The fingerprint is the SHA-1 of 0x99, the two-byte length and the body.
 */
public class KeyPacket {
   private byte[] data = new byte[0];
   private Vector userIds = new Vector();

   public void reset() {
      this.data = new byte[0];
      this.userIds.clear();
   }

   public void load(byte[] data, int length) {
      // Copies the first length bytes, so later changes to the caller's array do not reach the
      // key; a larger length pads with zeros.
      this.data = Arrays.copyOf(data, length);
   }

   public byte[] getData() {
      return this.data;
   }

   public int getDataLength() {
      return this.data.length;
   }

   /** Assigns the 8-byte key id: the end of the fingerprint. */
   public void writeKeyId(TextBuffer out) {
      // The key id is bytes 12 to 19 of the 20-byte SHA-1 fingerprint.
      out.assign(ArrayUtil.subArray(this.getFingerprint(), 12, 8), 8);
   }

   /** Records a user id of the key and writes the key's fingerprint as hex into fprint. */
   public void addUserId(String name, TextBuffer fprint) {
      this.userIds.add(name);
      fprint.clear();
      PgpUtil.appendHex(this.getFingerprint(), 20, fprint);
   }

   /** The form in which signatures over the key hash it. */
   byte[] getHashForm() {
      TextBuffer buf = new TextBuffer();
      buf.append((byte) 0x99);
      PgpUtil.writeInt(buf, this.data.length, 2);
      buf.append(this.data);
      return buf.getBytes();
   }

   private byte[] getFingerprint() {
      try {
         return MessageDigest.getInstance("SHA-1").digest(this.getHashForm());
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException(e);
      }
   }

   /** The RSA key of the MPIs n (at byte 6) and e. */
   PublicKey getPublicKey() throws GeneralSecurityException {
      // Byte 6 follows version (1), creation time (4) and algorithm (1); for a 2048-bit n,
      // mpiEnd(6) = 6 + 2 + 256 = 264, where e's bit count begins.
      int start = this.mpiEnd(6);
      // Signum 1 reads the bytes as unsigned, so a set top bit never makes n negative.
      BigInteger n = new BigInteger(1, Arrays.copyOfRange(this.data, 8, start));
      BigInteger e = new BigInteger(1, Arrays.copyOfRange(this.data, start + 2, this.mpiEnd(start)));
      return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e));
   }

   private int mpiEnd(int offset) {
      int bits = (this.data[offset] & 0xFF) << 8 | this.data[offset + 1] & 0xFF;
      // Bits round up to whole bytes: 17 bits take 3 bytes.
      return offset + 2 + (bits + 7) / 8;
   }
}
