/*
 * Implements the NTILE window function on top of WindowFunction. validate() restricts where the
 * function may appear, getState() supplies a per-row state, and applyArgument() checks the bucket
 * count. It then initialises that state with the count and the window's order and partition keys.
 */
package TortaFen;

import java.sql.Types;

public class NtileFunction extends WindowFunction {

    public NtileFunction(FunctionDescriptor function, VariableSet variables, SourcePosition position) {
        super(function, variables, position);
    }

    @Override
    protected AggregateState getState(StateList frames, int rowNumber, boolean partitionChanged) {

        // A row with no stored frame yet gets a fresh NtileState(1L); otherwise the state stored
        // at that row index is reused.
        if (frames.size() <= rowNumber) {
            return new NtileState(1L);
        } else {
            return (AggregateState) frames.getAt(rowNumber);
        }
    }

    @Override
    public void validate(String database, QueryNode queryExpr, QueryNode order,
                                          QueryNode frame, boolean groupable) throws Exception {

        if(frame == null) handleMissingFrame(database);
        if(groupable) handleGroupable(database);
        if(getExpression().isDistinct()) handleDistinct(database);
        
        // Only an outer-scope SELECT is accepted; every other case falls through to error 393217.
        if (queryExpr instanceof SelectStatement &&
            queryExpr.isOuterScope()) {
            return;
        }

        throw ErrorFactory.wrap(new ErrorRecord(
            393217,
            "Only an outer scope or standalone expressions and sub-queries are allowed in the function 'NTILE'"));
    }

    @Override
    protected SqlValue applyArgument(AggregateState state, SqlValue argument) throws Exception {
        int type = argument.getTypeCode();

        // only integer and bigint arguments are accepted
        if (type != Types.INTEGER && type != Types.BIGINT) {
            throw ErrorFactory.wrap(new ErrorRecord(
                393217,
                "Only constant integer value is allowed in the 'NTILE' argument."));
        } else {
            // INTEGER values arrive boxed as Integer and BIGINT values as Long, so each is unboxed
            // by its own cast before widening to long.
            long count = (type == Types.INTEGER)
                               ? ((Integer) argument.getValue()).intValue()
                               : ((Long) argument.getValue()).longValue();

            // Zero and negative counts are rejected: NTILE(0) fails here, while NTILE(4) passes.
            if (count <= 0) {
                throw ErrorFactory.wrap(new ErrorRecord(
                    393217, "Function 'NTILE' takes only positive integer values"));
            } else {
                WindowExpression window = (WindowExpression) getExpression();

                ((NtileState) state).init(count, window.getOrderKeys(), window.getPartitionKeys());
                
                // The initialised state itself is returned as the function's result value.
                return state;
            }
        }
    }
}
