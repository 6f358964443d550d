package TortaFen;

import java.util.ArrayList;

/**
 * The relations a query reads.
 */
class RelationSet extends ArrayList<Object> {
}
