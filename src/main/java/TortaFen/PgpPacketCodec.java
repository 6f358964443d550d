/*
 * Converts between raw OpenPGP packet bytes and PgpPacket objects. createPacket() maps a tag octet
 * to the class for its packet type. parsePackets() walks a byte array and readPacket() reads one
 * packet from a PacketInputStream; both decode old- or new-format length headers and join
 * partial-length chunks. They fail with error 105 on malformed or truncated input and with 107 on
 * an unknown type. writePackets() does the reverse, emitting the tag, length and body for each
 * packet in a range.
 */
package TortaFen;

import java.util.Vector;

/**
 * Factory functions for creating packets and parsing a stream of bytes into packets.
 */
public class PgpPacketCodec {

    public static PgpPacket createPacket(byte tag)
    	{
    		// Is it 'new' or 'old' format?
    		boolean newFormat = PgpUtil.isBitSet(tag, 6);
    		// Packet type
    		int packetType = PgpUtil.getPacketType(tag);

    		// Verify packet type
            if (packetType <= 0 || packetType >= 22) {
                return null;
            }

    		PgpPacket packet = null;
    		switch (packetType) {

    			// Public-Key Encrypted Session Key Packet
				case 1:
					packet = new PublicKeyEncryptedSessionKeyPacket();
					break;

				// Signature Packet
				case 2:
					packet = new PgpSignaturePacket();
					break;

				// Symmetric-Key Encrypted Session Key Packet
				case 3:
					packet = new SymmetricKeyEncryptedSessionKeyPacket();
					break;

				// 	One-Pass Signature Packet
				case 4:
	        		packet = new OnePassSignaturePacket();
					break;

				// Secret Key Packet
				case 5:
		            packet = new SecretKeyPacket();
					break;

				// Public Key Packet
				case 6:
		            packet = new PublicKeyPacket();
					break;

				// Secret Subkey Packet
				case 7:
		            packet = new SecretSubkeyPacket();
					break;

				// Compressed Data Packet
				case 8:
		            packet = new CompressedDataPacket();
					break;

				// Symmetrically Encrypted Data Packet
				case 9:
		            packet = new SymmetricallyEncryptedDataPacket();
					break;

				// Marker Packet
				case 10:
		            packet = new MarkerPacket();
					break;

				// Literal Data Packet
				case 11:
		            packet = new BinaryValue();
					break;

				// Trust Packet
				case 12:
		            packet = new TrustPacket();
					break;

				// User ID Packet
				case 13:
		            packet = new UserIdPacket();
					break;

				// Public Subkey Packet
				case 14:
		            packet = new PublicSubkeyPacket();
					break;

				// User Attribute Packet
				case 17:
		            packet = new UserAttributePacket();
					break;

				// Symmetrically Encrypted Integrity Protected Data Packet
				case 18:
		            packet = new SymEncryptedIntegrityProtectedDataPacket();
					break;

				// Modification Detection Code Packet
				case 19:
					packet = new ModificationDetectionCodePacket();
					break;

				// AEAD Encrypted Data Packet
				case 20:
		            packet = new AeadEncryptedDataPacket();
					break;

				// Padding Packet
				case 21:
		            packet = new PaddingPacket();
					break;

				default:
		            // Types 15 and 16 land here as a plain PgpPacket that only records its type
		            // number.
		            packet = new PgpPacket();
		            packet.setType(packetType);
		            break;
    		}

    		// Every case assigns a packet, so packet is non-null at this point.
    		packet.setNewFormat(newFormat);
    		return packet;
    	}

    public static boolean isEmptyPacket(PgpPacket packet)
    {
    	// Zero and negative lengths both count as empty.
    	return packet.getBodyLength() <= 0;
    }

	public static void parsePackets(Vector packets, byte[] messageData, int messageLength)
	{
		parsePackets(packets, messageData, 0, messageLength);
	}

