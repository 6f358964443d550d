/*
 * Turns a parsed SQL command into a REST URL for one entity. prepare must follow setFieldSet: it
 * loads the URL templates for the lowercased table name, collects searchable fields and converts
 * the WHERE clause into params. It then picks the base path from the select key, the operation key
 * or the table name. getUrl, getSearchUrl and getFilterUrl fill "{name}" placeholders from params
 * and append the rest as a query string; getFieldsUrl fills them from select-column expressions.
 * Resolution rewrites path and params in place, and any placeholder left unfilled raises an error.
 */
package TortaFen;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UrlBuilder extends RequestBuilderBase {

    private SqlStatement query = null;
    private FieldSet fieldSet = null;
    public String key;
    private FieldInfo[] fields;
    /**
     * Set when a param matches a searchable field or a select column fills a placeholder; it is
     * never reset here.
     */
    public Boolean matched = false;
    public List<QueryParam> params = new ArrayList<QueryParam>();
    /**
     * Built by prepare and rewritten in place by each resolve call.
     */
    String path = "";
    private List<String> searchableFields;
    /**
     * Taken from a field's "other:Select" property in addCondition; when set it takes precedence
     * over key in prepare.
     */
    private String selectKey = null;
    /**
     * Null when the entity has no templates, which makes prepare fall back to the table name.
     */
    public Hashtable<String, String> urlMappings;
    public String entityName;

    public void setFieldSet(FieldSet fieldSet) {
        this.fieldSet = fieldSet;
    }

    public UrlBuilder(ParsedCommand base) {
        this.query = base.getStatement();
        // key is one of "SELECT", "INSERT" or "DELETE_UPDATE", matching template names in
        // urlMappings.
        this.key = operationName(base.getCommandType());
    }

    public void prepare() throws ConnectorException {

        this.entityName = query.getTableName().toLowerCase();
        ApiUrlTemplates.init();
        this.urlMappings = ApiUrlTemplates.TEMPLATES.get(entityName);
        searchableFields = new ArrayList<String>();
        // fieldSet must already be set, since its fields are read here.
        fields = this.fieldSet.getFields();
        for (int i = 0; i < this.fields.length; i++) {
            if (fields[i].isSearchable()) {
                this.searchableFields.add(fields[i].getName());
            }
        }
        if (query.getWhereCondition() != null) {
            // Conditions are handled before the path is chosen because addCondition may set
            // selectKey.
            this.addCondition(query.getWhereCondition());
        }
        if (this.selectKey != null) {
            path = path + urlMappings.get(this.selectKey);
        } else if (urlMappings != null && urlMappings.containsKey(this.key)) {
            path = path + urlMappings.get(this.key);
        } else {
            path = path + query.getTableName().toLowerCase();
        }
    }

    public void addParam(String name, String value) {
        // Names are compared ignoring case, and the first value is kept; addCondition adds to
        // params directly, bypassing this check.
        for (QueryParam q : params) {
            if (SettingsUtil.equalsIgnoreCase(name, q.name)) {
                return;
            }
        }
        params.add(new QueryParam(name, value));
    }

    public QueryParam removeParam(String name) {
        // Removes and returns the first match ignoring case, or null when none matches.
        for (QueryParam q : params) {
            if (SettingsUtil.equalsIgnoreCase(name, q.name)) {
                params.remove(q);
                return q;
            }
        }
        return null;
    }

    public String getUrl() throws ConnectorException {
        return resolvePath();
    }

    public String getFieldsUrl() throws ConnectorException {
        return resolveFieldsPath();
    }

    public String getSearchUrl() throws ConnectorException {
        return resolvePath();
    }

    public String getFilterUrl() throws ConnectorException {
        return resolvePath();
    }

    private String buildQueryString() {
        // Names are written raw and only values are URL-encoded. For example, params a=1 and b=2
        // give "?a=1&b=2", and no params give "".
        String res = "";
        int count = params.size();
        if (count > 0) {
            res += "?";
        }
        for (int i = 0; i < count; i++) {
            String pair = params.get(i).name + "=" + SettingsUtil.urlEncode(params.get(i).value);
            if (i == count - 1) {
                res += pair;
            } else {
                res += pair + "&";
            }
        }
        return res;
    }

    private String resolvePath() throws ConnectorException {
        boolean placeholderFilled = false;
        int i = 0;
        String matchedValue = null;
        // Each param whose "{lowercased name}" appears in the path is substituted and removed. i
        // stays put then, because removal shifts the next param into slot i.
        while (i < this.params.size()) {
            QueryParam param = this.params.get(i);
            String templateName = "{" + param.name.toLowerCase() + "}";
            // matchedValue ends as the value of the last param whose name matches a searchable
            // field ignoring case.
            for (String sf : this.searchableFields) {
                if (SettingsUtil.equalsIgnoreCase(param.name, sf)) {
                    matchedValue = param.value;
                    this.matched = true;
                }
            }
            if (path.contains(templateName)) {
                // For emails, notes and tags, subjecttype values are lowercased first. Singular
                // values for any placeholder then become plural path segments, e.g. "company" to
                // "companies" and "case" or "kase" to "kases". These comparisons are
                // case-sensitive for other placeholders.
                if (entityName.toLowerCase().equals("emails") || entityName.toLowerCase().equals("notes") || SettingsUtil.equalsIgnoreCase("tags", entityName)) {
                    if (templateName.toLowerCase().equals("{subjecttype}")) {
                        param.value = param.value.toLowerCase();
                    }
                    if (param.value.equals("company")) {
                        param.value = "companies";
                    } else if (param.value.equals("deal")) {
                        param.value = "deals";
                    } else if (param.value.equals("case") || param.value.equals("kase")) {
                        param.value = "kases";
                    } else if (param.value.equals("person")) {
                        param.value = "people";
                    }
                }
                // String.replace fills every occurrence of the placeholder.
                this.path = this.path.replace(templateName, param.value);
                this.params.remove(param);
                placeholderFilled = true;
            } else {
                i++;
            }
        }
        // Any placeholder still present throws here, before a URL is returned.
        this.checkUnresolved();
        if (!SettingsUtil.isNullOrEmpty(matchedValue)) {
            // A path that already has a "?" (and its ".xml") gets the remaining params joined
            // with "&".
            if (path.indexOf("?") != -1) {
                return path + buildQueryString().replaceFirst("\\?", "&");
            } else if (SettingsUtil.equalsIgnoreCase(entityName, "customfields")) {
                // customfields keeps only the path, and any unused params are dropped.
                return path;
            } else if (!placeholderFilled && !SettingsUtil.equalsIgnoreCase(entityName, "tags") && !SettingsUtil.equalsIgnoreCase(entityName, "account")) {
                // A searchable match that filled no placeholder addresses one record: path
                // "people" with value 42 gives "people/42.xml". Remaining params are not appended.
                return path + "/" + matchedValue + ".xml";
            } else {
                return path;
            }
        }
        // Without a searchable match, all unused params go into the query string.
        return path + buildQueryString();
    }

    private String resolveFieldsPath() throws ConnectorException {
        // Params are not used here; only select columns whose expression evaluates fill
        // placeholders, with the column name lowercased to form "{name}".
        for (int i = 0; i < query.getColumns().size(); i++) {
            SelectColumn column = query.getColumns().get(i);
            String fieldName = column.getName();
            String fieldValue = null;
            // Expressions that cannot be evaluated leave fieldValue null and their placeholder in
            // the path, which checkUnresolved then reports.
            try {
                fieldValue = column.getExpression().evaluate().toString();
            } catch (Exception e) {
                // fieldValue stays null
            }
            String templateName = "{" + fieldName.toLowerCase() + "}";
            if (fieldValue != null && path.contains(templateName)) {
                // Only for notes is a subjecttype value lowercased, and no plural mapping is
                // applied.
                if (SettingsUtil.equalsIgnoreCase(entityName, "notes")) {
                    if (SettingsUtil.equalsIgnoreCase(templateName, "{subjecttype}")) {
                        fieldValue = fieldValue.toLowerCase();
                    }
                }
                path = path.replace(templateName, fieldValue);
                matched = true;
            }
        }
        this.checkUnresolved();
        return path;
    }

    private void checkUnresolved() throws ConnectorException {
        // Without both a '{' and a '}' the path counts as resolved.
        if (this.path.indexOf('{') == -1 || this.path.indexOf('}') == -1) {
            return;
        } else {
            String text = "";
            String pathTemp = this.path;
            String separator = "";
            String verb = " is ";
            int c = 1;
            // Collects each name between '{' and the next '}', joined by ", ", and switches the
            // verb to "are" from the second name on. For example, "deals/{id}/notes/{note_id}"
            // yields "id, note_id are required."
            while (pathTemp.indexOf('{') != -1 && pathTemp.indexOf('}') != -1) {
                if (c > 1) {
                    separator = ", ";
                    verb = " are ";
                }
                pathTemp = pathTemp.substring(pathTemp.indexOf("{") + 1);
                text = text + separator + pathTemp.substring(0, pathTemp.indexOf("}"));
                pathTemp = pathTemp.substring(pathTemp.indexOf("}") + 1);
                c++;
            }
            throw ErrorFactory.create(393218, ErrorSource.SQL, text + verb + "required.");
        }
    }

    /**
     * Only AND trees and single comparisons become params, but not a comparison other than "=" on a
     * key column, which is no lookup by id; OR and other logical operators are silently dropped.
     */
    private void addCondition(Condition condition) throws ConnectorException {
        if (condition instanceof LogicalCondition) {
            LogicalCondition logicOp = (LogicalCondition) condition;
            if (logicOp.getOperator() == LogicalOperator.And) {
                this.addCondition(logicOp.getLeft());
                this.addCondition(logicOp.getRight());
            }
        } else if (condition instanceof Comparison) {
            Comparison comparison = (Comparison) condition;
            ComparisonOperator operation = comparison.getOperator();
            // Only the five operators from isComparison go further; others, including inequality,
            // add no param.
            if (!isComparison(operation)) {
                return;
            }
            UrlBuilder.Operand col = new UrlBuilder.Operand();
            UrlBuilder.Operand val = new UrlBuilder.Operand();
            if (comparison.getLeft() instanceof ColumnReference) {
                col = this.columnOperand((ColumnReference) comparison.getLeft());
            } else if (comparison.getLeft() instanceof LiteralExpression) {
                col = this.literalOperand((LiteralExpression) comparison.getLeft());
            }
            if (comparison.getRight() instanceof ColumnReference) {
                val = this.columnOperand((ColumnReference) comparison.getRight());
            } else if (comparison.getRight() instanceof LiteralExpression) {
                val = this.literalOperand((LiteralExpression) comparison.getRight());
            }

            String paramName = null;
            String paramValue = null;
            // Exactly one side must be a column; column against column or literal against literal
            // is skipped. The operator is not flipped when the column is on the right.
            if (col.valueType == OperandType.COLUMN) {
                if (val.valueType == OperandType.COLUMN) {
                    return;
                }
                paramValue = val.text;
                paramName = col.text;
            } else if (val.valueType == OperandType.COLUMN) {
                paramName = val.text;
                paramValue = col.text;
            } else {
                return;
            }
            FieldInfo field = this.findField(paramName);
            // date columns are filtered through a "since" timestamp
            if (field.getType() == Types.TIMESTAMP && operation != ComparisonOperator.SMALLER && operation != ComparisonOperator.SMALLER_EQUAL) {
                DateValue date = DateValue.parse(paramValue, false, true);
                paramValue = date.format("yyyyMMddHHmmss");
                paramName = "since";
            }
            // This check uses the field, so it applies even after the "since" rename.
            if (field.isSearchable() && operation != ComparisonOperator.EQUAL) {
                return;
            }
            String select = field.getProperty("other:Select");
            // Any accepted comparison on a field with this property sets selectKey, and a later
            // one overwrites it.
            if (!SettingsUtil.isNullOrEmpty(select)) {
                this.selectKey = select;
            }
            String filterName = field.getProperty("other:filterName");
            // filterName overrides the name chosen above, including "since".
            if (!SettingsUtil.isNullOrEmpty(filterName)) {
                paramName = filterName;
            }
            // Added without addParam's duplicate check, so two conditions on one column give two
            // params.
            this.params.add(new QueryParam(SettingsUtil.toParamName(paramName), paramValue));

        }
    }

    private UrlBuilder.Operand columnOperand(ColumnReference col) throws ConnectorException {
        // The operand is marked COLUMN even when the field is not found, in which case text stays
        // "".
        UrlBuilder.Operand operand = new UrlBuilder.Operand();
        operand.valueType = UrlBuilder.OperandType.COLUMN;
        FieldInfo rcol = findField(col.getName());
        if (rcol != null) {
            operand.field = rcol;
            // text is the "other:internalcolumnname" property when set, otherwise the field's own
            // name.
            String internalColumn = rcol.getProperty("other:internalcolumnname");
            if (SettingsUtil.isNullOrEmpty(internalColumn)) {
                internalColumn = rcol.getName();
            }
            operand.text = internalColumn;
        }
        return operand;
    }

    private UrlBuilder.Operand literalOperand(LiteralExpression literal) {
        UrlBuilder.Operand operand = new UrlBuilder.Operand();
        Value value = literal.getValue();
        // Literal types other than string, number, boolean or null keep UNKNOWN but still get
        // their text.
        if (value.getType() == ValueType.STRING) {
            operand.valueType = UrlBuilder.OperandType.STRING;
        } else if (value.getType() == ValueType.NUMBER) {
            operand.valueType = UrlBuilder.OperandType.NUMBER;
        } else if (value.getType() == ValueType.BOOLEAN) {
            operand.valueType = UrlBuilder.OperandType.BOOLEAN;
        }
        operand.text = value.asString(null);
        // A NULL literal ends with null text, overriding the text set just above.
        if (value.getType() == ValueType.NULL) {
            operand.valueType = UrlBuilder.OperandType.NULL;
            operand.text = null;
        }
        return operand;

    }

    private FieldInfo findField(String name) throws ConnectorException {
        FieldInfo fieldDesc = null;
        // Returns null when no field set is attached, when it is empty, or when the name is not
        // found.
        if (this.fieldSet != null && !this.fieldSet.isEmpty()) {
            fieldDesc = this.fieldSet.getField(name);
        }
        return fieldDesc;
    }

    private String operationName(CommandType op) {
        // INSERT maps to "INSERT", DELETE and UPDATE share "DELETE_UPDATE", and every other
        // command type maps to "SELECT".
        if (op != CommandType.DELETE && op != CommandType.UPDATE) {
            return op == CommandType.INSERT ? "INSERT" : "SELECT";
        } else {
            return "DELETE_UPDATE";
        }
    }

    private boolean isComparison(ComparisonOperator operator) {
        // Only =, <, <=, > and >= count; other operators return false.
        return operator == ComparisonOperator.BIGGER || operator == ComparisonOperator.SMALLER || operator == ComparisonOperator.BIGGER_EQUAL || operator == ComparisonOperator.SMALLER_EQUAL || operator == ComparisonOperator.EQUAL;
    }

    class Operand {

        public String text = "";
        /**
         * Defaults are empty text and UNKNOWN; operand builders overwrite them as far as they can
         * classify the side.
         */
        public OperandType valueType = UrlBuilder.OperandType.UNKNOWN;
        public FieldInfo field = null;
    }

    enum OperandType {

        STRING, NUMBER, BOOLEAN, FORMULA, COLUMN, PSEUDOCOLUMN, NULL, UNKNOWN;
    }

    public class QueryParam {
        public String name;
        /**
         * value is mutable: resolvePath rewrites it before substituting it into the path.
         */
        public String value;

        public QueryParam(String name, String value) {
            this.name = name;
            this.value = value;
        }

    }

}
