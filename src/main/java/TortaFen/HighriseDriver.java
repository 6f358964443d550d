/*
 * Implements a JDBC driver for the Highrise service. It recognises URLs that begin with a short
 * prefix, a longer prefix, or either prefix behind a registered alias. connect first calls
 * acceptsURL, then normalises and optionally validates every key. It layers registry defaults, the
 * caller's properties and the URL settings in that order, and hands the resulting map to
 * ConnectionManager before wrapping the new connection. getPropertyInfo reports a fixed list of
 * properties, or the registry definitions when the URL uses an alias. The static runtimeKey is
 * shared by every instance and fills in the rtk setting when a connection supplies none.
 */
package TortaFen;

import cdata.jdbc.highrise.HighriseConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * validatePropertyName is inherited through BaseDriver. Instances hold no fields of their own, so
 * every per-connection value lives in locals of connect and getPropertyInfo. Several threads can
 * therefore use one instance, apart from the shared static runtimeKey.
 */
public class HighriseDriver extends BaseDriver implements Driver {
	
	/**
	 * Holds a reference to the registry's own array, not a copy, so whatever the array holds when
	 * a method runs is what gets matched. Every loop over it starts at index 1, so entry 0 is
	 * never tried as an alias prefix.
	 */
	private static final String[] aliases = DriverRegistry.aliases;

	/**
	 * Public, static and mutable, so one assignment affects every later connect call in the JVM.
	 * It is applied only when a connection supplies no rtk value or an empty one, and
	 * getPropertyInfo never reports it.
	 */
	public static String runtimeKey;
	
	/**
	 * A mutable holder for one reported property. getPropertyInfo either builds a new instance, or
	 * rewrites the name, description, required flag and choices of an instance parsed from the URL
	 * while keeping its value. Being a non-static inner class, each instance is bound to the
	 * driver that created it.
	 */
	class ProviderProperty {

		public String name;
		/**
		 * Holds either the trimmed value parsed from the URL or the caller's value or the default.
		 * Once set by the constructor it is never reassigned, so a URL value survives the metadata
		 * rewrite.
		 */
		public String value;
		public boolean required;
		public String description;
		/**
		 * Null when the property has no fixed set of values; createPropertyInfo passes it straight
		 * through to DriverPropertyInfo.choices.
		 */
		public String[] choices;

		public ProviderProperty(String name, String value, boolean required, String description, String[] choices) {
			this.name = name;
			this.value = value;
			this.required = required;
			this.description = description;
			this.choices = choices;
		}
	}

	/**
	 * Does no work, and this body never throws the declared SQLException. All setup happens per
	 * call in connect.
	 */
	public HighriseDriver() throws SQLException { }

	@Override
	public boolean acceptsURL(String url) throws SQLException {
		// Read again on every call, so changing the system property affects the next check. Any
		// value other than a case-insensitive true parses to false. When true, the bare short
		// prefix is refused, but the alias forms below still accept both prefixes.
		boolean useCDataPrefixOnly = Boolean.parseBoolean(SettingsUtil.getSystemProperty("cdata.jdbc.useCDataPrefixOnly", "false"));
	
		// A null or empty URL falls straight through to false, which tells the caller this driver
		// does not handle it.
		if (url != null && !url.isEmpty()) {
			// Only the lowered copy is compared, so matching ignores case: for example,
			// JDBC:HIGHRISE:AccountId=1 is accepted. The original url is left as it was.
			String lowercaseUrl = url.toLowerCase();
	
			// Check the primary prefixes
			if (lowercaseUrl.startsWith("jdbc:cdata:highrise:") || 
			    (!useCDataPrefixOnly && lowercaseUrl.startsWith("jdbc:highrise:"))) {
				return true;
			}
	
			// Check the registered aliases
			for (int y = 1; y < aliases.length; y++) {
				// An alias entry is joined with a colon in front of each prefix, so an alias abc
				// yields abc:jdbc:highrise: and the matching longer form. The alias text itself is
				// not lowered, so only aliases stored in lowercase can match the lowered URL.
				String aliasCData = aliases[y] + ":" + "jdbc:cdata:highrise:";
				String alias = aliases[y] + ":" + "jdbc:highrise:";
				if (lowercaseUrl.startsWith(aliasCData) || lowercaseUrl.startsWith(alias)) {
					return true;
				}
			}
		}
	
		return false;
	}
	
