package TortaFen;

import java.util.Hashtable;
import java.util.List;

public class HighriseDataSource
{
    protected cqe requestParams = null;
    protected snb connection = null;
    protected xpe context = null;
    protected String objectName;
    protected gfd schema;
    public String baseUrl = "";
    protected btb query = null;
    protected nbf queryBuilder = null;

    /**
     * Binds this source to the given context: reads the connection, fills request parameters and
     * derives the account base URL. Query, object name and schema are resolved only when
     * fetchQueryRequest is true and a non-empty query is present.
     */
    protected void initialize(xpe context, Boolean fetchQueryRequest) throws ype
    {
        this.context = context;
        connection = (snb)context.f("connection");

        // An existing parameter set is kept, so values set before initialize survive.
        if (requestParams == null)
            requestParams = context.a();

        requestParams.a("aggregateformat", connection.a("aggregateformat"));
        lef.a(context.c(), requestParams, false);
        jbf.a(connection, requestParams);

        baseUrl = "https://" + connection.a("accountId") + ".highrisehq.com/";
        query = (btb)context.f("query");

        if (fetchQueryRequest && query != null && !query.e())
        {
            // Anything other than select, insert, update or delete is rejected before a query
            // builder is created.
            if (!isSupportedOperation(query.d()))
                throw zbf.a(
                        327682, 
                        inb.DATA_SOURCE, 
                        "Unsupported operation"
                    );

            queryBuilder = new nbf(query);
            objectName = query.b().G();
            schema = cvb.a(this.context, objectName);
        }
    }

    /**
     * Sets the element map and relative path for people, companies or deals; any other type leaves
     * both parameters as they were.
     */
    protected void configurePaths(String type) throws ype
    {
        if(lef.m(type, "people"))
        {
            requestParams.a("elementMap", "/people/");
            requestParams.a("relativexpath", "person/");
        }
        else if(lef.m(type, "companies"))
        {
            requestParams.a("elementMap", "/companies/");
            requestParams.a("relativexpath", "company/");
        }
        else if(lef.m(type, "deals"))
        {
            requestParams.a("elementMap", "/deals/");
            requestParams.a("relativexpath", "deal/");
        }
    }

    /**
     * The objectName argument is not read; columns come from the select statement of the current
     * query, so initialize must have stored a query first.
     */
    public rmb[] getRows(String objectName) throws ype
    {
        otb selectStatement = query.b().s();

        return cvb.a(
                connection, 
                selectStatement.a(), 
                selectStatement.b(), 
                selectStatement.c()
            );
    }

    /**
     * Builds the request body from every column that is not an input column, passes the column
     * check, has a non-empty value and whose resolved name is not listed in nodeCollection.
     */
    protected String buildRequestBody(String dataFieldName, List<String> nodeCollection) throws ype
    {
        rmb[] columns = null;
        rmb column = null;
        String columnName ="";
        String value = "";
        String displayName = "";
        String datatype = "";
        String aggregatePaths = "";
        String prefix = "[";
        int counter = 0;
        Boolean isSimpleRequest = false;

        columns = getRows(dataFieldName);
        uhf payload = new uhf();

        for(int iCount=0; iCount<columns.length; iCount++)
        {
            column = columns[iCount];
            value = cvb.a(query.b().a(), column.g());

            if(!lef.m(column.a("INFO:Type"), "input") &&
               !column.s() &&
               !lef.G(value))
            {
                columnName = column.g();
                displayName = column.a("other:Name");
                datatype = column.a("other:submitType");
                aggregatePaths = column.a("other:aggregate");

                // A submitType of "xml", or an aggregate path, switches the value to the
                // non-simple form.
                isSimpleRequest = true;
                if(!lef.G(datatype) && lef.m(datatype, "xml"))
                    isSimpleRequest = false;

                if(!lef.G(displayName))
                    columnName = displayName;
                else
                {
                    if(!lef.G(aggregatePaths))
                    {
                        // Uses the aggregate path up to its last slash, so
                        // "contact-data/emails/email" gives "contact-data/emails".
                        columnName = aggregatePaths.substring(0, aggregatePaths.lastIndexOf("/"));
                        isSimpleRequest = false;
                    }
                }

                Boolean process = false;
                for(String node : nodeCollection)
                {
                    if(columnName.equals(node))
                    {
                        process = true;
                        break;
                    }
                }

                if(!process)
                {
                    if(!lef.G(column.a("other:xpath")))
                        columnName = column.a("other:xpath");

                    // Columns without a custom field id are written under the relative path,
                    // except for tags, which are written at the top level.
                    if(lef.G(column.a("other:CFID")))
                    {
                        if(lef.m(dataFieldName, "tags"))
                            payload.a(columnName.toLowerCase(), value, isSimpleRequest);
                        else
                            payload.a(
                                requestParams.a("relativexPath") + columnName.toLowerCase(), 
                                value, 
                                isSimpleRequest
                            );
                    }
                    else
                    {
                        // custom fields are written as an indexed subject_datas array
                        prefix = "[" + counter + "]";
                        payload.a(
                                requestParams.a("relativexPath") + "subject_datas/subject_data" + prefix +"/subject_field_id", 
                                column.a("other:CFID"), 
                                isSimpleRequest);
                        // The array type marker is written once, with the first custom field only.
                        if(counter == 0)
                            payload.a(
                                    requestParams.a("relativexPath") + "subject_datas@type", 
                                    "array", 
                                    isSimpleRequest);
                        payload.a(
                                requestParams.a("relativexPath") + "subject_datas/subject_data" + prefix +"/value", 
                                value, 
                                isSimpleRequest);
                        // The counter gives each custom field its own index: [0], [1], and so on.
                        counter++;
                    }
                }
            }
        }

        return payload.toString();
    }

    /**
     * Columns without a custom field id get aggregate paths and names in the request parameters;
     * custom field columns are numbered from zero in selectedColumns in schema order.
     */
    protected void addAggregateFields(
            String nodeName, 
            String aggregateFields, 
            Hashtable<Object, Integer> selectedColumns) throws ype
    {
        int index = 0;

        for(rmb column : schema.a())
        {
            if(lef.G(column.a("other:CFID")))
            {
                cvb.a(
                        column, 
                        requestParams, 
                        "other:aggregate", 
                        "aggregatexpaths#", 
                        "aggregatenames#", 
                        aggregateFields
                    );

                cvb.a(nodeName, requestParams, column, "");
            }
            else
            {
                selectedColumns.put(column.g(), index++);
            }
        }
    }

    private static Boolean isSupportedOperation(fub operation)
    {
        return operation == fub.DELETE ||
               operation == fub.SELECT ||
               operation == fub.INSERT ||
               operation == fub.UPDATE;
    }

}
