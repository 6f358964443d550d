/*
 * Aggregate that keeps a single running value in each accumulator.
 */
package TortaFen;

public class MinMaxAggregate extends AggregateFunction
{

    public MinMaxAggregate(AggregateEngine engine, FieldInfo column, AggregateRowProvider provider)
    {
        super(engine, column, provider);
    }

    @Override
    protected SqlValue applyArgument(AggregateState accumulator, SqlValue value)
        throws Exception
    {
        // A null accumulator takes the first value; after that, a value replaces it only when
        // compareTo reports the accumulator greater, so 5 then 3 leaves 3.
        accumulator.setValue((accumulator.isNull() ? value : accumulator.compareTo(value, getColumn()) > 0 ? value : accumulator).getValue());
        return accumulator;
    }

    @Override
    public boolean e()
    {
        return true;
    }

}
