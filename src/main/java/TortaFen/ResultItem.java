package TortaFen;

/**
 * Base of the items in a ResultList.
 */
public class ResultItem {
}