	/**
	 * Builds a fresh list on every call, so callers can add to it without affecting later calls.
	 * connect uses it twice: as extra names accepted by validation, and as names copied from the
	 * caller's properties with no default. Entries are lowercase with no spaces or underscores,
	 * which is the form incoming keys are normalised to.
	 */
	private static ArrayList<String> getKnownPropertyNames() {
		ArrayList<String> knownProperties = new ArrayList<String>();
		knownProperties.add("aggregateformat");
		knownProperties.add("allownormalizebitasbool");
		knownProperties.add("allowreadonlycolumnsinupdate");
		knownProperties.add("appendzerosuffixtodecimal");
		knownProperties.add("booleanasbit");
		knownProperties.add("booleancolumnsize");
		knownProperties.add("cachecommandtimeout");
		knownProperties.add("cachedbhaspoolingenabled");
		knownProperties.add("cacheoptions");
		knownProperties.add("cacheschema");
		knownProperties.add("cachestatusconnection");
		knownProperties.add("cachestatusprovider");
		knownProperties.add("cachetransactionsize");
		knownProperties.add("charset");
		knownProperties.add("checkpromptmode");
		knownProperties.add("class");
		knownProperties.add("clientculture");
		knownProperties.add("connecttimeout");
		knownProperties.add("contentbidiformatstr");
		knownProperties.add("convertdatetimetogmt");
		knownProperties.add("culture");
		knownProperties.add("customizeddefaultcatalogname");
		knownProperties.add("customizeddefaultschemaname");
		knownProperties.add("customizedlog");
		knownProperties.add("database");
		knownProperties.add("datestringformat");
		knownProperties.add("datetimestringformat");
		knownProperties.add("dbtable");
		knownProperties.add("decimalroundingmode");
		knownProperties.add("defaultbinarysize");
		knownProperties.add("defaultcolumnsize");
		knownProperties.add("defaultdecimalprecision");
		knownProperties.add("defaultdecimalscale");
		knownProperties.add("defaultlongvarcharcolumnsize");
		knownProperties.add("defaulttimestampscale");
		knownProperties.add("disabletelemetry");
		knownProperties.add("driver");
		knownProperties.add("driverconfigonly");
		knownProperties.add("emptydatevalue");
		knownProperties.add("enabledscripttypes");
		knownProperties.add("enableexecspschemaonlyquery");
		knownProperties.add("enableloosecriteriaevaluation");
		knownProperties.add("enablemultipesyncs");
		knownProperties.add("enablepowerbicriteriamodifier");
		knownProperties.add("encalgo");
		knownProperties.add("enciv");
		knownProperties.add("enckey");
		knownProperties.add("enckeylen");
		knownProperties.add("excludeembeddedschemas");
		knownProperties.add("executestoredprocforschema");
		knownProperties.add("fetchsize");
		knownProperties.add("hideconnectionstringinlog");
		knownProperties.add("hidecustomerdatainexceptions");
		knownProperties.add("hideproperties");
		knownProperties.add("httpversion");
		knownProperties.add("identifierquotestring");
		knownProperties.add("ignoretypeerrors");
		knownProperties.add("ignoretypes");
		knownProperties.add("includespresultcolumns");
		knownProperties.add("includesynonyms");
		knownProperties.add("invariantdecimalstring");
		knownProperties.add("jar");
		knownProperties.add("javatruststorepassword");
		knownProperties.add("javatruststorepath");
		knownProperties.add("javatruststoreprovider");
		knownProperties.add("javatruststoretype");
		knownProperties.add("jdbcdriverclassname");
		knownProperties.add("jdbcurl");
		knownProperties.add("logprefix");
		knownProperties.add("maxbinarysize");
		knownProperties.add("maxkeycolumnsize");
		knownProperties.add("maxprecision");
		knownProperties.add("maxthreads");
		knownProperties.add("metadatabidiformatstr");
		knownProperties.add("metadatasources");
		knownProperties.add("minimumdatetime");
		knownProperties.add("oauthencryptkey");
		knownProperties.add("oauthgranttype");
		knownProperties.add("oauthrefreshcontext");
		knownProperties.add("odadriverclass");
		knownProperties.add("odajndiname");
		knownProperties.add("odapassword");
		knownProperties.add("odapropertyconfigid");
		knownProperties.add("odaurl");
		knownProperties.add("odauser");
		knownProperties.add("oemkey");
		knownProperties.add("password");
		knownProperties.add("platformsslvalidatormode");
		knownProperties.add("pli");
		knownProperties.add("preferreddateformats");
		knownProperties.add("preferredtimeformats");
		knownProperties.add("preloaddatalocation");
		knownProperties.add("prompt");
		knownProperties.add("providerpermissions");
		knownProperties.add("pwd");
		knownProperties.add("query");
		knownProperties.add("querycache");
		knownProperties.add("queryenginemode");
		knownProperties.add("refreshmetadataonschemadiscovery");
		knownProperties.add("remarksreporting");
		knownProperties.add("replaceinvaliddateswithnull");
		knownProperties.add("replaceinvalidvalueswithnull");
		knownProperties.add("replicateignoredeletederrors");
		knownProperties.add("replicateinterval");
		knownProperties.add("replicatestartdate");
		knownProperties.add("reportmetadataexceptions");
		knownProperties.add("returncatalog");
		knownProperties.add("returnschema");
		knownProperties.add("returnviewsastables");
		knownProperties.add("schemacacheduration");
		knownProperties.add("scope");
		knownProperties.add("selectmethod");
		// The dot survives key normalisation, which strips only spaces and underscores, so a
		// caller key written with this dot still matches the entry.
		knownProperties.add("serialization.format");
		knownProperties.add("setbigstringtryclob");
		knownProperties.add("sqldbmsname");
		knownProperties.add("sslcert");
		knownProperties.add("supportaccesslinkedmode");
		knownProperties.add("supportenhancedsql");
		knownProperties.add("supportnativedatatype");
		knownProperties.add("supportscatalogsintabledefinitions");
		knownProperties.add("supportsschemasintabledefinitions");
		knownProperties.add("testpooledconnection");
		knownProperties.add("throwskeynotfound");
		knownProperties.add("timestringformat");
		knownProperties.add("tokenstorecontext");
		knownProperties.add("transactionasbatch");
		knownProperties.add("uid");
		knownProperties.add("url");
		knownProperties.add("usecacheinaccesslinkedmode");
		knownProperties.add("usecolumnlabelascolumnname");
		knownProperties.add("useinternalsecurityapi");
		knownProperties.add("useplatformsslvalidator");
		knownProperties.add("user");
		knownProperties.add("useragent");
		knownProperties.add("userid");
		knownProperties.add("username");
		knownProperties.add("userviewsschemaname");
		knownProperties.add("validatestoredprocedureparameters");
		knownProperties.add("webservertimeout");		
		return knownProperties;
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		// Returning null instead of throwing follows the Driver contract for a URL this driver
		// does not handle. It lets DriverManager move on to other registered drivers.
		if (!acceptsURL(url)) {
			return null;
		}

		// Names that validation accepts. This set lists the service-specific properties, and the
		// general names are merged in below. Entries are lowercase with no spaces or underscores
		// because incoming keys are reduced to that form before they are checked.
		HashSet<String> specialProps = new HashSet<String>();
		specialProps.add("accountid");
		specialProps.add("apitoken");
		specialProps.add("authscheme");
		specialProps.add("autocache");
		specialProps.add("batchsize");
		specialProps.add("browsableschemas");
		specialProps.add("cacheconnection");
		specialProps.add("cachedriver");
		specialProps.add("cachelocation");
		specialProps.add("cachemetadata");
		specialProps.add("cachetolerance");
		specialProps.add("callbackurl");
		specialProps.add("connectionlifetime");
		specialProps.add("connectonopen");
		specialProps.add("firewallpassword");
		specialProps.add("firewallport");
		specialProps.add("firewallserver");
		specialProps.add("firewalltype");
		specialProps.add("firewalluser");
		specialProps.add("initiateoauth");
		specialProps.add("location");
		specialProps.add("logfile");
		specialProps.add("logmodules");
		specialProps.add("maxlogfilecount");
		specialProps.add("maxlogfilesize");
		specialProps.add("maxrows");
		specialProps.add("oauthaccesstoken");
		specialProps.add("oauthclientid");
		specialProps.add("oauthclientsecret");
		specialProps.add("oauthexpiresin");
		specialProps.add("oauthrefreshtoken");
		specialProps.add("oauthsettingslocation");
		specialProps.add("oauthtokentimestamp");
		specialProps.add("oauthverifier");
		specialProps.add("offline");
		specialProps.add("other");
		specialProps.add("poolidletimeout");
		specialProps.add("poolmaxsize");
		specialProps.add("poolminsize");
		specialProps.add("poolwaittime");
		specialProps.add("proxyauthscheme");
		specialProps.add("proxyautodetect");
		specialProps.add("proxyexceptions");
		specialProps.add("proxypassword");
		specialProps.add("proxyport");
		specialProps.add("proxyserver");
		specialProps.add("proxyssltype");
		specialProps.add("proxyuser");
		specialProps.add("pseudocolumns");
		specialProps.add("readonly");
		specialProps.add("rtk");
		specialProps.add("sslservercert");
		specialProps.add("tables");
		specialProps.add("timeout");
		specialProps.add("useconnectionpooling");
		specialProps.add("userdefinedviews");
		specialProps.add("verbosity");
		specialProps.add("views");
		
		// The general driver properties are accepted as well.
		ArrayList<String> props = getKnownPropertyNames();
		// Names that appear in both lists collapse in the set. The list itself is kept for the
		// default-copy loop at the end of the property merge.
		for (String p : props) {
			specialProps.add(p);
		}
		
		// Stays empty when the URL is exactly a bare prefix, because each prefix branch also
		// requires characters after the prefix. An empty string is then resolved and parsed like
		// any other.
		String connectionString = "";
		// Set to 1 only by the config prefix. It later forces driverconfigonly=true into the final
		// map, overriding any caller value.
		int configOnly = 0;
		
		// Non-null only after an alias URL matches. It then selects that alias's property
		// definitions and turns on the per-key copy into propMap below.
		PropertyCursor pc = null;
		
		// The config form must be tested before the plain longer prefix, because a config URL also
		// starts with that prefix and would otherwise keep config: at the front of the connection
		// string. The substring is cut from the original url, so the settings keep their case.
		if (url.toLowerCase().startsWith("jdbc:cdata:highrise:config:")) {
			connectionString = url.substring("jdbc:cdata:highrise:config:".length());
			configOnly = 1;
		} else if (url.toLowerCase().startsWith("jdbc:cdata:highrise:") && url.length() > "jdbc:cdata:highrise:".length()) {
			connectionString = url.substring("jdbc:cdata:highrise:".length());
		} else if (url.toLowerCase().startsWith("jdbc:highrise:") && url.length() > "jdbc:highrise:".length()) {
			connectionString = url.substring("jdbc:highrise:".length());
		} else {
			String lowercaseUrl = url.toLowerCase();
			// For each alias, the short-prefix form is tried before the longer one, and the first
			// match wins. The break leaves the remaining aliases unchecked, and a URL that matches
			// nothing leaves connectionString empty.
			for (int y = 1; y < aliases.length; y++) {
				String alias = aliases[y] + ":" + "jdbc:highrise:";
				String aliasCData = aliases[y] + ":" + "jdbc:cdata:highrise:";
				if (lowercaseUrl.startsWith(alias)) {
					connectionString = url.substring(alias.length());
					pc = DriverRegistry.getPropertyDefinitions(aliases[y]);
					break;
				}
				if (lowercaseUrl.startsWith(aliasCData)) {
					connectionString = url.substring(aliasCData.length());
					pc = DriverRegistry.getPropertyDefinitions(aliases[y]);
					break;
				}
			}
		}
		boolean validateNames = true;
		// A leading novalidation: marker is removed and turns off name checks for both the
		// caller's keys and the URL keys. It is matched case-sensitively and only directly after
		// the prefix. For example, jdbc:highrise:novalidation:Timeout=30 leaves Timeout=30.
		if (connectionString.startsWith("novalidation:")) {
			connectionString = connectionString.substring("novalidation:".length());
			validateNames = false;
		}

		// Holds the caller's properties under normalised keys. It feeds the defaults step and is
		// later handed to the wrapper. It stays empty when ConnectionManager already knows this
		// connection string.
		Properties mergedProps = new Properties();
		// The final settings passed to ConnectionManager. Later puts replace earlier ones, so URL
		// settings beat caller properties, and caller properties beat registry defaults.
		Hashtable<String, Object> propMap = new Hashtable<String, Object>();
		// Receives every key the caller or the URL supplied, but no defaults, so it records only
		// what was actually given.
		Hashtable<String, Object> persistedProps = new Hashtable<String, Object>();

		ConnectionSettings connSettings;
		// The caller's Properties and the registry defaults are merged only when ConnectionManager
		// has no entry for this exact connection string. Otherwise propMap ends up holding just
		// the URL settings parsed below.
		if (ConnectionManager.getInstance().find(connectionString) == null) {
			for (Iterator<?> iter = info.keySet().iterator(); iter.hasNext();) {
				// Keys are cast to String, so a non-String key placed into the Properties through
				// Hashtable.put raises ClassCastException here, outside the try below.
				String key = (String) (iter.next());
				// Spaces are removed and the key is lowered first, so the _persist_ test ignores
				// case; any other key also loses its underscores. For example, 'OAuth_Client Id'
				// becomes oauthclientid, while '_PERSIST_Token' becomes _persist_token and skips
				// validation.
				String lowercaseKey = key.replace(" ", "").toLowerCase();
				if (!lowercaseKey.startsWith("_persist_")) {
					lowercaseKey = lowercaseKey.replace("_", "");
					if (validateNames) {
						validatePropertyName(specialProps, lowercaseKey);
					}
				}
				// Values are copied with get, not getProperty, so non-String values such as an
				// InputStream survive. If two caller keys normalise to the same name, one
				// overwrites the other, and which one wins depends on Hashtable iteration order.
				mergedProps.put(lowercaseKey, info.get(key));
				persistedProps.put(lowercaseKey, info.get(key));
				if (pc != null) {
					// For alias URLs, every caller key goes straight into propMap, including names
					// the alias definitions do not list.
					putProperty(propMap, lowercaseKey, mergedProps.get(lowercaseKey));
				}
			}
			// True means the definitions came from an alias, and then every row is used whether or
			// not it is enabled.
			boolean newPropertiesFormat = true;
			if (pc == null) {
				// Falls back to the generic definitions registered under the jdbc key. Only this
				// path skips disabled rows, and missing generic definitions throw outside the try.
				pc = DriverRegistry.getPropertyDefinitions("jdbc");
				newPropertiesFormat = false;
			}
			if (pc == null) {
				throw new SQLException("No property definitions found for product: " + "jdbc");
			}
			while (pc.next()) {
				// The non-short-circuit & still calls isEnabled on every row. A row is skipped
				// only when the generic definitions are in use and the row is disabled.
				if (!newPropertiesFormat & !pc.isEnabled()) {
					continue;
				}
				// Column 0 holds the property name and column 3 its default. The name is lowered
				// to match the normalised keys in mergedProps. For example, a row Timeout with
				// default 60 puts timeout=60 unless the caller supplied timeout.
				addProperty(propMap, pc.getColumn(0), mergedProps, pc.getColumn(0).toLowerCase(), pc.getColumn(3));
			}
			// The general names get no default, so each is copied only when the caller supplied
			// it. This also covers names absent from the registry definitions.
			for (String propName : props) {
				addProperty(propMap, propName, mergedProps, propName.toLowerCase(), null);
			}
		}

		try {
			// Anything thrown from here on, whether resolving, parsing, opening or wrapping, is
			// turned into an SQLException by toSQLException. Exceptions raised before this try
			// propagate unchanged.
			String settings = ConnectionSupport.resolveConnectionString(connectionString);

			// Produces a key-to-value table. Its key order is unspecified, so URL keys that
			// normalise to the same name resolve in no fixed order.
			Hashtable<String, String> ht = PropertyParser.parse(settings);

			for (Enumeration<String> keys = ht.keys(); keys.hasMoreElements();) {
				String key = keys.nextElement();
				String value = ht.get(key);
				// Only URL values are trimmed, so Timeout= 30 stores 30, while caller Properties
				// values are kept exactly as given.
				value = value.trim();
				String lowercaseKey = key.replace(" ", "");
				lowercaseKey = lowercaseKey.toLowerCase();
				if (!lowercaseKey.startsWith("_persist_")) {
					lowercaseKey = lowercaseKey.replace("_", "");
					if (validateNames) {
						validatePropertyName(specialProps, lowercaseKey);
					}
				}
				// Written after the caller and default steps, so a URL value replaces any earlier
				// entry with the same normalised key, in both propMap and persistedProps.
				propMap.put(lowercaseKey, value);
				persistedProps.put(lowercaseKey, value);
			}
			// The shared runtime key is used only when rtk is absent or its string form is empty.
			// A URL value of spaces becomes empty through trimming and so is also replaced.
			if (runtimeKey != null && (propMap.get("rtk") == null  || propMap.get("rtk").toString().isEmpty())) {
				propMap.put("rtk", runtimeKey);
			}
			if (configOnly == 1) {
				// The lowered literal yields the normalised key driverconfigonly, the same key a
				// caller's DriverConfigOnly would be stored under, so a config URL always ends
				// with true.
				propMap.put("DriverConfigOnly".toLowerCase(), "true");
			}
			String productName = "JDBC Driver";
			// The resolved settings string is passed alongside both maps. The connection is then
			// built only from the settings object this call returns.
			connSettings = ConnectionManager.getInstance().getSettings(productName, settings, propMap, persistedProps);
			HighriseConnection conn = new HighriseConnection(connSettings);

			// The cast requires getWrapper to return a ConnectionWrapper; any other type throws
			// ClassCastException, which the catch converts. initialize receives this driver and
			// the normalised caller properties, and setUrl keeps the original, unlowered URL.
			ConnectionWrapper wrapper = (ConnectionWrapper) ConnectionSupport.getWrapper(conn);
			wrapper.initialize(this, mergedProps);
			wrapper.setUrl(url);
			// The connection itself is returned, not the wrapper object.
			return conn;
		} catch (Exception e) {
			throw ConnectionSupport.toSQLException(e);
		}
	}

