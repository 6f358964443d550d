/*
 * Prepares Highrise API requests from a parsed SQL command. initialize() copies the connection
 * settings and query from the request context into a per-request parameter set, after which the
 * other methods map object types to XML paths and build request bodies from the statement's column
 * values. initialize() must run first, since every other method reads the connection, query,
 * parameters or schema it stores; the schema and URL builder exist only when it was asked to
 * process the query.
 */
package TortaFen;

import java.util.Hashtable;
import java.util.List;

public class HighriseDataSource
{
    protected ConnectorSettings requestParams = null;
    protected ConnectionSettings connection = null;
    protected QueryRequest context = null;
    protected String objectName;
    protected FieldSet schema;
    public String baseUrl = "";
    protected ParsedCommand query = null;
    protected UrlBuilder queryBuilder = null;

    protected void initialize(QueryRequest context, Boolean fetchQueryRequest) throws ConnectorException
    {
        this.context = context;
        connection = (ConnectionSettings)context.getObject("connection");

        // The parameter set is created once and reused if initialize() runs again; the aggregate
        // format is set before the context input is copied in.
        if (requestParams == null)
            requestParams = context.createSettings();

        requestParams.set("aggregateformat", connection.getProperty("aggregateformat"));
        SettingsUtil.copySettings(context.getInput(), requestParams, false);
        AuthSettings.copy(connection, requestParams);

        // An explicit URL setting wins; otherwise the address is built with the account id as the
        // subdomain.
        baseUrl = SettingsUtil.defaultIfEmpty(connection.getProperty("URL"), "https://" + connection.getProperty("accountId") + ".highrisehq.com/");
        query = (ParsedCommand)context.getObject("query");

        // Query processing is skipped when not requested, or when the query is absent or empty;
        // commands other than select, insert, update and delete fail with an unsupported-operation
        // error.
        if (fetchQueryRequest && query != null && !query.isEmpty())
        {
            if (!isSupportedOperation(query.getCommandType()))
                throw ErrorFactory.create(
                        327682, 
                        ErrorSource.DATA_SOURCE, 
                        "Unsupported operation"
                    );

            queryBuilder = new UrlBuilder(query);
            objectName = query.getStatement().getTableName();
            schema = TableMetadata.getFieldSet(this.context, objectName);
        }
    }

    /**
     * Sets the element map and relative path for people, companies or deals, matched
     * case-insensitively; any other type leaves both settings as they were.
     */
    protected void configurePaths(String type) throws ConnectorException
    {
        if(SettingsUtil.equalsIgnoreCase(type, "people"))
        {
            requestParams.set("elementMap", "/people/");
            requestParams.set("relativexpath", "person/");
        }
        else if(SettingsUtil.equalsIgnoreCase(type, "companies"))
        {
            requestParams.set("elementMap", "/companies/");
            requestParams.set("relativexpath", "company/");
        }
        else if(SettingsUtil.equalsIgnoreCase(type, "deals"))
        {
            requestParams.set("elementMap", "/deals/");
            requestParams.set("relativexpath", "deal/");
        }
    }

    public FieldInfo[] getColumns(String objectName) throws ConnectorException
    {
        // Columns come from the catalog, schema and name of the query's own table, read through
        // the connection.
        TableReference table = query.getStatement().getTable();

        return TableMetadata.getColumns(
                connection, 
                table.getCatalog(), 
                table.getSchema(), 
                table.getName()
            );
    }