    public static void parsePackets(Vector packets, byte[] messageData, int offset, int messageLength)
    {
        int end = offset + messageLength;
    	// Example: offset 10 and messageLength 20 give end 30, and an array shorter than 30 bytes
    	// makes the call return without adding any packet.
    	if (messageData == null || PgpUtil.length(messageData) < end)
    		return;

    	byte tag;
    	PgpPacket packet = null;
        // body is reused for every packet and cleared at the top of each loop; headerLength
        // likewise holds the first octet plus up to four length octets.
        TextBuffer body = new TextBuffer();
        byte[] headerLength = new byte[5];
        long bodyLength;

        while (offset < end)
        {
            body.clear();

            // tag
            tag = messageData[offset++];
            // Every tag octet must have its top bit set.
            if (!PgpUtil.isBitSet(tag, 7)) {
                throw new ErrorCodeException(105, PgpUtil.getErrorMessage(105));
            }

            packet = PgpPacketCodec.createPacket(tag);
            if (packet == null) {
                throw new ErrorCodeException(107, PgpUtil.getErrorMessage(107));
            }

            // Repeats while a new-format header announces a partial length, appending each chunk
            // to the same body.
            do
            {
	            // headerLength
		        if (packet.isNewFormat())
	            {
		        	// New format.
		        	if (offset >= end)
		        		throw new ErrorCodeException(105, PgpUtil.getErrorMessage(105));
		        	headerLength[0] = messageData[offset++];
	            }
	            else
	            {
		        	// Old format.
		            headerLength[0] = tag;
	            }

				// Number of additional length octets
				long lengthOctets = PgpPacket.decodeLength(headerLength, packet.isNewFormat(), true);

				// decodeLength with true gives the number of length octets that follow the first
				// one. In old format the first octet is the tag itself, so the count comes from
				// it.
				for (int i = 0; i < lengthOctets; i++)
				{
	                if (offset >= end)
	                    throw new ErrorCodeException(105, PgpUtil.getErrorMessage(105));
	                headerLength[i + 1] = messageData[offset++];
				}

				// Get length of data
				bodyLength = PgpPacket.decodeLength(headerLength, packet.isNewFormat(), false);

				// Bodies are copied into memory using int offsets, so anything past
				// Integer.MAX_VALUE is refused.
				if (bodyLength > Integer.MAX_VALUE)
					throw new ErrorCodeException(
							105, "Cannot decode PGP Packet: packets larger than 2GB are not supported in memory mode.");

                // Read body.
                // Indeterminate body length: the rest of the data.
	            if (packet.isNewFormat() == false && bodyLength < 0)
	            	{
                	// A negative old-format length is indeterminate, and the body runs to end.
                	bodyLength = end - offset;
	                }

	            // A length that overruns end, or is negative in new format, means a truncated or
	            // malformed packet.
	            if (bodyLength < 0 || bodyLength > end - offset)
	            	throw new ErrorCodeException(105, PgpUtil.getErrorMessage(105));

	            body.append(ArrayUtil.subArray(messageData, offset, (int) bodyLength));
	            offset += (int) bodyLength;
            }
        	while (packet.isNewFormat() && PgpPacket.isPartialLength(headerLength[0]));

			// Set body.
			packet.setBody(body.getBytes(), body.length());
			packets.add(packet);
        }
    }