	@Override
	public int getMajorVersion() {
		// Together with getMinorVersion, this reports version 26.0.
		return 26;		
	}

	@Override
	public int getMinorVersion() {
		return 0;		
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		// A null info is replaced so the getProperty calls below need no null checks. The caller's
		// own object is never written to.
		if (info == null) {
			info = new Properties();
		}
		String connectionString = "";
		// Unlike connect, this method does not call acceptsURL first. A URL with no known prefix
		// simply reports the fixed list filled from info and the defaults.
		if (url.toLowerCase().startsWith("jdbc:cdata:highrise:") && url.length() > "jdbc:cdata:highrise:".length()) {
			connectionString = url.substring("jdbc:cdata:highrise:".length());
		} else if (url.toLowerCase().startsWith("jdbc:highrise:") && url.length() > "jdbc:highrise:".length()) {
			connectionString = url.substring("jdbc:highrise:".length());
		} else {
			// Try to check all registered aliases, continue if none is found
			String lowercaseUrl = url.toLowerCase();
			// For an alias URL, the registry definitions are reported as they stand, and both the
			// info argument and any settings in the URL are ignored.
			for (int y = 1; y < aliases.length; y++) {
				String alias = aliases[y] + ":" + "jdbc:highrise:";
				String aliasCData = aliases[y] + ":" + "jdbc:cdata:highrise:";
				if (lowercaseUrl.startsWith(alias) || lowercaseUrl.startsWith(aliasCData)) {
					PropertyCursor pc = DriverRegistry.getPropertyDefinitions(aliases[y]);
					return buildPropertyInfo(pc);
				}
			}
		}
		Hashtable<String, String> params = new Hashtable<String, String>();
		// Parameters are parsed only when the URL starts with either prefix written exactly in
		// lowercase. This test is case-sensitive, unlike the branches above. Parse failures are
		// converted to SQLException.
		if (url != null && (url.startsWith("jdbc:highrise:") || url.startsWith("jdbc:cdata:highrise:"))) {
			try {
				String settings = ConnectionSupport.resolveConnectionString(connectionString);
				params = PropertyParser.parse(settings);
			} catch (Exception e) {
				throw ConnectionSupport.toSQLException(e);
			}
		}
		// Keyed by the parsed name with spaces removed. URL keys that match none of the names
		// listed below are parsed but never reported.
		Hashtable<String, ProviderProperty> props = new Hashtable<String, ProviderProperty>();
		for (Enumeration<String> keys = params.keys(); keys.hasMoreElements();) {
			String key = keys.nextElement();
			String value = params.get(key);
			value = value.trim();
			// Each URL setting starts with no description or choices and required set to false.
			// The blocks below fill these in when a name matches.
			props.put(key.replace(" ", ""), new ProviderProperty(key, value, false, null, null));
		}

		String name;
		String value;
		String textValue;
		String description;
		String[] choices;
		boolean required;
		String lowValue;
		ProviderProperty p;
		// The order of additions fixes the order of the returned array.
		List<ProviderProperty> list = new ArrayList<>();

		// Every block below follows one pattern. The value is read from info under the
		// all-lowercase key, with the listed default as fallback, and choices come from splitting
		// the comma list. A URL entry with the same lowered name keeps its URL value but takes
		// this block's name, description, required flag and choices.
		name = "AuthScheme";
		// getProperty is case-sensitive, so only a lowercase authscheme key in info is seen. An
		// info key spelled AuthScheme falls back to OAuth2.
		value = info.getProperty("authscheme", "OAuth2").toString();
		description = "Whether to connect to Highrise with OAuth2 or APIToken.";
		textValue = "OAuth2,APIToken";
		// Splitting OAuth2,APIToken gives two choices, so the list is reported. An empty text
		// splits into one empty string and is reported as null.
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			// For an existing URL entry only the metadata is replaced. p.value stays the trimmed
			// URL value, so a URL setting takes precedence over info here, just as in connect.
			p.choices = choices.length == 1 ? null : choices;
		} else {
			// The length test treats a single option the same as an empty text, so a one-item list
			// is never reported as choices.
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		// Required with no default, so an absent apitoken is reported as an empty string, never as
		// null.
		name = "APIToken";
		value = info.getProperty("apitoken", "").toString();
		description = "APIToken of the currently authenticated user.";
		textValue = "";
		choices = textValue.split(",");
		required = true;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		// Also required with an empty default. Until both required entries are supplied, they are
		// reported with empty values.
		name = "AccountId";
		value = info.getProperty("accountid", "").toString();
		description = "Account Id of the currently authenticated user.";
		textValue = "";
		choices = textValue.split(",");
		required = true;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		// Splitting the text gives three choices, and the value defaults to OFF when neither info
		// nor the URL supplies one.
		name = "InitiateOAuth";
		value = info.getProperty("initiateoauth", "OFF").toString();
		description = "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.";
		textValue = "OFF,REFRESH,GETANDREFRESH";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "OAuthClientId";
		value = info.getProperty("oauthclientid", "").toString();
		description = "Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "OAuthClientSecret";
		value = info.getProperty("oauthclientsecret", "").toString();
		description = "Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		// Marked required no matter which AuthScheme is chosen. The flag is fixed here and does
		// not depend on other values.
		name = "OAuthAccessToken";
		value = info.getProperty("oauthaccesstoken", "").toString();
		description = "Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.";
		textValue = "";
		choices = textValue.split(",");
		required = true;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "OAuthSettingsLocation";
		// The default is a Windows-style path containing %APPDATA%. It is reported as literal text
		// and not expanded here.
		value = info.getProperty("oauthsettingslocation", "%APPDATA%\\CData\\Highrise Data Provider\\OAuthSettings.txt").toString();
		description = "Specifies the location of the settings file where OAuth values are saved.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "CallbackURL";
		value = info.getProperty("callbackurl", "").toString();
		description = "Identifies the URL users return to after authenticating to Highrise via OAuth (Custom OAuth applications only).";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "OAuthVerifier";
		value = info.getProperty("oauthverifier", "").toString();
		description = "Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "OAuthRefreshToken";
		value = info.getProperty("oauthrefreshtoken", "").toString();
		description = "Specifies the OAuth refresh token used to request a new access token after the original has expired.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "OAuthExpiresIn";
		value = info.getProperty("oauthexpiresin", "").toString();
		description = "Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "OAuthTokenTimestamp";
		value = info.getProperty("oauthtokentimestamp", "").toString();
		description = "Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "SSLServerCert";
		value = info.getProperty("sslservercert", "").toString();
		description = "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "FirewallType";
		value = info.getProperty("firewalltype", "NONE").toString();
		description = "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.";
		// Four choices, with NONE as the default value reported when nothing is supplied.
		textValue = "NONE,TUNNEL,SOCKS4,SOCKS5";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "FirewallServer";
		value = info.getProperty("firewallserver", "").toString();
		description = "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "FirewallPort";
		// Numeric defaults are reported as strings. The 0 here is plain text, and no range check
		// is made on supplied values.
		value = info.getProperty("firewallport", "0").toString();
		description = "Specifies the TCP port to be used for a proxy-based firewall.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "FirewallUser";
		value = info.getProperty("firewalluser", "").toString();
		description = "Identifies the user ID of the account authenticating to a proxy-based firewall.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "FirewallPassword";
		value = info.getProperty("firewallpassword", "").toString();
		description = "Specifies the password of the user account authenticating to a proxy-based firewall.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "ProxyAutoDetect";
		// Boolean-style properties have no choices list, so a tool sees a free-text field with a
		// default of False.
		value = info.getProperty("proxyautodetect", "False").toString();
		description = "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "ProxyServer";
		value = info.getProperty("proxyserver", "").toString();
		description = "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "ProxyPort";
		value = info.getProperty("proxyport", "80").toString();
		description = "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "ProxyAuthScheme";
		value = info.getProperty("proxyauthscheme", "BASIC").toString();
		description = "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.";
		// Five choices, with BASIC reported as the default.
		textValue = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "ProxyUser";
		value = info.getProperty("proxyuser", "").toString();
		description = "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "ProxyPassword";
		value = info.getProperty("proxypassword", "").toString();
		description = "Specifies the password of the user specified in the ProxyUser connection property.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "ProxySSLType";
		value = info.getProperty("proxyssltype", "AUTO").toString();
		description = "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.";
		// Four choices, with AUTO reported as the default.
		textValue = "AUTO,ALWAYS,NEVER,TUNNEL";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "ProxyExceptions";
		value = info.getProperty("proxyexceptions", "").toString();
		description = "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "Logfile";
		value = info.getProperty("logfile", "").toString();
		description = "Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "Verbosity";
		// Defaults to 1. The range given in the description is not enforced, so any supplied text
		// is reported as is.
		value = info.getProperty("verbosity", "1").toString();
		description = "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "LogModules";
		value = info.getProperty("logmodules", "").toString();
		description = "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "MaxLogFileSize";
		// The default carries a unit suffix, 100MB, and is reported as text without being parsed
		// into bytes.
		value = info.getProperty("maxlogfilesize", "100MB").toString();
		description = "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "MaxLogFileCount";
		// The -1 default is reported as text, and this method does not interpret it.
		value = info.getProperty("maxlogfilecount", "-1").toString();
		description = "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "Location";
		value = info.getProperty("location", "%APPDATA%\\CData\\Highrise Data Provider\\Schema").toString();
		description = "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "BrowsableSchemas";
		value = info.getProperty("browsableschemas", "").toString();
		description = "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "Tables";
		value = info.getProperty("tables", "").toString();
		description = "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "Views";
		value = info.getProperty("views", "").toString();
		description = "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "AutoCache";
		value = info.getProperty("autocache", "False").toString();
		description = "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "CacheDriver";
		value = info.getProperty("cachedriver", "").toString();
		description = "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "CacheConnection";
		value = info.getProperty("cacheconnection", "").toString();
		description = "Specifies the connection string for the specified cache database.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "CacheLocation";
		value = info.getProperty("cachelocation", "%APPDATA%\\CData\\Highrise Data Provider").toString();
		description = "Specifies the path to the cache when caching to a file.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "CacheTolerance";
		value = info.getProperty("cachetolerance", "600").toString();
		description = "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "Offline";
		value = info.getProperty("offline", "False").toString();
		description = "Gets the data from the specified cache database instead of live Highrise data.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "CacheMetadata";
		value = info.getProperty("cachemetadata", "False").toString();
		description = "Determines whether the provider caches table metadata to a file-based cache database.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "BatchSize";
		value = info.getProperty("batchsize", "0").toString();
		description = "Specifies the maximum number of rows included in each batch submitted during batch operations.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "ConnectionLifeTime";
		value = info.getProperty("connectionlifetime", "0").toString();
		description = "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "ConnectOnOpen";
		value = info.getProperty("connectonopen", "False").toString();
		description = "Specifies whether the provider establishes a connection to Highrise immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "MaxRows";
		// Like MaxLogFileCount, the -1 default is only text here.
		value = info.getProperty("maxrows", "-1").toString();
		description = "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "Other";
		value = info.getProperty("other", "").toString();
		description = "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "PoolIdleTimeout";
		value = info.getProperty("poolidletimeout", "60").toString();
		description = "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "PoolMaxSize";
		value = info.getProperty("poolmaxsize", "100").toString();
		description = "Specifies the maximum number of connections allowed in the connection pool.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "PoolMinSize";
		value = info.getProperty("poolminsize", "1").toString();
		description = "Specifies the minimum number of connections to be maintained in the connection pool at all times.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "PoolWaitTime";
		value = info.getProperty("poolwaittime", "60").toString();
		description = "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "PseudoColumns";
		value = info.getProperty("pseudocolumns", "").toString();
		description = "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "Readonly";
		value = info.getProperty("readonly", "false").toString();
		description = "Toggles read-only access to Highrise from the provider.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "RTK";
		// The shared runtimeKey is not consulted here. Only the caller's rtk, or an empty default,
		// is reported.
		value = info.getProperty("rtk", "").toString();
		description = "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "Timeout";
		value = info.getProperty("timeout", "60").toString();
		description = "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "UseConnectionPooling";
		value = info.getProperty("useconnectionpooling", "False").toString();
		description = "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);
		name = "UserDefinedViews";
		value = info.getProperty("userdefinedviews", "").toString();
		description = "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.";
		textValue = "";
		choices = textValue.split(",");
		required = false;
		
		lowValue = name.toLowerCase();
		if (props.containsKey(lowValue)) {
			p = props.get(lowValue);
			p.description = description;
			p.name = name;
			p.required = required;
			p.choices = choices.length == 1 ? null : choices;
		} else {
			p = new ProviderProperty(name, value, required, description, choices.length == 1 ? null : choices);
		}
		list.add(p);


		List<DriverPropertyInfo> results = new ArrayList<DriverPropertyInfo>();
		// Converts each holder in list order, so the returned array matches the order of the
		// blocks above.
		for (int i = 0; i < list.size(); i++) {
			p = list.get(i);
			String reportedName = p.name;
			// Names equal to user or password, ignoring case, are reported with one trailing space
			// appended.
			if (reportedName.equalsIgnoreCase("user")) {
				reportedName += " ";
			} else if (reportedName.equalsIgnoreCase("password")) {
				reportedName += " ";
			}
			results.add(createPropertyInfo(reportedName, p.value, p.required, p.description, p.choices));
		}
		// Passing a zero-length array lets toArray allocate a new array of the right size.
		return results.toArray(new DriverPropertyInfo[0]);
	}

