package TortaFen;

import java.util.ArrayList;

/**
 * The items a provider returns, in order.
 */
public class ResultList<T> extends ArrayList<T> {
}
