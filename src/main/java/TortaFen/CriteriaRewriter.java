/*
 * Rewrites a statement's condition tree so that criteria columns the table marks as not searchable
 * drop out, pruning any comparison that loses an operand and collapsing the logical nodes around
 * it. Column metadata is looked up by table name in the shared field-set map, and tables absent
 * from that map pass through to the base rewriter unchanged.
 */
package TortaFen;

import java.util.Hashtable;

class CriteriaRewriter extends StatementRewriter
{

    private final Hashtable<String, FieldSet> fieldSets;
    private final TableReference criteriaSource;

    public CriteriaRewriter(Hashtable<String, FieldSet> fieldSets, TableReference criteriaSource)
    {
        this.fieldSets = fieldSets;
        this.criteriaSource = criteriaSource;
    }

    @Override
    protected OperandExpression rewrite(OperandExpression condition)
        throws Exception
    {
        // Only column references inside the criteria part are checked, and the table name is
        // unquoted before it is used as the map key.
        if (StatementPart.CRITERIA == part && (condition instanceof ColumnReference))
        {
            String tableName = SettingsUtil.unquoteName(criteriaSource.getName());
            if (fieldSets.containsKey(tableName))
            {
                FieldInfo metadata = fieldSets.get(tableName).getField(condition.getName());
                // Returning null marks the column as dropped; a column missing from the table's
                // field set counts as unsearchable too.
                if (metadata == null || !metadata.isSearchable())
                    return null;
            }
            return super.rewrite(condition);
        } 
        else
        {
            return super.rewrite(condition);
        }
    }

    @Override
    protected Condition rewrite(Condition expression)
        throws Exception
    {
        if (expression instanceof LogicalCondition)
        {
            LogicalCondition expr = (LogicalCondition)expression;
            WhereNode left = rewrite(expr.getLeft());
            WhereNode right = rewrite(expr.getRight());
            // When neither side changed, the node is reused as is, after a possible equality
            // shortcut: for example name = 'x' AND name > 'a' reduces to name = 'x', and the left
            // side wins if both are equalities.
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
            // One side was dropped or replaced: if both survive, a new node is built; otherwise
            // the remaining side stands alone whatever the operator, so A OR dropped becomes A,
            // and null results when both are gone.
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
            WhereNode left = rewrite(expr.getLeft());
            WhereNode right = rewrite(expr.getRight());
            // A comparison that lost either operand is removed as a whole, which lets the
            // enclosing logical node collapse.
            if (left == expr.getLeft() && right == expr.getRight())
                return expr;
            if (left != null && right != null)
                return new Comparison(left, expr.getOperator(), right);
            else
                return null;
        }
        else
        {
            return super.rewrite(expression);
        }
    }
}
