package TortaFen;

import java.util.Hashtable;

class CriteriaRewriter extends psb
{

    private final Hashtable<String, gfd> columnMap;
    private final otb criteriaSource;

    public CriteriaRewriter(Hashtable<String, gfd> columnMap, otb criteriaSource)
    {
        this.columnMap = columnMap;
        this.criteriaSource = criteriaSource;
    }

    @Override
    protected uqb a(uqb condition)
        throws Exception
    {
        if (omb.CRITERIA == b && (condition instanceof vrb))
        {
            String columnName = lef.C(criteriaSource.c());
            if (columnMap.containsKey(columnName))
            {
                rmb metadata = columnMap.get(columnName).a(condition.c());
                if (metadata == null || !metadata.t())
                    return null;
            }
            return super.a(condition);
        } 
        else
        {
            return super.a(condition);
        }
    }

    @Override
    protected drb a(drb expression)
        throws Exception
    {
        // A binary node whose sides are both unchanged is kept; if one side was removed, the other
        // is returned alone, and if both were removed, null is returned.
        if (expression instanceof arb)
        {
            arb expr = (arb)expression;
            rrb left = a(expr.c());
            rrb right = a(expr.d());
            if (left == expr.c() && right == expr.d())
            {
                // two comparisons on the same column: keep the equality one
                if ((left instanceof krb) && (right instanceof krb))
                {
                    krb left2 = (krb)left;
                    krb right2 = (krb)right;
                    if ((left2.e() instanceof vrb) && (right2.e() instanceof vrb))
                    {
                        vrb col1 = (vrb)left2.e();
                        vrb col2 = (vrb)right2.e();
                        if (lef.m(col1.c(), col2.c()))
                        {
                            if (left2.k() == smb.EQUAL)
                                return left2;
                            if (right2.k() == smb.EQUAL)
                                return right2;
                        }
                    }
                }
                return expr;
            }
            if (left != null && right != null)
                return new arb(left, expr.e(), right);
            if (left != null)
                return (drb)left;
            if (right != null)
                return (drb)right;
            else
                return null;
        }
        if (expression instanceof krb)
        {
            krb expr = (krb)expression;
            rrb left = a(expr.e());
            rrb right = a(expr.f());
            if (left == expr.e() && right == expr.f())
                return expr;
            // A comparison that lost either side is removed completely.
            if (left != null && right != null)
                return new krb(left, expr.k(), right);
            else
                return null;
        }
        else
        {
            return super.a(expression);
        }
    }
}