	/**
	 * Reads the cursor from its current position to the end, so a cursor that has already been
	 * advanced yields fewer entries. It uses column 0 for the name, 3 for the value, 4 for
	 * comma-separated choices, 5 for the description and 6 for the required flag, which is
	 * compared to true ignoring case.
	 */
	private DriverPropertyInfo[] buildPropertyInfo(PropertyCursor pc) {
		List<DriverPropertyInfo> props = new ArrayList<DriverPropertyInfo>();
		while (pc.next()) {
			String choicesStr = pc.getColumn(4);
			// Choices are split only when the text contains a comma: A,B gives two choices, while
			// a lone A, or an empty text, gives null.
			props.add(createPropertyInfo(pc.getColumn(0), pc.getColumn(3), pc.getColumn(6).equalsIgnoreCase("true"), pc.getColumn(5),
					choicesStr.indexOf(",") > -1 ? choicesStr.split(",") : null));
		}
		return props.toArray(new DriverPropertyInfo[props.size()]);
	}

	/**
	 * Copies one setting from info into h under the normalised name, or writes the default when
	 * the key is absent. When neither the key nor a default exists, h is left unchanged.
	 */
	private static void addProperty(Hashtable<String, Object> h, String propertyName, Properties info, String name,
			String defaultVal) {
		Object value = info.get(name);
		// The customizedlog name is special-cased. It is copied as the raw object only when
		// present and never receives a default.
		if (SettingsUtil.equalsIgnoreCase("CustomizedLog", name)) {
			if (info.containsKey(name)) {
				h.put(name, value);
			}
		} else if (value instanceof InputStream) {
			// An InputStream is stored as the object itself so its content is not reduced to a
			// toString result.
			h.put(name, value);
		} else if (info.containsKey(name)) {
			// Properties cannot hold null values, so a key that is present here always has a
			// non-null value to convert.
			h.put(name, value.toString());
		} else if (defaultVal != null) {
			h.put(name, defaultVal);
		}
	}

	/**
	 * Keeps InputStream values as objects and stores anything else in its string form. connect
	 * passes values it has just read from mergedProps, so the value is never null.
	 */
	private static void putProperty(Hashtable<String, Object> h, String key, Object value) {
		if (value instanceof InputStream) {
			h.put(key, value);
		} else {
			h.put(key, value.toString());
		}
	}

	/**
	 * Fills the public fields of DriverPropertyInfo; choices may be null for free-text properties.
	 */
	private DriverPropertyInfo createPropertyInfo(String name, String value, boolean req, String description,
			String[] choices) {
		DriverPropertyInfo p = new DriverPropertyInfo(name, value);
		p.required = req;
		p.description = description;
		p.choices = choices;
		return p;
	}

	@Override
	public boolean jdbcCompliant() {
		// Reports false, so callers cannot rely on full JDBC compliance from this driver.
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// Provides no java.util.logging parent logger, so callers always get
		// SQLFeatureNotSupportedException instead of a Logger.
		throw new SQLFeatureNotSupportedException("Not supported yet.");
	}
}