    protected String buildRequestBody(String dataFieldName, List<String> nodeCollection) throws ConnectorException
    {
        FieldInfo[] columns = null;
        FieldInfo column = null;
        String columnName ="";
        String value = "";
        String displayName = "";
        String datatype = "";
        String aggregatePaths = "";
        String prefix = "[";
        int counter = 0;
        Boolean isSimpleRequest = false;

        columns = getColumns(dataFieldName);
        XmlRequestBody payload = new XmlRequestBody();

        // A column is written only if it is not an input-type column, is not read-only, and has a
        // non-empty value in the statement.
        for(int iCount=0; iCount<columns.length; iCount++)
        {
            column = columns[iCount];
            value = TableMetadata.getColumnValue(query.getStatement().getColumns(), column.getName());

            if(!SettingsUtil.equalsIgnoreCase(column.getProperty("INFO:Type"), "input") &&
               !column.isReadOnly() &&
               !SettingsUtil.isNullOrEmpty(value))
            {
                columnName = column.getName();
                displayName = column.getProperty("other:Name");
                datatype = column.getProperty("other:submitType");
                aggregatePaths = column.getProperty("other:aggregate");

                // Values are sent in simple form unless the submit type is xml or the column maps
                // through an aggregate path.
                isSimpleRequest = true;
                if(!SettingsUtil.isNullOrEmpty(datatype) && SettingsUtil.equalsIgnoreCase(datatype, "xml"))
                    isSimpleRequest = false;

                if(!SettingsUtil.isNullOrEmpty(displayName))
                    columnName = displayName;
                else
                {
                    // Without a display name, an aggregate path supplies the element name up to
                    // its last slash, for example phone-numbers/phone-number gives phone-numbers.
                    if(!SettingsUtil.isNullOrEmpty(aggregatePaths))
                    {
                        columnName = aggregatePaths.substring(0, aggregatePaths.lastIndexOf("/"));
                        isSimpleRequest = false;
                    }
                }

                // Columns whose chosen name appears in the node collection are skipped; the match
                // is case-sensitive.
                Boolean listed = false;
                for(String node : nodeCollection)
                {
                    if(columnName.equals(node))
                    {
                        listed = true;
                        break;
                    }
                }

                if(!listed)
                {
                    // An explicit xpath replaces the chosen name. Plain columns are then written
                    // at the lowercased name, under the relative path prefix except for tags.
                    if(!SettingsUtil.isNullOrEmpty(column.getProperty("other:xpath")))
                        columnName = column.getProperty("other:xpath");

                    if(SettingsUtil.isNullOrEmpty(column.getProperty("other:CFID")))
                    {
                        if(SettingsUtil.equalsIgnoreCase(dataFieldName, "tags"))
                            payload.set(columnName.toLowerCase(), value, isSimpleRequest);
                        else
                            payload.set(
                                requestParams.get("relativexPath") + columnName.toLowerCase(), 
                                value, 
                                isSimpleRequest
                            );
                    }
                    else
                    {
                        // custom fields are written as an indexed subject_datas array
                        prefix = "[" + counter + "]";
                        // The counter advances only for custom fields: the first goes to
                        // subject_data[0] and writes the array type attribute once, the second
                        // goes to subject_data[1], and each entry carries its field id and value.
                        payload.set(
                                requestParams.get("relativexPath") + "subject_datas/subject_data" + prefix +"/subject_field_id", 
                                column.getProperty("other:CFID"), 
                                isSimpleRequest);
                        if(counter == 0)
                            payload.set(
                                    requestParams.get("relativexPath") + "subject_datas@type", 
                                    "array", 
                                    isSimpleRequest);
                        payload.set(
                                requestParams.get("relativexPath") + "subject_datas/subject_data" + prefix +"/value", 
                                value, 
                                isSimpleRequest);
                        counter++;
                    }
                }
            }
        }

        return payload.toString();
    }

    /**
     * Registers aggregate paths and element mappings for every schema field without a custom-field
     * id, and records each custom field in selectedColumns with sequential indexes 0, 1, 2 in
     * schema order. Needs the schema set by initialize() with query processing on.
     */
    protected void addAggregateFields(
            String nodeName, 
            String aggregateFields, 
            Hashtable<Object, Integer> selectedColumns) throws ConnectorException
    {
        int index = 0;

        for(FieldInfo column : schema.getFields())
        {
            if(SettingsUtil.isNullOrEmpty(column.getProperty("other:CFID")))
            {
                TableMetadata.addColumnPath(
                        column, 
                        requestParams, 
                        "other:aggregate", 
                        "aggregatexpaths#", 
                        "aggregatenames#", 
                        aggregateFields
                    );

                TableMetadata.addElementMap(nodeName, requestParams, column, "");
            }
            else
            {
                selectedColumns.put(column.getName(), index++);
            }
        }
    }

    private static Boolean isSupportedOperation(CommandType operation)
    {
        return operation == CommandType.DELETE ||
               operation == CommandType.SELECT ||
               operation == CommandType.INSERT ||
               operation == CommandType.UPDATE;
    }

}
