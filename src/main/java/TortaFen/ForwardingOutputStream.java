/*
 * Adapts a ByteSink to the OutputStream API, passing each single byte and each byte range straight
 * to the sink with no buffering of its own.
 */
package TortaFen;

import java.io.IOException;
import java.io.OutputStream;

class ForwardingOutputStream extends OutputStream {
	private  ByteSink target = null;
	
	ForwardingOutputStream (ByteSink sink) {
		this.target = sink;
	}
    	
	@Override
	public void write (int i) throws IOException {
		this.target.writeByte( i );
	}

    @Override
    public void write(byte [] bytes, int offset, int length) {
        this.target.write( bytes, offset, length );
    }
}
