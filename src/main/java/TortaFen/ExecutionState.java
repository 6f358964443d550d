package TortaFen;

import java.util.Vector;

class ExecutionState extends gia
{
    /**
     * Starts at 0; the row vector and both buffers are created empty.
     */
    public int state;
    public Vector rows = new Vector();
    public nla sendBuffer = new nla();
    public nla receiveBuffer = new nla();

    public ExecutionState()
    {
        state = 0;
    }
}
