package TortaFen;

import java.util.ArrayList;

/**
 * A list of context pairs, serialised as one key.
 */
class ContextList extends ArrayList<ContextPair> {
}
