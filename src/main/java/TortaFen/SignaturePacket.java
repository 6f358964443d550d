package TortaFen;

/**
 * Sequence (tag 48) with a version, a version-specific body, then data, optional [0] user info,
 * subpackets, a trailer and optional [1] attributes.
 */
class SignaturePacket extends Asn1Element {

    VersionField version = new VersionField();
    VersionOneContent v4Body = new VersionOneContent();
    VersionThreeContent v3Body = new VersionThreeContent();

    AlgorithmIdentifier dataBlock = new AlgorithmIdentifier();
    OptionalInfoBlock userInfoTag = new OptionalInfoBlock();
    AlgorithmIdentifier subpacketData = new AlgorithmIdentifier();
    TrailerBlock trailerData = new TrailerBlock();
    OptionalInfoBlock userAttrTag = new OptionalInfoBlock();

    public static boolean strictMode = true;

    public TaggedElement userInfoPacket = null;
    public TaggedElement userAttrPacket = null;
    private boolean userInfoRead = false;
    private boolean userAttrRead = false;

    public SignaturePacket() {
        super();

        tag = 48;
        userInfoTag.setPresent(false);
        userAttrTag.setPresent(false);
        userInfoTag.tag = 160;
        userAttrTag.tag = 161;
    }

    @Override
    public void write(DerEncoder blob) throws ErrorCodeException {
        DerEncoder tmpBlob = new DerEncoder();

        version.write(tmpBlob);

        // Only version 3 gets the context tag 128 on its body; version 1, and any other version
        // read in its layout, writes its body with its own tag.
        if (version.value != 3)
            v4Body.write(tmpBlob);
        else if (version.value == 3) {
            v3Body.tag = 128;
            v3Body.write(tmpBlob);
        }

        dataBlock.write(tmpBlob);

        if (userInfoTag.isPresent()) {
            userInfoTag.setTag(160);
            userInfoTag.write(tmpBlob);
        } else if (userInfoPacket != null)
            tmpBlob.append(userInfoPacket.getEncoded());

        subpacketData.write(tmpBlob);
        trailerData.write(tmpBlob);

        if (userAttrTag.isPresent()) {
            userAttrTag.setTag(161);
            userAttrTag.write(tmpBlob);
        }
        else if (userAttrPacket != null)
            tmpBlob.append(userAttrPacket.getEncoded());

        tmpBlob.wrap(tag);
        blob.append(tmpBlob.toByteArray());
    }

    @Override
    protected int parse(byte buffer[], int offset) {
        // Parsing can be resumed: every part records parsed, so a call with a short buffer returns
        // early and the next call continues from the first unparsed part.
        int p = offset;

        if (!version.parsed) {
            p = version.decode(buffer, p);
            if (!version.parsed)
                return p;
        }

        if (version.value == 1) {
            if (!v4Body.parsed) {
                p = v4Body.decode(buffer, p);
                if (!v4Body.parsed)
                    return p;
            }
        } else if (version.value == 3) {
            if (!v3Body.parsed) {
                p = v3Body.decode(buffer, p);
                if (!v3Body.parsed)
                    return p;
            }
        } else {
            // With strictMode off, any other version is read with the version-1 body layout.
            if (strictMode)
                throw new ErrorCodeException(446, "not supported version number");
            if (!v4Body.parsed) {
                p = v4Body.decode(buffer, p);
                if (!v4Body.parsed)
                    return p;
            }
        }

        if (!dataBlock.parsed) {
            p = dataBlock.decode(buffer, p);
            if (!dataBlock.parsed)
                return p;
        }

        if (!userInfoRead) {
            // Whether user info is present can only be decided once at least one byte follows the
            // data block.
            if (p >= buffer.length)
                return p;
            parseUserInfo(buffer, p);
        }

        if (userInfoTag.isPresent()) {
            if (!userInfoTag.parsed) {
                p = userInfoTag.decode(buffer, p);
                if (!userInfoTag.parsed)
                    return p;
            }
        }

        if (!subpacketData.parsed) {
            p = subpacketData.decode(buffer, p);
            if (!subpacketData.parsed)
                return p;
        }

        if (!trailerData.parsed) {
            p = trailerData.decode(buffer, p);
            if (!trailerData.parsed)
                return p;
        }

        if (p < buffer.length) {
            if (!userAttrRead)
                parseUserAttr(buffer, p);

            if (userAttrTag.isPresent()) {
                if (!userAttrTag.parsed) {
                    p = userAttrTag.decode(buffer, p);
                    if (!userAttrTag.parsed)
                        return p;
                }
            }
        }

        // The raw content of any tagged block is kept as a TaggedElement so that write can
        // reproduce it.
        int result = finishParse(buffer, p);

        if (userInfoTag.isPresent() && userInfoTag.parsed) {
            if (userInfoPacket == null) {
                userInfoPacket = new TaggedElement(160);
                userInfoPacket.add(new RawElement(userInfoTag.getContent()));
            }
        }

        if (userAttrTag.isPresent() && userAttrTag.parsed) {
            if (userAttrPacket == null) {
                userAttrPacket = new TaggedElement(161);
                userAttrPacket.add(new RawElement(userAttrTag.getContent()));
            }
        }

        return result;
    }

    protected void parseUserInfo(byte buffer[], int offset) {
        int tag = readTag(buffer, offset);

        if (tag == 160)
            userInfoTag.setPresent(true);
        else
            userInfoTag.setPresent(false);

        userInfoRead = true;
    }

    protected void parseUserAttr(byte buffer[], int offset) {
        int tag = readTag(buffer, offset);

        // The masked check accepts any tag with bits 0xA0 set, not only 161, so tag 160 in this
        // position also counts as attributes.
        if ((tag & 0xa0) == 160)
            userAttrTag.setPresent(true);
        else
            userAttrTag.setPresent(false);

        userAttrRead = true;
    }

}
