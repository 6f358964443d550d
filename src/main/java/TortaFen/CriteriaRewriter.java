package TortaFen;

import java.util.Hashtable;

class CriteriaRewriter extends psb
{

    private final Hashtable<String, FieldSet> columnMap;
    private final otb criteriaSource;

    public CriteriaRewriter(Hashtable<String, FieldSet> columnMap, otb criteriaSource)
    {
        this.columnMap = columnMap;
        this.criteriaSource = criteriaSource;
    }

    @Override
    protected uqb a(uqb condition)
        throws Exception
    {
        if (omb.CRITERIA == b && (condition instanceof ColumnReference))
        {
            String columnName = SettingsUtil.unquoteName(criteriaSource.c());
            if (columnMap.containsKey(columnName))
            {
                FieldInfo metadata = columnMap.get(columnName).getField(condition.getName());
                if (metadata == null || !metadata.isSearchable())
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
    protected Condition a(Condition expression)
        throws Exception
    {
        // A binary node whose sides are both unchanged is kept; if one side was removed, the other
        // is returned alone, and if both were removed, null is returned.
        if (expression instanceof LogicalCondition)
        {
            LogicalCondition expr = (LogicalCondition)expression;
            rrb left = a(expr.getLeft());
            rrb right = a(expr.getRight());
            if (left == expr.getLeft() && right == expr.getRight())
            {
                // two comparisons on the same column joined by AND: keep the equality one
                if (expr.getOperator() == LogicalOperator.And && (left instanceof Comparison) && (right instanceof Comparison))
                {
                    Comparison left2 = (Comparison)left;
                    Comparison right2 = (Comparison)right;
                    if ((left2.getLeft() instanceof ColumnReference) && (right2.getLeft() instanceof ColumnReference))
                    {
                        ColumnReference col1 = (ColumnReference)left2.getLeft();
                        ColumnReference col2 = (ColumnReference)right2.getLeft();
                        if (SettingsUtil.equalsIgnoreCase(col1.getName(), col2.getName()))
                        {
                            if (left2.getOperator() == ComparisonOperator.EQUAL)
                                return left2;
                            if (right2.getOperator() == ComparisonOperator.EQUAL)
                                return right2;
                        }
                    }
                }
                return expr;
            }
            if (left != null && right != null)
                return new LogicalCondition(left, expr.getOperator(), right);
            if (left != null)
                return (Condition)left;
            if (right != null)
                return (Condition)right;
            else
                return null;
        }
        if (expression instanceof Comparison)
        {
            Comparison expr = (Comparison)expression;
            rrb left = a(expr.getLeft());
            rrb right = a(expr.getRight());
            if (left == expr.getLeft() && right == expr.getRight())
                return expr;
            // A comparison that lost either side is removed completely.
            if (left != null && right != null)
                return new Comparison(left, expr.getOperator(), right);
            else
                return null;
        }
        else
        {
            return super.a(expression);
        }
    }
}
