package TortaFen;

public class MinMaxAggregate extends jwd
{

    public MinMaxAggregate(iwd engine, rmb column, tae provider)
    {
        super(engine, column, provider);
    }

    @Override
    protected gbe a(yvd accumulator, gbe value)
        throws Exception
    {
        // The value replaces the accumulator when the accumulator is empty or compares greater
        // than zero against it.
        accumulator.a((accumulator.h() ? value : accumulator.b(value, b()) > 0 ? value : accumulator).i());
        return accumulator;
    }

    @Override
    public boolean e()
    {
        return true;
    }

}
