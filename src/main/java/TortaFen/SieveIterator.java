package TortaFen;

import java.math.BigInteger;

/**
 * Yields the members of start + n*step, up to end, that no sieving prime divides, building the
 * sieve one window of at most 32768 slots at a time.
 */
public class SieveIterator {

	// start 
	private BigInteger start;
	
	// end
	private BigInteger end;
	
	// step
	private BigInteger step;
	
	// Index of sieve
	private int  index;
	
	// Small prime numbers
	private int[] smallPrimes = new int[3511];
	
	// Sieve
	private boolean[] sieve;

	/**
	 * SieveIterator constructor.
	 * 
	 * @param start first value of the progression
	 * @param end last value of the progression
	 * @param step distance between two values
	 * @throws ParameterException if step is zero
	 */
	public SieveIterator(BigInteger start, BigInteger end, BigInteger step) throws ParameterException
	{
		this.start = start;
		this.end = end;
		this.step = step;
		
		this.index = 0;


		initSmallPrimes();
		// Primes must be ready before the first window is built, since buildSieve reads every
		// entry.
		buildSieve();
	}
	
	void initSmallPrimes()
	{
		int limit = 1;
		int count = 0;
		int j = 0;

		// Find small primes used to pre-sieve the candidates;
		// trial division uses at most the first 54 entries
		smallPrimes[count++] = 1;
		for (int i = 3; i <= 32719; i += 2) {
			for (j = 1; j < limit && i % smallPrimes[j] != 0; ++j) {
			}
			if (j == limit) {
				smallPrimes[count] = i;
				// limit trails count by one, so each new prime is tested against the primes before
				// it, up to 54 of them.
				limit = 54 < count ? 54 : count;
				count++;
			}
		}
		
	}

	/**
	 * @return next value not divisible by any small prime, or null past the end
	 */
	public BigInteger next() throws ParameterException {
		for (int i = this.index; i <= this.sieve.length; i++) {
			if (i == this.sieve.length || !this.sieve[i]) {
				this.index = i;
				break;
			}
		}

		// Index equal to the length means no unmarked slot is left, so the window moves forward by
		// its full length and is rebuilt.
		if (this.index == this.sieve.length) {
			this.start = this.start.add(this.step
					.multiply(BigInteger.valueOf(this.sieve.length)));
			
			if (this.start.compareTo(this.end) > 0) {
				return null;
			}

			this.index = 0;
			buildSieve();
			return next();
		}

		// index points past the value returned, so the next call resumes after it.
		this.index++;

		return this.start.add(this.step.multiply(BigInteger
				.valueOf(this.index - 1)));
	}
	
	/**
	 * buildSieve()
	 * 
	 * @throws ParameterException if step is zero
	 */	
	void buildSieve() throws ParameterException {
		
		if (this.step.equals(BigInteger.ZERO)) {
			throw new ParameterException("m_Step should not be ZERO.");
		}

		// Slots left in the progression, e.g. start 10, end 100, step 3 gives (90/3)+1 = 31.
		BigInteger count = this.end.subtract(this.start).divide(this.step).add(BigInteger.ONE);
		int length = count.min(BigInteger.valueOf(32768)).intValue();

		this.sieve = new boolean[length];

		// Sieve of Eratosthenes 
		for (int i = 0; i < smallPrimes.length; i++) {
			// A prime that divides step has no inverse: it divides every value if it divides start,
			// and none otherwise; p itself stays unmarked.
			BigInteger p = BigInteger.valueOf(smallPrimes[i]);
			if (smallPrimes[i] > 1 && this.step.mod(p).signum() == 0) {
				if (this.start.mod(p).signum() == 0)
					java.util.Arrays.fill(this.sieve, this.start.equals(p) ? 1 : 0, this.sieve.length, true);
				continue;
			}
			BigInteger inverse = this.step
					.modInverse(BigInteger.valueOf(smallPrimes[i]));
			markMultiples(this.sieve, smallPrimes[i], this.start, this.step,
					inverse.intValue());
		}
	}
	
	/**
	 * markMultiples()-sets corresponding positions
	 * to true for all values in 'start'+'n'*'step' that 
	 * are divisible by 'p'
	 * 
	 * @param sieve sieve
	 * @param p p
	 * @param start start
	 * @param step step
	 * @param o inverse of step modulo p
	 */	
	void markMultiples(boolean[] sieve, int p, BigInteger start, BigInteger step, int o) {

		if (o > 0) {
			// First slot whose value is divisible by p: with start mod p = r, slot (p - r)*inverse
			// mod p.
			int start_i = (p - start.mod(BigInteger.valueOf(p)).intValue()) * o % p;

			// Only when start fits in one 32-bit word can the progression reach p itself; that
			// slot is skipped so p is not struck out.
			if (((start.bitLength() + 31) / 32) <= 1
					&& (start.add(step.multiply(BigInteger
							.valueOf(start_i))).intValue()) == p) {
				// the value at this position is p itself, which is prime
				start_i = start_i + p;
			}

			for (int i = start_i; i < this.sieve.length; i += p) {
				sieve[i] = true;
			}
		}
	}

}
