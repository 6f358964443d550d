/*
 * Runs a paged GET query through a PagedXmlRequest and turns each returned row into a committed
 * result row. execute builds the request URL from the query builder, or resumes from a stored
 * rows@next state of the form url|count. It fills requestParams with paths, paging and limit
 * values and sends the request with this object as the handler. processResponse is then called per
 * row: it drops rows that fail a captured custom-field id filter and spreads subject data
 * label/value pairs into extra columns for four object types. It then records the next-page cursor
 * either as context state or as an extra column, and commits the row.
 */
package TortaFen;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class PagedResultQuery extends HighriseDataSource implements ResponseHandler, QueryExecutor {
    /**
     * Highest column index in the first qualifying response's column map; subject columns are
     * placed after it, and while it stays 0 the next-page cursor goes to context state instead of
     * the row.
     */
    int extraColumnCount = 0;
    private boolean mapInitialized = false;
    /**
     * Maps subject field labels to their offsets past extraColumnCount; passed to
     * addAggregateFields in execute and read by processResponse.
     */
    private Hashtable<Object, Integer> subjectColumnIndexes = new Hashtable<Object, Integer>();
    PagedXmlRequest pageRequest;
    private String customFieldFilter;

    @Override
    public void execute(QueryRequest request) throws ConnectorException {
        this.initialize( request, true );

        final String ROWS_NEXT_LABEL = "rows@next";
        Integer limit = ((SelectStatement) query.getStatement() ).getLimit();
        String count = "0";
        String url = "";

        queryBuilder.setFieldSet( schema );
        queryBuilder.prepare();

        if ( SettingsUtil.equalsIgnoreCase( objectName, "customfields" ) ) {
            UrlBuilder.QueryParam idParam = queryBuilder.removeParam( "id" );
            queryBuilder.addParam( "type", "all" );

            // The id is filtered locally only when enhanced SQL support is off (the property
            // defaults to true); the id parameter is removed from the URL either way.
            if ( !SettingsUtil.toBoolean( connection.getProperty( "supportenhancedsql" ), true ) ) {
                if ( idParam != null && !SettingsUtil.isNullOrEmpty( idParam.value ) ) {
                    this.customFieldFilter = idParam.value;
                }
            }
        }

        // a stored next-page state holds "url|resultsSoFar"
        if ( SettingsUtil.isNullOrEmpty( context.getState( ROWS_NEXT_LABEL ) ) == false ) {
            // Resume case: a state of "u|42" gives url "u" and 42 results so far, and the query
            // builder's URL is not used.
            String[] parts = SettingsUtil.split( context.getState( ROWS_NEXT_LABEL ), "|" );
            count = parts[1];
            url = parts[0];

        } else {
            url = baseUrl + queryBuilder.getUrl();
        }

        if ( queryBuilder.matched ) {
            requestParams.set( "ignoreAbsoluteXPath", "true" );
        } else {
            requestParams.set( "ignoreAbsoluteXPath", "false" );
        }

        configurePaths( objectName );
        // elementMap and relativexPath are captured right after configurePaths and written back
        // after the column loop.
        String savedElementMap = requestParams.get( "elementMap" );
        String savedRelativePath = requestParams.get( "relativexPath" );

        requestParams.set( "query:table", objectName );
        requestParams.set( "sysresults", "TRUE" );

        // Request the other: XPath fields in the same order as the columns
        FieldInfo [] columns = getColumns(objectName);
        // Only columns with both other:XPath and other:valueformat are requested, each under
        // xpaths#<column index>, so the numbering can have gaps.
        for ( int i = 0; i < columns.length; i++ ) {
            String otherXPath = columns[i].getProperty( "other:XPath" );
            if ( !SettingsUtil.isNullOrEmpty( otherXPath ) && !SettingsUtil.isNullOrEmpty( columns[i].getProperty( "other:valueformat" ) ) ) {
                requestParams.set( "xpaths#" + i, otherXPath );
                // Every matching column writes the same key, so only the last column's aggregate names
                // remain.
                requestParams.set( "aggregatenames#", columns[i].getProperty( "other:aggregatenames" ) );
            }
        }

        requestParams.set( "elementMap", savedElementMap );
        requestParams.set( "relativexPath", savedRelativePath );
        requestParams.set( "url", url );
        requestParams.set( "resultsSoFar", count );
        requestParams.set( "limit", limit.toString() );
        requestParams.set( "requesttype", "GET" );
        addAggregateFields( "other:elementXPath", "", subjectColumnIndexes );

        // Kept in a field so processResponse can read the next-page cursor from it.
        this.pageRequest = new PagedXmlRequest( request );
        context.send( this.pageRequest, requestParams, this );
    }

    @Override
    public String getEntityName() {
        return null;
    }

    @Override
    public void processResponse( ResponseRow response ) throws ConnectorException {
        // With a captured id filter, rows whose id differs return early and are never committed.
        if ( !SettingsUtil.isNullOrEmpty( this.customFieldFilter ) ) {
            if ( !SettingsUtil.equalsIgnoreCase( response.getValue( "id" ), this.customFieldFilter ) ) {
                return;
            }
        }

        // Unpack custom field values into extra columns of the row
        if ( SettingsUtil.equalsIgnoreCase( objectName, "cases" ) || SettingsUtil.equalsIgnoreCase( objectName, "people" ) || SettingsUtil.equalsIgnoreCase( objectName, "deals" ) || SettingsUtil.equalsIgnoreCase( objectName, "companies" )  ) {
            HashMap map = response.getColumnMap();
            Vector columns = response.getValues();

            // extraColumnCount is computed once, from the first qualifying row; a map with indexes
            // 0 to 7 gives 7.
            if ( !this.mapInitialized ) {
                this.mapInitialized = true;

                for ( String fieldName : (Set<String>) map.keySet() ) {
                    if ( ( (Integer) map.get( fieldName ) ).intValue() > this.extraColumnCount ) {
                        this.extraColumnCount = ( (Integer) map.get( fieldName ) ).intValue();
                    }
                }
            }

            int columnCount = response.getValues().size();

		    int index = 0;
            Integer valueColumnIndex = response.getColumnIndex( "subject_datas_subject_data_value" );
		    Integer labelColumnIndex = response.getColumnIndex( "subject_datas_subject_data_subject_field_label" );

            // Walks subject data pairs: first the unnumbered column names, then those numbered 1,
            // 2 and so on, stopping when the label column is -1 or beyond the row's value count.
            while ( labelColumnIndex.intValue() != -1 && labelColumnIndex.intValue() < columnCount ) {
                Object fieldValue = columns.get( valueColumnIndex );

                if ( fieldValue != null ) {
                    String label = response.getValueAt( labelColumnIndex.intValue() );

                    if ( !map.containsKey( label ) ) {
                        // A new label is mapped to extraColumnCount plus its offset; with
                        // extraColumnCount 7 and offset 2 the value lands in column 9.
                        map.put( label, this.extraColumnCount + subjectColumnIndexes.get( label ).intValue() );
                    }

                    // The row is sized to extraColumnCount plus the number of subject fields plus
                    // one, keeping a last slot free for the next-page cursor.
                    columns.setSize( this.extraColumnCount + subjectColumnIndexes.size() + 1 );
                    columns.set( this.extraColumnCount + subjectColumnIndexes.get( label ).intValue(), fieldValue );
                }

                index++;
                valueColumnIndex = response.getColumnIndex( "subject_datas_subject_data_" + index + "_value" );
                labelColumnIndex =  response.getColumnIndex( "subject_datas_subject_data_" + index + "_subject_field_label" );
            }
        }

        String nextHref = this.pageRequest.pageCursor;

        if ( SettingsUtil.isNullOrEmpty( nextHref ) == false ) {
            // With extraColumnCount 7 and 3 subject fields, the cursor is stored in column 10, the
            // slot reserved above.
            if ( this.extraColumnCount == 0 ) {
                context.setState( "rows@next", nextHref );
            } else {
                if ( !response.getColumnMap().containsKey( "rows@next" ) ) {
                    response.getColumnMap().put( "rows@next", this.extraColumnCount + subjectColumnIndexes.size() );
                }
                Vector columns = response.getValues();
                columns.setSize( this.extraColumnCount + subjectColumnIndexes.size() + 1 );
                columns.set( this.extraColumnCount + subjectColumnIndexes.size(), nextHref );
            }
        }

        if ( SettingsUtil.equalsIgnoreCase( objectName, "recordings" ) ) {
            HashMap map = response.getColumnMap();

            // For recordings, the index of the _@type column is also exposed under the name type.
            if ( map.containsKey( "_@type" ) ) {
                map.put( "type", map.get( "_@type" ) );
            }
        }

        // Every row that passes the id filter is committed, whatever its object type.
        this.context.commitRow();
    }
}