	public static void readPacket(PacketInputStream inputStream, Vector packets) {
		// A read of zero or below returns without adding anything, so the end of the stream ends
		// quietly here.
		int word = inputStream.readByte();
		if(word <= 0) return;
		byte tag = (byte) (word & 0xff);
		if (!PgpUtil.isBitSet(tag, 7)) {
            throw new ErrorCodeException(105, PgpUtil.getErrorMessage(105));
        }

        PgpPacket packet = PgpPacketCodec.createPacket(tag);
        if (packet == null) {
            throw new ErrorCodeException(107, PgpUtil.getErrorMessage(107));
        }

		// The packet is added before its body is read, so if an exception follows, the list still
		// holds it with no body set.
		packets.add(packet);
		byte[] headerLength = new byte[5];
		// A 128 KiB scratch buffer; each read is capped at its size.
		byte[] bodyBuf = new byte[0x20000];
		int r = 0;
		boolean fallInline = false;
		TextBuffer body = new TextBuffer();
		// Repeats when a literal header is still incomplete (fallInline), or when a non-streamed
		// new-format chunk had a partial length; && binds tighter than ||.
		do {
			if (packet.isNewFormat()) {
				word = inputStream.readByte();
				if(word < 0) throw new ErrorCodeException(105, PgpUtil.getErrorMessage(105));
				headerLength[0] = (byte) word;
			}
			else headerLength[0] = tag;

			// Number of additional length octets
			long lengthOctets = PgpPacket.decodeLength(headerLength, packet.isNewFormat(), true);

			for(int i = 0; i < lengthOctets; i++) {
				word = inputStream.readByte();
				if(word < 0) throw new ErrorCodeException(105, PgpUtil.getErrorMessage(105));
				headerLength[i + 1] = (byte) word;
			}

			long bodyLength = PgpPacket.decodeLength(headerLength, packet.isNewFormat(), false);

			// Streamed packets keep only their leading bytes in body and receive the input stream.
			// Their remaining content stays unread in inputStream, and its length is recorded with
			// setContentLength.
			if(packet.isStreamed()) {
				StreamedPacket streamed = (StreamedPacket) packet;
				boolean partial = false;
				streamed.setInputStream(inputStream);

				if (packet.isNewFormat())
				{
					partial = PgpPacket.isPartialLength(headerLength[0]);
					streamed.setPartial(partial);
				}

				if (packet.getType() == 11) {
					BinaryValue literalData = (BinaryValue) packet;

					// Partial body length.
					if (partial)
					{
						// On the first chunk the fixed start bytes are read here. On later chunks
						// they are already in body, so readCount stays 0.
						int bufferedLength = body.length();
						int readCount;
						if(bufferedLength == 0) {
							readCount = inputStream.read(bodyBuf, streamed.getContentStartLength());
							if(readCount != streamed.getContentStartLength()) throw new ErrorCodeException(105, PgpUtil.getErrorMessage(105));
							body.append(bodyBuf, streamed.getContentStartLength());
							bufferedLength = readCount;
						} else {
							readCount = 0;
						}

						bodyLength = bodyLength - readCount;
						int literalContentStart = streamed.getContentStartLength() + literalData.computeLength(body.getBytes());
						// Example: a 512-byte chunk with 2 start bytes and a 10-byte literal
						// header gives a start of 12 and contentLength 2 + 510 - 12 = 500. Only 12
						// - 2 = 10 more bytes are then read into body.
						long contentLength = bufferedLength + bodyLength - literalContentStart;
						if(contentLength < 0) {
							// literal header not complete yet: keep reading the next chunk inline
							fallInline = true;
						}
						else {
							fallInline = false;
							bodyLength = literalContentStart - bufferedLength;
							streamed.setContentLength(contentLength);
						}
					}
					// Definite body length.
					else
					{
						int readCount = inputStream.read(bodyBuf, streamed.getContentStartLength());

						if(readCount < streamed.getContentStartLength()) throw new ErrorCodeException(105, PgpUtil.getErrorMessage(105));

						// Content length is the body minus the fixed start bytes and the literal
						// header; an indeterminate length (-1) stays -1.
						streamed.setContentLength(bodyLength < 0 ? -1 : bodyLength - streamed.getContentStartLength() - literalData.computeLength(bodyBuf));
						// From here only the literal header is read. For example, a body of 100
						// with 2 start bytes and a header of 10 leaves a content length of 88.
						bodyLength = literalData.computeLength(bodyBuf);
						body.append(bodyBuf, streamed.getContentStartLength());
					}
				}
				else
				{
					// Other streamed types keep just the start bytes in body.
					streamed.setContentLength(bodyLength - streamed.getContentStartLength());
					bodyLength = streamed.getContentStartLength();
				}

				// read data to body.
				while (bodyLength > 0)
				{
					// Reads no more than what remains of the body and never more than the buffer
					// holds.
					if (bodyLength != -1 && bodyLength < bodyBuf.length) {
						r = inputStream.read(bodyBuf, (int) bodyLength);
					} else {
						r = inputStream.read(bodyBuf, bodyBuf.length);
					}

					// A stream that ends before bodyLength bytes have arrived means a truncated
					// packet.
					if(r <= 0) throw new ErrorCodeException(105, PgpUtil.getErrorMessage(105));

					body.append(bodyBuf, r);
					bodyLength -= r;
				}
			} else {
				// -1 means indeterminate length: read until the end of the stream
				while (bodyLength > 0 || bodyLength == -1) {
					r = inputStream.read(bodyBuf, bodyLength != -1 && bodyLength < bodyBuf.length ? (int) bodyLength : bodyBuf.length);
					if (r > 0) {
						body.append(bodyBuf, r);
						if (bodyLength != -1) bodyLength -= r;
						continue;
					}
					// For an indeterminate length an empty read ends the body normally; for a
					// known length it means truncation.
					if (bodyLength == -1) break;
					throw new ErrorCodeException(105, PgpUtil.getErrorMessage(105));
				}
			}
		}
		while (fallInline || !packet.isStreamed() && packet.isNewFormat() && PgpPacket.isPartialLength(headerLength[0]));

		// The body is set once, after all chunks; for streamed packets it holds only the leading
		// bytes.
		packet.setBody(body.getBytes(), body.length());
	}

