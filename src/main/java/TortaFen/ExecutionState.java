/*
 * Mutable holder for a state code starting at zero, a row vector, and separate send and receive
 * buffers.
 */
package TortaFen;

import java.util.Vector;

class ExecutionState extends gia
{
    public int state;
    public Vector rows = new Vector();
    public TextBuffer sendBuffer = new TextBuffer();
    public TextBuffer receiveBuffer = new TextBuffer();

    public ExecutionState()
    {
        state = 0;
    }
}
