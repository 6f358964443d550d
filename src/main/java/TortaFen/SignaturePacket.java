/*
 * Encodes and incrementally decodes a DER signature structure whose body layout depends on its
 * version. parse is resumable: each sub-element keeps a parsed flag, and the method returns the
 * offset where it stopped. A later call therefore skips elements already done and continues at the
 * first one still incomplete. The presence of each attribute block is decided once, by peeking at
 * a tag, and then latched. After parsing, attribute content is wrapped into TaggedElements, which
 * write appends verbatim when the matching block is not present.
 */
package TortaFen;

/**
 * Sequence (tag 48) with a version, a version-specific body, then the digest algorithm, optional
 * [0] signed attributes, the signature algorithm, the signature and optional [1] unsigned attributes.
 */
class SignaturePacket extends Asn1Element {

    VersionField version = new VersionField();
    VersionOneContent v1Body = new VersionOneContent();
    VersionThreeContent v3Body = new VersionThreeContent();

    AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier();
    OptionalInfoBlock signedAttrs = new OptionalInfoBlock();
    AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier();
    TrailerBlock signature = new TrailerBlock();
    OptionalInfoBlock unsignedAttrs = new OptionalInfoBlock();

    /**
     * Static, so it is shared by every instance. When true, any version other than 1 or 3 throws
     * error 446; when false, such versions are decoded with the version 1 layout.
     */
    public static boolean strictMode = true;

    /**
     * write appends these as-is only when the corresponding attribute block is not present.
     */
    public TaggedElement signedAttrsElement = null;
    public TaggedElement unsignedAttrsElement = null;
    /**
     * Latches ensure the presence check runs only once, even across several parse calls.
     */
    private boolean signedAttrsRead = false;
    private boolean unsignedAttrsRead = false;

    public SignaturePacket() {
        super();

        // Both attribute blocks start absent, with context tags 160 and 161.
        tag = 48;
        signedAttrs.setPresent(false);
        unsignedAttrs.setPresent(false);
        signedAttrs.tag = 160;
        unsignedAttrs.tag = 161;
    }

    @Override
    public void write(DerEncoder blob) throws ErrorCodeException {
        DerEncoder tmpBlob = new DerEncoder();

        // Content is assembled in a temporary encoder so the outer tag 48 and its length can wrap
        // it at the end.
        version.write(tmpBlob);

        // Only version 3 gets the context tag 128 on its body; version 1, and any other version
        // read in its layout, writes its body with its own tag.
        if (version.value != 3)
            v1Body.write(tmpBlob);
        else {
            v3Body.tag = 128;
            v3Body.write(tmpBlob);
        }

        digestAlgorithm.write(tmpBlob);

        if (signedAttrs.isPresent()) {
            // The tag is reset to 160 before writing, so a changed tag on the block does not reach
            // the output.
            signedAttrs.setTag(160);
            signedAttrs.write(tmpBlob);
        } else if (signedAttrsElement != null)
            tmpBlob.append(signedAttrsElement.getEncoded());

        signatureAlgorithm.write(tmpBlob);
        signature.write(tmpBlob);

        if (unsignedAttrs.isPresent()) {
            // Likewise the unsigned block is always written with tag 161.
            unsignedAttrs.setTag(161);
            unsignedAttrs.write(tmpBlob);
        }
        else if (unsignedAttrsElement != null)
            tmpBlob.append(unsignedAttrsElement.getEncoded());

        tmpBlob.wrap(tag);
        blob.append(tmpBlob.toByteArray());
    }

    @Override
    protected int parse(byte buffer[], int offset) {
        int p = offset;

        if (!version.parsed) {
            // Each step returns the current offset while its element is incomplete, which makes
            // the next call resume there.
            p = version.decode(buffer, p);
            if (!version.parsed)
                return p;
        }

        if (version.value == 1) {
            if (!v1Body.parsed) {
                p = v1Body.decode(buffer, p);
                if (!v1Body.parsed)
                    return p;
            }
        } else if (version.value == 3) {
            if (!v3Body.parsed) {
                p = v3Body.decode(buffer, p);
                if (!v3Body.parsed)
                    return p;
            }
        } else {
            if (strictMode)
                throw new ErrorCodeException(446, "not supported version number");
            if (!v1Body.parsed) {
                p = v1Body.decode(buffer, p);
                if (!v1Body.parsed)
                    return p;
            }
        }

        if (!digestAlgorithm.parsed) {
            p = digestAlgorithm.decode(buffer, p);
            if (!digestAlgorithm.parsed)
                return p;
        }

        if (!signedAttrsRead) {
            // Whether signed attributes are present can only be decided once at least one byte follows the
            // digest algorithm.
            if (p >= buffer.length)
                return p;
            // Only peeks at the next tag; p does not move, and the block itself is decoded below
            // if present.
            parseSignedAttrs(buffer, p);
        }

        if (signedAttrs.isPresent()) {
            if (!signedAttrs.parsed) {
                p = signedAttrs.decode(buffer, p);
                if (!signedAttrs.parsed)
                    return p;
            }
        }

        if (!signatureAlgorithm.parsed) {
            p = signatureAlgorithm.decode(buffer, p);
            if (!signatureAlgorithm.parsed)
                return p;
        }

        if (!signature.parsed) {
            p = signature.decode(buffer, p);
            if (!signature.parsed)
                return p;
        }

        // Unsigned attributes are optional and last. With no byte after the signature they are
        // skipped, and parsing goes straight to finishParse.
        if (p < buffer.length) {
            if (!unsignedAttrsRead)
                parseUnsignedAttrs(buffer, p);

            if (unsignedAttrs.isPresent()) {
                if (!unsignedAttrs.parsed) {
                    p = unsignedAttrs.decode(buffer, p);
                    if (!unsignedAttrs.parsed)
                        return p;
                }
            }
        }

        int result = finishParse(buffer, p);

        // The wrapper element is built once, and an element already set by the caller is kept.
        if (signedAttrs.isPresent() && signedAttrs.parsed) {
            if (signedAttrsElement == null) {
                signedAttrsElement = new TaggedElement(160);
                signedAttrsElement.add(new RawElement(signedAttrs.getContent()));
            }
        }

        if (unsignedAttrs.isPresent() && unsignedAttrs.parsed) {
            if (unsignedAttrsElement == null) {
                unsignedAttrsElement = new TaggedElement(161);
                unsignedAttrsElement.add(new RawElement(unsignedAttrs.getContent()));
            }
        }

        return result;
    }

    protected void parseSignedAttrs(byte buffer[], int offset) {
        // Present only when the tag equals exactly 160; any other tag means the digest algorithm
        // is followed directly by the signature algorithm.
        int tag = readTag(buffer, offset);

        signedAttrs.setPresent(tag == 160);

        signedAttrsRead = true;
    }

    protected void parseUnsignedAttrs(byte buffer[], int offset) {
        // Peeks at the tag without advancing, like parseSignedAttrs.
        int tag = readTag(buffer, offset);

        // The masked check accepts any tag with bits 0xA0 set, not only 161, so tag 160 in this
        // position also counts as unsigned attributes.
        unsignedAttrs.setPresent((tag & 0xa0) == 160);

        unsignedAttrsRead = true;
    }

}