	public static void writePackets(Vector packets, TextBuffer outputStream) {
		if (packets == null)
    		return;
    	// Writes the whole vector, from index 0 up to its size.
    	writePackets(packets, 0, packets.size(), outputStream);
	}

	public static void writePackets(Vector packets, int index, int end, TextBuffer outputStream)
	{
		TextBuffer packetBody = new TextBuffer();
		int tag;
		int headerLength;

		// Covers packets from index up to but excluding end; a null vector writes nothing.
		for (int i = index; packets != null && i < end; i++)
		{
			// Current packet.
			PgpPacket packet = (PgpPacket) packets.get(i);
			// Packet body.
			packetBody.assign(packet.getBody(), packet.getBodyLength());

			if (packet.isNewFormat())
			{
				// New format: 0x80 | 0x40 | 6-bit packet type.
				tag = (0x80 | 0x40 | (packet.getType() & 0x3F)) & 0xFF;
				// Packet tag.
				outputStream.append((byte) tag);
				// Packet length.
				PgpPacket.encodeLength(outputStream, packetBody.length(), false);
			}
			else
			{
				// Old format.
				tag = 0x80;
				// Packet tag type in bits 2-5.
				tag |= ((packet.getType() & 0x0F) << 2);
				// Compute number of length octets.
				if (packetBody.length() > 0xFFFF)
				{
					// Length-type bits: 2 selects four length octets, 1 selects two, and 0 (left
					// unset) selects one. Example: a type-2 packet with a 300-byte body gets tag
					// 0x80 | 0x08 | 1 = 0x89 and a two-octet length.
					tag |= 2;
					headerLength = 4;
				}
				else if (packetBody.length() > 0xFF)
				{
					tag |= 1;
					headerLength = 2;
				}
				else
				{
					headerLength = 1;
				}
				// Packet tag.
				outputStream.append((byte) (tag & 0xFF));
				// Packet length.
				PgpUtil.writeInt(outputStream, packetBody.length(), headerLength);
			}

			// Packet body.
			outputStream.append(packetBody.getBytes(), packetBody.length());
		}
	}

}
