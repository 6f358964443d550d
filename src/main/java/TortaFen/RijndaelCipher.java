/*
 * Encrypts or decrypts one block in place with the Rijndael rounds. The static setup builds the
 * substitution table and its inverse from field arithmetic. expandKey fills an encryption schedule
 * and a reversed decryption schedule and returns the round count, which encryptBlock and
 * decryptBlock take together with the matching schedule.
 */
package TortaFen;

/**
 * Rijndael with 128, 192 or 256-bit keys and blocks. The state is the block in column order;
 * round key words hold one column each, first row in the high byte.
 */
class RijndaelCipher {
   private static final int[] SBOX = new int[256];
   private static final int[] INV_SBOX = new int[256];

   static {
      // x = 0 has no inverse, so the search is skipped and it keeps inverse 0.
      for (int x = 0; x < 256; x++) {
         int inv = 0;
         for (int y = 1; x != 0 && inv == 0; y++) {
            if (mul(x, y) == 1) {
               inv = y;
            }
         }

         int s = inv;
         // XORs the inverse with its four left rotations by 1 to 4 bits; with the 0x63 below, this
         // is the Rijndael affine step.
         for (int i = 1; i <= 4; i++) {
            s ^= (inv << i | inv >>> (8 - i)) & 0xFF;
         }

         SBOX[x] = s ^ 0x63;
         // SBOX is a permutation, so swapping index and value fills the inverse table completely.
         INV_SBOX[s ^ 0x63] = x;
      }
   }

   /** Multiplication in GF(2^8). */
   private static int mul(int a, int b) {
      int r = 0;
      for (; b != 0; b >>= 1) {
         if ((b & 1) != 0) {
            r ^= a;
         }

         // Doubles a and reduces by 0x11B when bit 7 shifts out; for example mul(0x80, 2) gives
         // 0x1B.
         a = a << 1 ^ ((a & 0x80) != 0 ? 0x11B : 0);
      }

      return r;
   }

   private static int subWord(int w) {
      return SBOX[w >>> 24] << 24 | SBOX[w >>> 16 & 0xFF] << 16 | SBOX[w >>> 8 & 0xFF] << 8 | SBOX[w & 0xFF];
   }

   /**
    * Fills enc with the key schedule and dec with the same schedule in reverse round order;
    * returns the number of rounds.
    */
   public static int expandKey(byte[] key, int blockSize, int[] enc, int[] dec) {
      int nk = key.length / 4;
      int nb = blockSize / 4;
      // For example, a 32-byte key with 16-byte blocks gives nk 8, nb 4, nr 14 and 60 schedule
      // words; enc and dec must each hold nb * (nr + 1) words.
      int nr = Math.max(nk, nb) + 6;
      int rcon = 1;
      for (int i = 0; i < nb * (nr + 1); i++) {
         if (i < nk) {
            enc[i] = (key[4 * i] & 0xFF) << 24 | (key[4 * i + 1] & 0xFF) << 16 | (key[4 * i + 2] & 0xFF) << 8 | key[4 * i + 3] & 0xFF;
            continue;
         }

         int t = enc[i - 1];
         if (i % nk == 0) {
            // Rotates the previous word left one byte, substitutes it and XORs the round constant,
            // which doubles in the field each time: 1, 2, 4 up to 0x80, then 0x1B.
            t = subWord(t << 8 | t >>> 24) ^ rcon << 24;
            rcon = mul(rcon, 2);
         } else if (nk > 6 && i % nk == 4) {
            t = subWord(t);
         }

         enc[i] = enc[i - nk] ^ t;
      }

      for (int r = 0; r <= nr; r++) {
         // Round r of dec is round nr - r of enc, so decryptBlock reads its keys front to back.
         System.arraycopy(enc, (nr - r) * nb, dec, r * nb, nb);
      }

      return nr;
   }

   public static void encryptBlock(byte[] b, int[] k, int nr, int blockSize) {
      int nb = blockSize / 4;
      addRoundKey(b, k, 0, nb);
      for (int round = 1; round <= nr; round++) {
         for (int i = 0; i < blockSize; i++) {
            b[i] = (byte)SBOX[b[i] & 0xFF];
         }

         shiftRows(b, nb, false);
         // The last round has no column mixing.
         if (round < nr) {
            mixColumns(b, nb, 2, 3, 1, 1);
         }

         addRoundKey(b, k, round * nb, nb);
      }
   }

   public static void decryptBlock(byte[] b, int[] k, int nr, int blockSize) {
      int nb = blockSize / 4;
      addRoundKey(b, k, 0, nb);
      for (int round = 1; round <= nr; round++) {
         shiftRows(b, nb, true);
         for (int i = 0; i < blockSize; i++) {
            b[i] = (byte)INV_SBOX[b[i] & 0xFF];
         }

         addRoundKey(b, k, round * nb, nb);
         if (round < nr) {
            // Mixing with 14, 11, 13, 9 undoes the 2, 3, 1, 1 matrix of encryption.
            mixColumns(b, nb, 14, 11, 13, 9);
         }
      }
   }

   private static void addRoundKey(byte[] b, int[] k, int start, int nb) {
      for (int c = 0; c < nb; c++) {
         int w = k[start + c];
         for (int r = 0; r < 4; r++) {
            b[4 * c + r] ^= (byte)(w >>> (24 - 8 * r));
         }
      }
   }

   /** Row r moves left by 0, 1, 2, 3 columns (1, 3, 4 for rows 1-3 with 8 columns); inverse moves right. */
   private static void shiftRows(byte[] b, int nb, boolean inverse) {
      // The copy keeps the source bytes that the loop overwrites; row 0 never moves.
      byte[] old = b.clone();
      for (int r = 1; r < 4; r++) {
         int s = nb == 8 && r > 1 ? r + 1 : r;
         for (int c = 0; c < nb; c++) {
            int from = inverse ? (c - s + nb) % nb : (c + s) % nb;
            b[4 * c + r] = old[4 * from + r];
         }
      }
   }

   /** Multiplies each column by the circulant matrix with first row m0 m1 m2 m3. */
   private static void mixColumns(byte[] b, int nb, int m0, int m1, int m2, int m3) {
      for (int c = 0; c < nb; c++) {
         int a0 = b[4 * c] & 0xFF, a1 = b[4 * c + 1] & 0xFF, a2 = b[4 * c + 2] & 0xFF, a3 = b[4 * c + 3] & 0xFF;
         b[4 * c] = (byte)(mul(a0, m0) ^ mul(a1, m1) ^ mul(a2, m2) ^ mul(a3, m3));
         b[4 * c + 1] = (byte)(mul(a0, m3) ^ mul(a1, m0) ^ mul(a2, m1) ^ mul(a3, m2));
         b[4 * c + 2] = (byte)(mul(a0, m2) ^ mul(a1, m3) ^ mul(a2, m0) ^ mul(a3, m1));
         b[4 * c + 3] = (byte)(mul(a0, m1) ^ mul(a1, m2) ^ mul(a2, m3) ^ mul(a3, m0));
      }
   }
}
