/*
 * Evaluates JSON functions by parsing the argument text once per query context and reusing that
 * parsed JsonDocument while the relation count stays the same. For a top-level QueryContext call,
 * evaluate finds a QueryState in the context's state store under a key serialized from the query's
 * scope and source. It re-evaluates and re-parses only when the stored version differs from the
 * current relation count. Other calls go straight to the superclass.
 */
package TortaFen;

import java.util.Hashtable;

class JsonAggregateFunction extends FunctionCall {
	public static final String[] FUNCTION_NAMES = new String[] {
		"JSON_EXTRACT",
		"JSON_COUNT",
		"JSON_SUM",
		"JSON_MIN",
		"JSON_MAX"
	};

    class QueryState {
        public JsonDocument content;

        // the version of this state
        private int version = -1;

        public void reset (int version, String value) {
            // The document is created once and reused; later resets clear it before the new text
            // is configured and fed in.
            if (this.content == null) {
                this.content = new JsonDocument(null);
            } else {
                this.content.reset();
            }

            this.content.setBuildDom(true);
            this.content.config("CacheContent=False");
            this.content.config("FireEventsOnBrackets=True");
            this.content.config("StringProcessingOptions=1");
            this.content.input(value);
            this.version = version;
        }

        public boolean matchesVersion (int version) {
            return this.version == version;
        }
    }

    public JsonAggregateFunction(CallInfo callInfo, String fn, ExpressionPredicate predicate, ValueExpression defaultValue, ExpressionType exprType) {
        super(callInfo, predicate, fn, defaultValue, exprType);
    }

    /**
     * Caches the parsed JSON per query context and re-reads it only
     * when the relation version changes.
     */
    @Override
    protected Object evaluate (
        int callingContext,
        RelationSet relations,
        Expression expr,
        boolean isProjection
        ) throws Exception {
        if ((callingContext == 0) && (expr instanceof QueryContext)) {
            QueryContext queryContext = (QueryContext)expr;
            QueryState state = this.getQueryState(queryContext);
            // The relation count serves as the version: a state parsed with 3 relations is reused
            // until the set holds a different count.
            int version = relations.size();

            if (!state.matchesVersion(version)) {
                String raw = (String)super.evaluate(callingContext, relations, expr, isProjection);

                // A null or empty argument returns EMPTY and leaves the old state and version as
                // they were, so the next call evaluates again.
                if (SettingsUtil.isNullOrEmpty(raw)) {
                    return ExpressionValue.EMPTY;
                }

                state.reset(version, raw);
            }

            // The shared document is returned, so callers get the same instance across calls with
            // an unchanged version.
            return state.content;
        }

        return super.evaluate(callingContext, relations, expr, isProjection);
    }

    private QueryState getQueryState (QueryContext queryContext) throws Exception {
        Hashtable stateStore = this.getContext().getStateStore();
        String key = JsonAggregateFunction.buildStateKey(queryContext);

        QueryState state;
        // States are created on first lookup and stored for later calls under the same key.
        if (stateStore.containsKey(key)) {
            state = (QueryState)stateStore.get(key);

        } else {
            state = new QueryState();
            stateStore.put(key, state);
        }

        return state;
    }
    private static String buildStateKey (QueryContext queryContext) throws Exception {
        // Only scope and source go into the key, so two query contexts with the same pair share
        // one state.
        ContextPair parent = new ContextPair(queryContext.getScope(), queryContext.getSource());
        ContextList children = new ContextList();
        children.add(parent);

        String id = ContextSerializer.getInstance().serialize(children);

        return "JSONCoreFunc:QueryContextStateStoreKey:" + id;
    }
}
