package TortaFen;

public class MinMaxAggregate extends jwd
{

    public MinMaxAggregate(iwd engine, FieldInfo column, tae provider)
    {
        super(engine, column, provider);
    }

    @Override
    protected SqlValue applyArgument(AggregateState accumulator, SqlValue value)
        throws Exception
    {
        // The value replaces the accumulator when the accumulator is empty or compares greater
        // than zero against it.
        accumulator.setValue((accumulator.isNull() ? value : accumulator.compareTo(value, getColumn()) > 0 ? value : accumulator).getValue());
        return accumulator;
    }

    @Override
    public boolean e()
    {
        return true;
    }

}
