/*
 * Registers itself with DriverManager from a static initializer, claims URLs by prefix in
 * acceptsURL, and in connect turns a URL plus caller Properties into a StreakConnection that wraps
 * a CoreConnection built by ConnectionFactory. connect normalizes property names, merges caller
 * values with fixed defaults (or with catalog rows for alias URLs), then lets values parsed from
 * the stored connection string overwrite them before logging the non-hidden ones with masking.
 * getPropertyInfo builds DriverPropertyInfo entries for tools: connection-string values win over
 * caller values, and alias URLs are served straight from PropertyCatalog rows. A static runtime
 * key set through setRTK is shared by every connection and fills in an rtk property that is
 * missing or empty. Static helpers expose product information and raw catalog rows.
 */
package cdata.jdbc.streak;

import MidaRix.DriverUtil;
import MidaRix.ProductInfo;
import MidaRix.Settings;
import MidaRix.CoreConnection;
import MidaRix.LogCategory;
import MidaRix.ConnectionFactory;
import MidaRix.StringUtil;
import MidaRix.LicenseUtil;
import MidaRix.ConnectionStringParser;
import MidaRix.Localization;
import MidaRix.PropertyRows;
import MidaRix.PropertyCatalog;
import MidaRix.SettingName;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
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
 * The JDBC Driver class for Streak.
*/
public class StreakDriver extends MidaRix.BaseDriver implements Driver {
	/**
	 * Shares the catalog's alias array rather than copying it. Every loop over it in this class
	 * starts at index 1, so the entry at index 0 is never tried as a URL prefix.
	 */
	private static final String[] aliases = PropertyCatalog.aliases;
	
  static {
  	// Sets the language before registering, so it is already in place once DriverManager can hand
  	// out this driver. Any exception from registerDriver is discarded, so loading the class still
  	// succeeds if registration fails.
  	Localization.setLanguage("en");
		try {
			DriverManager.registerDriver(new StreakDriver());
		}
		catch (Exception e) {}
	}

  /**
   * Static, so one value is shared by every driver instance and every connection opened
   * afterwards. connect copies it into the rtk property only when that property is missing or
   * empty.
   */
  private static String runtimeKey = null;

  /**
   * Set the RTK.
	*/
	public static void setRTK(String rtk) {
		// Passing null clears the override, so later calls to getRTK go back to the LicenseUtil
		// lookup and connect stops filling in rtk.
		runtimeKey = rtk;
	}
	
  /**
   * Get the RTK set through setRTK if there is one, otherwise retrieve it for the driver class.
	*/
	public static String getRTK() throws Exception {
		// Reads the static field once into a local, so both the null test and the return use the
		// same value.
		String rtk = runtimeKey;
		if (rtk == null) {
			// Used only when no key was set through setRTK. The new instance exists only to supply
			// its Class to the lookup.
			rtk = LicenseUtil.getRuntimeKey(14, new StreakDriver().getClass(), new int[1]);
		}
		// Callers never get null: a missing key comes back as an empty string.
		return (rtk == null) ? "" : rtk;
	}

  /**
   * Check the validity of a given RTK.
	*/
	public static boolean checkRTK(String rtk) {
    // The key counts as valid only when the check returns exactly 0; any other result, positive or
    // negative, gives false.
    int validity = LicenseUtil.checkRuntimeKey(14, null, rtk);
    if (validity == 0) {
    	return true;
    }
    else {
    	return false;
    }
	}

  /**
   * Create a new driver instance.
   * 
   * @throws SQLException
	*/
  public StreakDriver() throws SQLException {}

	/**
	 * Decides by prefix alone and never opens anything. Both the full and short prefixes are
	 * accepted, and so is either one with an alias and a colon in front. Null or empty URLs are
	 * rejected before any string work is done.
	 */
	@Override
	public boolean acceptsURL(String url) throws SQLException {
		// The system property is read again on every call, so changing it at runtime affects later
		// calls. When it is true, the bare short prefix is refused.
		boolean useCDataPrefixOnly = Boolean.parseBoolean(StringUtil.getSystemProperty("cdata.jdbc.useCDataPrefixOnly", "false"));
  	if (url == null || url.isEmpty()) {
    	return false;
    }
		// Lowercasing first makes every prefix test ignore case; for example, an all-uppercase
		// short-prefix URL is still accepted.
		url = url.toLowerCase();
  	if (url.startsWith("jdbc:cdata:streak:") || (!useCDataPrefixOnly && url.startsWith("jdbc:streak:"))) {
    	return true;
    }
		// The alias forms accept the short prefix even when the prefix-only property is true,
		// because that flag is only checked on the line above.
		for (int i = 1; i < aliases.length; i++) {
  		if (url.startsWith(aliases[i] + ":" + "jdbc:cdata:streak:") || url.startsWith(aliases[i] + ":" + "jdbc:streak:")) {
  			return true;
  		}
  	}
    return false;
  }

	/**
	 * Delegates to the two-argument form with an empty Properties, so only defaults and the stored
	 * connection string supply values.
	 */
	public Connection connect(String sUrl) throws SQLException {
    return connect(sUrl, new Properties());
  }

	/**
	 * Builds a new list on every call, so callers may change it freely. The names are already
	 * lowercase and whitespace-free, as normalized keys are. connect adds them to the known set
	 * and copies each into the connection properties only when the caller supplied it, because
	 * their default is null.
	 */
	private static ArrayList<String> getExtraPropertyNames() {
		ArrayList<String> extraProps = new ArrayList<String>();
		extraProps.add("allowloadlocalinfile");
		extraProps.add("allowlocalinfile");
		extraProps.add("allownormalizebitasbool");
		extraProps.add("allowreadonlycolumnsinupdate");
		extraProps.add("appendzerosuffixtodecimal");
		extraProps.add("booleanasbit");
		extraProps.add("booleancolumnsize");
		extraProps.add("cachecommandtimeout");
		extraProps.add("cachedbhaspoolingenabled");
		extraProps.add("cacheoptions");
		extraProps.add("cacheschema");
		extraProps.add("cachestatusconnection");
		extraProps.add("cachestatusprovider");
		extraProps.add("cachetransactionsize");
		extraProps.add("charset");
		extraProps.add("checkpromptmode");
		extraProps.add("class");
		extraProps.add("clientculture");
		extraProps.add("connecttimeout");
		extraProps.add("contentbidiformatstr");
		extraProps.add("convertdatetimetogmt");
		extraProps.add("culture");
		extraProps.add("customizeddefaultcatalogname");
		extraProps.add("customizeddefaultschemaname");
		extraProps.add("customizedlog");
		extraProps.add("database");
		extraProps.add("datestringformat");
		extraProps.add("datetimestringformat");
		extraProps.add("dbtable");
		extraProps.add("defaultbinarysize");
		extraProps.add("defaultcolumnsize");
		extraProps.add("defaultdecimalprecision");
		extraProps.add("defaultdecimalscale");
		extraProps.add("defaultlongvarcharcolumnsize");
		extraProps.add("defaulttimestampscale");
		extraProps.add("disabletelemetry");
		extraProps.add("driver");
		extraProps.add("driverconfigonly");
		extraProps.add("emptydatevalue");
		extraProps.add("enabledscripttypes");
		extraProps.add("enableexecspschemaonlyquery");
		extraProps.add("enableloosecriteriaevaluation");
		extraProps.add("enablemultipesyncs");
		extraProps.add("enablepowerbicriteriamodifier");
		extraProps.add("encalgo");
		extraProps.add("enciv");
		extraProps.add("enckey");
		extraProps.add("enckeylen");
		extraProps.add("excludeembeddedschemas");
		extraProps.add("executestoredprocforschema");
		extraProps.add("fetchsize");
		extraProps.add("hideconnectionstringinlog");
		extraProps.add("hidecustomerdatainexceptions");
		extraProps.add("hideproperties");
		extraProps.add("identifierquotestring");
		extraProps.add("ignoretypeerrors");
		extraProps.add("ignoretypes");
		extraProps.add("includesynonyms");
		extraProps.add("invariantdecimalstring");
		extraProps.add("jar");
		extraProps.add("javatruststorepassword");
		extraProps.add("javatruststorepath");
		extraProps.add("javatruststoreprovider");
		extraProps.add("javatruststoretype");
		extraProps.add("jdbcdriverclassname");
		extraProps.add("jdbcurl");
		extraProps.add("logprefix");
		extraProps.add("maxbinarysize");
		extraProps.add("maxkeycolumnsize");
		extraProps.add("maxprecision");
		extraProps.add("maxthreads");
		extraProps.add("metadatabidiformatstr");
		extraProps.add("minimumdatetime");
		extraProps.add("oauthencryptkey");
		extraProps.add("odadriverclass");
		extraProps.add("odajndiname");
		extraProps.add("odapassword");
		extraProps.add("odapropertyconfigid");
		extraProps.add("odaurl");
		extraProps.add("odauser");
		extraProps.add("oemkey");
		extraProps.add("password");
		extraProps.add("pli");
		extraProps.add("preferreddateformats");
		extraProps.add("preferredtimeformats");
		extraProps.add("preloaddatalocation");
		extraProps.add("prompt");
		extraProps.add("providerpermissions");
		extraProps.add("pwd");
		extraProps.add("query");
		extraProps.add("querycache");
		extraProps.add("readonly");
		extraProps.add("remarksreporting");
		extraProps.add("replaceinvaliddateswithnull");
		extraProps.add("replaceinvalidtypeswithnull");
		extraProps.add("replicateignoredeletederrors");
		extraProps.add("replicateinterval");
		extraProps.add("replicatestartdate");
		extraProps.add("reportmetadataexceptions");
		extraProps.add("returncatalog");
		extraProps.add("returnschema");
		extraProps.add("returnviewsastables");
		extraProps.add("schemacacheduration");
		extraProps.add("selectmethod");
		extraProps.add("setbigstringtryclob");
		extraProps.add("sqldbmsname");
		extraProps.add("sslcert");
		extraProps.add("supportaccesslinkedmode");
		extraProps.add("supportenhancedsql");
		extraProps.add("supportnativedatatype");
		extraProps.add("supportscatalogsintabledefinitions");
		extraProps.add("supportsschemasintabledefinitions");
		extraProps.add("testpooledconnection");
		extraProps.add("throwskeynotfound");
		extraProps.add("timestringformat");
		extraProps.add("transactionasbatch");
		extraProps.add("uid");
		extraProps.add("url");
		extraProps.add("usecacheinaccesslinkedmode");
		extraProps.add("usecolumnlabelascolumnname");
		extraProps.add("useinternalsecurityapi");
		extraProps.add("useplatformsslvalidator");
		extraProps.add("user");
		extraProps.add("useragent");
		extraProps.add("username");
		extraProps.add("userviewsschemaname");
		extraProps.add("validatestoredprocedureparameters");
		extraProps.add("webservertimeout");
		return extraProps;
	}
	/**
	 * Processes in this order: reject foreign URLs, build the set of known names, take the
	 * connection name from the URL, fold in caller Properties with defaults, overwrite with values
	 * from the stored connection string, then create, configure and log the connection. Any
	 * exception from the stored-string step onward reaches the caller as an SQLException built
	 * from its message.
	 */
	@Override
	public Connection connect(String sUrl, Properties suppliedProps) throws SQLException {
		if (!acceptsURL(sUrl)) {
			// Returning null, not throwing, is how the JDBC contract lets DriverManager move on
			// and try other registered drivers for this URL.
			return null;
		}
    // Holds every accepted property name in normalized form: lowercase, with no spaces or
    // underscores. Each supplied or parsed key is checked against this set once it has been
    // normalized the same way.
    final HashSet<String> knownPropertySet = new HashSet<String>();
		{
			{
			  knownPropertySet.add("apikey");
			}
			{
			  knownPropertySet.add("autocache");
			}
			{
			  knownPropertySet.add("batchsize");
			}
			{
			  knownPropertySet.add("browsableschemas");
			}
			{
			  knownPropertySet.add("cacheconnection");
			}
			{
			  knownPropertySet.add("cachedriver");
			}
			{
			  knownPropertySet.add("cachelocation");
			}
			{
			  knownPropertySet.add("cachemetadata");
			}
			{
			  knownPropertySet.add("cachetolerance");
			}
			{
			  knownPropertySet.add("connectionlifetime");
			}
			{
			  knownPropertySet.add("connectonopen");
			}
			{
			  knownPropertySet.add("firewallpassword");
			}
			{
			  knownPropertySet.add("firewallport");
			}
			{
			  knownPropertySet.add("firewallserver");
			}
			{
			  knownPropertySet.add("firewalltype");
			}
			{
			  knownPropertySet.add("firewalluser");
			}
			{
			  knownPropertySet.add("location");
			}
			{
			  knownPropertySet.add("logfile");
			}
			{
			  knownPropertySet.add("logmodules");
			}
			{
			  knownPropertySet.add("maxlogfilecount");
			}
			{
			  knownPropertySet.add("maxlogfilesize");
			}
			{
			  knownPropertySet.add("maxrows");
			}
			{
			  knownPropertySet.add("offline");
			}
			{
			  knownPropertySet.add("other");
			}
			{
			  knownPropertySet.add("poolidletimeout");
			}
			{
			  knownPropertySet.add("poolmaxsize");
			}
			{
			  knownPropertySet.add("poolminsize");
			}
			{
			  knownPropertySet.add("poolwaittime");
			}
			{
			  knownPropertySet.add("proxyauthscheme");
			}
			{
			  knownPropertySet.add("proxyautodetect");
			}
			{
			  knownPropertySet.add("proxyexceptions");
			}
			{
			  knownPropertySet.add("proxypassword");
			}
			{
			  knownPropertySet.add("proxyport");
			}
			{
			  knownPropertySet.add("proxyserver");
			}
			{
			  knownPropertySet.add("proxyssltype");
			}
			{
			  knownPropertySet.add("proxyuser");
			}
			{
			  knownPropertySet.add("pseudocolumns");
			}
			{
			  knownPropertySet.add("rtk");
			}
			{
			  knownPropertySet.add("sslservercert");
			}
			{
			  knownPropertySet.add("tables");
			}
			{
			  knownPropertySet.add("timeout");
			}
			{
			  knownPropertySet.add("useconnectionpooling");
			}
			{
			  knownPropertySet.add("userdefinedviews");
			}
			{
			  knownPropertySet.add("verbosity");
			}
			{
			  knownPropertySet.add("views");
			}
		}
  	// The extra names join the same set, so checkProperty treats them like the listed ones.
  	ArrayList<String> extraProps = getExtraPropertyNames();
  	for (String prop : extraProps) {
  		knownPropertySet.add(prop);
  	}
  	// Stays null unless the URL begins with an alias. A non-null value switches defaulting from
  	// the fixed list below to the alias's catalog rows.
  	PropertyRows rs = null;
    String connectionName = "";
    boolean driverConfigOnly = false;
    // The prefix tests run on a lowercased copy, but substring cuts the original URL, so the
    // connection name keeps its case. For example, the config form followed by MyConn gives
    // connectionName MyConn and sets the config-only flag. Only the full prefix has this config
    // form.
    if (sUrl.toLowerCase().startsWith("jdbc:cdata:streak:config:")) {
      connectionName = sUrl.substring("jdbc:cdata:streak:config:".length());
      driverConfigOnly = true;
    }
    else if (sUrl.toLowerCase().startsWith("jdbc:cdata:streak:") && sUrl.length() > "jdbc:cdata:streak:".length()) {
      connectionName = sUrl.substring("jdbc:cdata:streak:".length());
    }
    else if (sUrl.toLowerCase().startsWith("jdbc:streak:") && sUrl.length() > "jdbc:streak:".length()) {
      connectionName = sUrl.substring("jdbc:streak:".length());
    }
    else {
    	// Tries the short prefix before the full one for each alias, and stops at the first alias
    	// that matches. That alias's catalog rows then drive defaulting.
    	for (int j = 1; j < aliases.length; j++) {
	    	if (sUrl.toLowerCase().startsWith(aliases[j] + ":" + "jdbc:streak:")) {
	        connectionName = sUrl.substring((aliases[j] + ":" + "jdbc:streak:").length());
	        rs = PropertyCatalog.getProperties(aliases[j]);
	        break;
	    	}
	    	else if (sUrl.toLowerCase().startsWith(aliases[j] + ":" + "jdbc:cdata:streak:")) {
	        connectionName = sUrl.substring((aliases[j] + ":" + "jdbc:cdata:streak:").length());
	        rs = PropertyCatalog.getProperties(aliases[j]);
	        break;
	      }
    	}
    } 
    // binProperties keeps the caller's values under normalized keys and still holds raw objects
    // such as InputStreams; it is handed to the connection through setDriver. storedProperties is
    // used only to log values. connectionProps is what the factory receives.
    Properties binProperties = new Properties();
    Hashtable storedProperties = new Hashtable();
    Hashtable connectionProps = new Hashtable();
    // Caller Properties are read only when the factory has no entry for this name. When find
    // returns an entry, the supplied Properties are ignored, binProperties stays empty, and only
    // the stored connection string supplies values.
    if (ConnectionFactory.getInstance().find(connectionName) == null) {
	    Iterator keyIter = suppliedProps.keySet().iterator();
	    while (keyIter.hasNext()) {
	      // The cast requires every supplied key to be a String.
	      String key = (String)keyIter.next();
	      // For example, a supplied key of Proxy_Server with a trailing space becomes proxy_server
	      // here, and proxyserver once the underscores are removed below.
	      String property = key.replace(" ", "").toLowerCase();
	      // Keys beginning with _persist_ keep their underscores and skip checkProperty, so they
	      // pass through under their lowercased name.
	      if (!property.startsWith("_persist_")) {
	      	property = property.replace("_", "");
	        checkProperty(knownPropertySet,property.toLowerCase());
	      }
	      // Keys that differ only in case, spaces or underscores collapse to one entry. Which one
	      // survives depends on the Properties iteration order, which is unspecified.
	      binProperties.put(property, suppliedProps.get(key));
	      storedProperties.put(property, suppliedProps.get(key));
	      if (rs != null) {
	      	// On the alias path every supplied value is copied straight into connectionProps,
	      	// including keys the catalog does not list.
	      	putValue(connectionProps, property, binProperties.get(property));
	      }
	    }
	    
	    if (rs != null) {
	    	while (rs.next()) {
	    		// Column 0 of a catalog row holds the property name and column 3 holds its
	    		// default. A value the caller supplied still takes precedence over that default.
	    		putProperty(connectionProps, rs.getString(0), binProperties, rs.getString(0).toLowerCase(), rs.getString(3));
	    	}
	    }
	    else {
	      
	      // Without an alias, each documented property is filled from the caller's value or from
	      // the literal default. An empty-string default still creates an entry, unlike the extras
	      // below.
	      putProperty(connectionProps, "ApiKey", binProperties, "apikey","");
	      
	      putProperty(connectionProps, "AutoCache", binProperties, "autocache","false");
	      
	      putProperty(connectionProps, "BatchSize", binProperties, "batchsize","0");
	      
	      putProperty(connectionProps, "BrowsableSchemas", binProperties, "browsableschemas","");
	      
	      putProperty(connectionProps, "CacheConnection", binProperties, "cacheconnection","");
	      
	      putProperty(connectionProps, "CacheDriver", binProperties, "cachedriver","");
	      
	      putProperty(connectionProps, "CacheLocation", binProperties, "cachelocation","%APPDATA%\\CData\\Streak Data Provider");
	      
	      putProperty(connectionProps, "CacheMetadata", binProperties, "cachemetadata","false");
	      
	      putProperty(connectionProps, "CacheTolerance", binProperties, "cachetolerance","600");
	      
	      putProperty(connectionProps, "ConnectionLifeTime", binProperties, "connectionlifetime","0");
	      
	      putProperty(connectionProps, "ConnectOnOpen", binProperties, "connectonopen","false");
	      
	      putProperty(connectionProps, "FirewallPassword", binProperties, "firewallpassword","");
	      
	      putProperty(connectionProps, "FirewallPort", binProperties, "firewallport","0");
	      
	      putProperty(connectionProps, "FirewallServer", binProperties, "firewallserver","");
	      
	      putProperty(connectionProps, "FirewallType", binProperties, "firewalltype","NONE");
	      
	      putProperty(connectionProps, "FirewallUser", binProperties, "firewalluser","");
	      
	      putProperty(connectionProps, "Location", binProperties, "location","%APPDATA%\\CData\\Streak Data Provider\\Schema");
	      
	      putProperty(connectionProps, "Logfile", binProperties, "logfile","");
	      
	      putProperty(connectionProps, "LogModules", binProperties, "logmodules","");
	      
	      putProperty(connectionProps, "MaxLogFileCount", binProperties, "maxlogfilecount","-1");
	      
	      putProperty(connectionProps, "MaxLogFileSize", binProperties, "maxlogfilesize","100MB");
	      
	      putProperty(connectionProps, "MaxRows", binProperties, "maxrows","-1");
	      
	      putProperty(connectionProps, "Offline", binProperties, "offline","false");
	      
	      putProperty(connectionProps, "Other", binProperties, "other","");
	      
	      putProperty(connectionProps, "PoolIdleTimeout", binProperties, "poolidletimeout","60");
	      
	      putProperty(connectionProps, "PoolMaxSize", binProperties, "poolmaxsize","100");
	      
	      putProperty(connectionProps, "PoolMinSize", binProperties, "poolminsize","1");
	      
	      putProperty(connectionProps, "PoolWaitTime", binProperties, "poolwaittime","60");
	      
	      putProperty(connectionProps, "ProxyAuthScheme", binProperties, "proxyauthscheme","BASIC");
	      
	      putProperty(connectionProps, "ProxyAutoDetect", binProperties, "proxyautodetect","False");
	      
	      putProperty(connectionProps, "ProxyExceptions", binProperties, "proxyexceptions","");
	      
	      putProperty(connectionProps, "ProxyPassword", binProperties, "proxypassword","");
	      
	      putProperty(connectionProps, "ProxyPort", binProperties, "proxyport","80");
	      
	      putProperty(connectionProps, "ProxyServer", binProperties, "proxyserver","");
	      
	      putProperty(connectionProps, "ProxySSLType", binProperties, "proxyssltype","AUTO");
	      
	      putProperty(connectionProps, "ProxyUser", binProperties, "proxyuser","");
	      
	      putProperty(connectionProps, "PseudoColumns", binProperties, "pseudocolumns","");
	      
	      putProperty(connectionProps, "RTK", binProperties, "rtk","");
	      
	      putProperty(connectionProps, "SSLServerCert", binProperties, "sslservercert","");
	      
	      putProperty(connectionProps, "Tables", binProperties, "tables","");
	      
	      putProperty(connectionProps, "Timeout", binProperties, "timeout","60");
	      
	      putProperty(connectionProps, "UseConnectionPooling", binProperties, "useconnectionpooling","False");
	      
	      putProperty(connectionProps, "UserDefinedViews", binProperties, "userdefinedviews","");
	      
	      putProperty(connectionProps, "Verbosity", binProperties, "verbosity","1");
	      
	      putProperty(connectionProps, "Views", binProperties, "views","");
	      
	    }
    	// A null default means an extra property is added only when the caller supplied it.
    	// Hashtable rejects null values, so an absent extra must not be put at all.
    	for (String prop : extraProps) {
    		putProperty(connectionProps, prop, binProperties, prop.toLowerCase(), null);
    	}
    }
    try {
    	// The stored string for the connection name is parsed on every path, including when the
    	// factory already knows the name.
    	String cfg = DriverUtil.getConnectionString(connectionName);
      Hashtable props = ConnectionStringParser.parse(cfg);
      Enumeration keys = props.keys();
      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();
        // Values are trimmed, but keys go through the same normalization as caller keys just
        // below, so both sources land on matching entries.
        String value = ((String)props.get(key)).trim();
	      String property = key.replace(" ", "").toLowerCase();
        if (!property.startsWith("_persist_")) {
        	property = property.replace("_", "");
            checkProperty(knownPropertySet,property.toLowerCase());
        }
        // These puts come after all caller values and defaults, so a property set in the stored
        // connection string always wins. It also replaces any InputStream value with a string.
        connectionProps.put(property, value);
        storedProperties.put(property, value);
      }
      // Off the alias path rtk always exists because its default is an empty string, so this
      // fallback fires whenever the rtk value is empty and a key was set through setRTK.
      if (runtimeKey != null && (connectionProps.get("rtk") == null || connectionProps.get("rtk").toString().isEmpty())) {
      	connectionProps.put("rtk", runtimeKey);
      }
      // Set after the parsed values are applied, so a config-form URL forces this flag to true
      // even if the stored string says otherwise.
      if (driverConfigOnly) {
      	connectionProps.put("DriverConfigOnly".toLowerCase(), "true");
      }
		  
		// The raw stored string and the merged properties both go to the factory. The
		// StreakConnection only wraps the resulting core connection.
		CoreConnection conn = ConnectionFactory.getInstance().create("JDBC Driver", cfg, connectionProps);
		StreakConnection c = new StreakConnection(conn);
    // Gives the wrapper the normalized caller values as well, including any non-string ones such
    // as streams.
    c.setDriver(this, binProperties);
    c.setUrl(sUrl);
    // Logs from storedProperties, which holds only values the caller or the stored string actually
    // set. Defaults filled in above are never logged.
    if (conn.getLogger() != null) {
			Enumeration enumConnProps = storedProperties.keys();
			
			while (enumConnProps.hasMoreElements()) {
				String nextKey = (String) enumConnProps.nextElement();
				// Properties that the core connection reports as hidden are left out of the log
				// entirely.
				if (!conn.isPropertyHidden(nextKey)) {
					Object enumVal = storedProperties.get(nextKey);
					// A null value is logged as an empty string.
					String stringValue = (enumVal == null) ? "" : StringUtil.valueOf(enumVal);
					if (nextKey != null & nextKey.equalsIgnoreCase("other")) {
						// The other property's value is passed through the connection's own
						// masking first, then through the general masking for its name below.
						stringValue = conn.maskOtherValue(stringValue);
					}
					// Level 2 with the connection category. The value has been masked by name
					// using the product's log options, so secrets are not written in clear text.
					conn.log(2, LogCategory.CONNECTION, "Connection Property: {0} = {1}", nextKey, StringUtil.maskValue(nextKey, stringValue, ProductInfo.getLogOptions()));
				}
			}
    }
    return c;
    }
    catch (Exception e) {
    	// Every failure inside the try, from parsing to connection creation, reaches the caller as
    	// an SQLException built from the original message.
    	throw DriverUtil.toSQLException(e.getMessage());
    }
  }

	@Override
	public int getMajorVersion() {
		// Reports version 23.0 together with getMinorVersion.
		return 23;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	/**
	 * Returns one DriverPropertyInfo for each property in a fixed list, in that list's order. For
	 * each entry, a value from the stored connection string wins over the caller's props, which
	 * win over the literal default. Alias URLs skip all of this and return the catalog rows
	 * instead.
	 */
	@Override
	public DriverPropertyInfo[] getPropertyInfo(String key, Properties props) throws SQLException {	
		if (props == null) {
	    // A null props is replaced with an empty one, so the getProperty calls below can run
	    // unguarded.
	    props = new Properties();
	  }
		String connectionName = "";
	  // Unlike connect, there is no config-form branch here, so a config URL keeps the text after
	  // the full prefix as its connection name.
	  if (key.toLowerCase().startsWith("jdbc:cdata:streak:") && key.length() > "jdbc:cdata:streak:".length()) {
	  	connectionName = key.substring("jdbc:cdata:streak:".length());
	  }
	  else if (key.toLowerCase().startsWith("jdbc:streak:") && key.length() > "jdbc:streak:".length()) {
	  	connectionName = key.substring("jdbc:streak:".length());
	  }
	  else {
    	for (int j = 1; j < aliases.length; j++) {
	    	if (key.toLowerCase().startsWith(aliases[j] + ":" + "jdbc:streak:") || key.toLowerCase().startsWith(aliases[j] + ":" + "jdbc:cdata:streak:")) {
	        // Alias URLs return early with the alias's own catalog, ignoring both the caller's
	        // props and any stored string.
	        return buildPropertyInfo(PropertyCatalog.getProperties(aliases[j]));
	    	}
    	}
	  }
    Hashtable h = new Hashtable();
    // Like the tests above, this prefix test ignores case.
    if (key != null && (key.toLowerCase().startsWith("jdbc:streak:") || key.toLowerCase().startsWith("jdbc:cdata:streak:"))) {
      // Failing to find or parse the stored string throws an SQLException built from its message,
      // as in connect.
      try {
      	h = ConnectionStringParser.parse(DriverUtil.getConnectionString(connectionName));  
      }
      catch (Exception e) {
      	throw DriverUtil.toSQLException(e.getMessage());
      }
    }    
    Hashtable props2 = new Hashtable();
    {
      Enumeration keys = h.keys();
      while (keys.hasMoreElements()) {
        String k = (String)keys.nextElement();
        String v = ((String)h.get(k)).trim();
        // Keys are normalized as connect normalizes them, to match the lowercased lookups below.
        String property = k.replace(" ", "").toLowerCase();
        // Parsed entries start with the original key as their name, no description, required set
        // to false and no choices. The fixed blocks below overwrite those fields but keep the
        // parsed value.
        props2.put(property.startsWith("_persist_") ? property : property.replace("_", ""), new ProviderProperty(k,v,false,null,null));
      }	
    }
    java.util.List<ProviderProperty> propList = new ArrayList<ProviderProperty>();
    
    String pProp;
    String currentVal;
    String description;
    String vals;
    boolean pRequired;
    
    // Every block below follows this pattern: the current value comes from props with a literal
    // default, the key is the lowercased display name, and a parsed entry with that key is reused
    // so its value wins. The parsed entry also receives the display name, description, required
    // flag and choices.
    pProp = "ApiKey";
    currentVal = props.getProperty("apikey","").toString();
    description = "The required User Name of the role to use when authenticating.";
    vals = "";
    pRequired = true;
    key = pProp.toLowerCase();
    ProviderProperty pApiKey;
    if (props2.containsKey(key)) {
      pApiKey = (ProviderProperty)props2.get(key);
      pApiKey.description=description;
      pApiKey.name=pProp;
      pApiKey.required=pRequired;
      // Splitting an empty vals gives a single empty element, so the length-one test yields null
      // choices. A list with commas yields one choice per item.
      pApiKey.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pApiKey = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pApiKey);
    
    pProp = "SSLServerCert";
    currentVal = props.getProperty("sslservercert","").toString();
    description = "The certificate to be accepted from the server when connecting using TLS/SSL.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pSSLServerCert;
    if (props2.containsKey(key)) {
      pSSLServerCert = (ProviderProperty)props2.get(key);
      pSSLServerCert.description=description;
      pSSLServerCert.name=pProp;
      pSSLServerCert.required=pRequired;
      pSSLServerCert.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pSSLServerCert = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pSSLServerCert);
    
    pProp = "FirewallType";
    currentVal = props.getProperty("firewalltype","NONE").toString();
    description = "The protocol used by a proxy-based firewall.";
    // This is one of the few lists with fixed choices: four values, so tools receive a
    // four-element choices array.
    vals = "NONE,TUNNEL,SOCKS4,SOCKS5";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pFirewallType;
    if (props2.containsKey(key)) {
      pFirewallType = (ProviderProperty)props2.get(key);
      pFirewallType.description=description;
      pFirewallType.name=pProp;
      pFirewallType.required=pRequired;
      pFirewallType.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pFirewallType = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pFirewallType);
    
    pProp = "FirewallServer";
    currentVal = props.getProperty("firewallserver","").toString();
    description = "The name or IP address of a proxy-based firewall.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pFirewallServer;
    if (props2.containsKey(key)) {
      pFirewallServer = (ProviderProperty)props2.get(key);
      pFirewallServer.description=description;
      pFirewallServer.name=pProp;
      pFirewallServer.required=pRequired;
      pFirewallServer.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pFirewallServer = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pFirewallServer);
    
    pProp = "FirewallPort";
    currentVal = props.getProperty("firewallport","0").toString();
    description = "The TCP port for a proxy-based firewall.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pFirewallPort;
    if (props2.containsKey(key)) {
      pFirewallPort = (ProviderProperty)props2.get(key);
      pFirewallPort.description=description;
      pFirewallPort.name=pProp;
      pFirewallPort.required=pRequired;
      pFirewallPort.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pFirewallPort = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pFirewallPort);
    
    pProp = "FirewallUser";
    currentVal = props.getProperty("firewalluser","").toString();
    description = "The user name to use to authenticate with a proxy-based firewall.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pFirewallUser;
    if (props2.containsKey(key)) {
      pFirewallUser = (ProviderProperty)props2.get(key);
      pFirewallUser.description=description;
      pFirewallUser.name=pProp;
      pFirewallUser.required=pRequired;
      pFirewallUser.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pFirewallUser = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pFirewallUser);
    
    pProp = "FirewallPassword";
    currentVal = props.getProperty("firewallpassword","").toString();
    description = "A password used to authenticate to a proxy-based firewall.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pFirewallPassword;
    if (props2.containsKey(key)) {
      pFirewallPassword = (ProviderProperty)props2.get(key);
      pFirewallPassword.description=description;
      pFirewallPassword.name=pProp;
      pFirewallPassword.required=pRequired;
      pFirewallPassword.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pFirewallPassword = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pFirewallPassword);
    
    pProp = "ProxyAutoDetect";
    currentVal = props.getProperty("proxyautodetect","False").toString();
    description = "This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pProxyAutoDetect;
    if (props2.containsKey(key)) {
      pProxyAutoDetect = (ProviderProperty)props2.get(key);
      pProxyAutoDetect.description=description;
      pProxyAutoDetect.name=pProp;
      pProxyAutoDetect.required=pRequired;
      pProxyAutoDetect.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pProxyAutoDetect = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pProxyAutoDetect);
    
    pProp = "ProxyServer";
    currentVal = props.getProperty("proxyserver","").toString();
    description = "The hostname or IP address of a proxy to route HTTP traffic through.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pProxyServer;
    if (props2.containsKey(key)) {
      pProxyServer = (ProviderProperty)props2.get(key);
      pProxyServer.description=description;
      pProxyServer.name=pProp;
      pProxyServer.required=pRequired;
      pProxyServer.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pProxyServer = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pProxyServer);
    
    pProp = "ProxyPort";
    currentVal = props.getProperty("proxyport","80").toString();
    description = "The TCP port the ProxyServer proxy is running on.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pProxyPort;
    if (props2.containsKey(key)) {
      pProxyPort = (ProviderProperty)props2.get(key);
      pProxyPort.description=description;
      pProxyPort.name=pProp;
      pProxyPort.required=pRequired;
      pProxyPort.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pProxyPort = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pProxyPort);
    
    pProp = "ProxyAuthScheme";
    currentVal = props.getProperty("proxyauthscheme","BASIC").toString();
    description = "The authentication type to use to authenticate to the ProxyServer proxy.";
    // Six allowed values here. The default of BASIC is only used when neither props nor the stored
    // string supply one.
    vals = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pProxyAuthScheme;
    if (props2.containsKey(key)) {
      pProxyAuthScheme = (ProviderProperty)props2.get(key);
      pProxyAuthScheme.description=description;
      pProxyAuthScheme.name=pProp;
      pProxyAuthScheme.required=pRequired;
      pProxyAuthScheme.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pProxyAuthScheme = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pProxyAuthScheme);
    
    pProp = "ProxyUser";
    currentVal = props.getProperty("proxyuser","").toString();
    description = "A user name to be used to authenticate to the ProxyServer proxy.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pProxyUser;
    if (props2.containsKey(key)) {
      pProxyUser = (ProviderProperty)props2.get(key);
      pProxyUser.description=description;
      pProxyUser.name=pProp;
      pProxyUser.required=pRequired;
      pProxyUser.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pProxyUser = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pProxyUser);
    
    pProp = "ProxyPassword";
    currentVal = props.getProperty("proxypassword","").toString();
    description = "A password to be used to authenticate to the ProxyServer proxy.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pProxyPassword;
    if (props2.containsKey(key)) {
      pProxyPassword = (ProviderProperty)props2.get(key);
      pProxyPassword.description=description;
      pProxyPassword.name=pProp;
      pProxyPassword.required=pRequired;
      pProxyPassword.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pProxyPassword = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pProxyPassword);
    
    pProp = "ProxySSLType";
    currentVal = props.getProperty("proxyssltype","AUTO").toString();
    description = "The SSL type to use when connecting to the ProxyServer proxy.";
    // Four choices; AUTO is the value used when nothing is set.
    vals = "AUTO,ALWAYS,NEVER,TUNNEL";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pProxySSLType;
    if (props2.containsKey(key)) {
      pProxySSLType = (ProviderProperty)props2.get(key);
      pProxySSLType.description=description;
      pProxySSLType.name=pProp;
      pProxySSLType.required=pRequired;
      pProxySSLType.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pProxySSLType = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pProxySSLType);
    
    pProp = "ProxyExceptions";
    currentVal = props.getProperty("proxyexceptions","").toString();
    description = "A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pProxyExceptions;
    if (props2.containsKey(key)) {
      pProxyExceptions = (ProviderProperty)props2.get(key);
      pProxyExceptions.description=description;
      pProxyExceptions.name=pProp;
      pProxyExceptions.required=pRequired;
      pProxyExceptions.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pProxyExceptions = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pProxyExceptions);
    
    pProp = "Logfile";
    currentVal = props.getProperty("logfile","").toString();
    description = "A filepath which designates the name and location of the log file.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pLogfile;
    if (props2.containsKey(key)) {
      pLogfile = (ProviderProperty)props2.get(key);
      pLogfile.description=description;
      pLogfile.name=pProp;
      pLogfile.required=pRequired;
      pLogfile.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pLogfile = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pLogfile);
    
    pProp = "Verbosity";
    currentVal = props.getProperty("verbosity","1").toString();
    description = "The verbosity level that determines the amount of detail included in the log file.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pVerbosity;
    if (props2.containsKey(key)) {
      pVerbosity = (ProviderProperty)props2.get(key);
      pVerbosity.description=description;
      pVerbosity.name=pProp;
      pVerbosity.required=pRequired;
      pVerbosity.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pVerbosity = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pVerbosity);
    
    pProp = "LogModules";
    currentVal = props.getProperty("logmodules","").toString();
    description = "Core modules to be included in the log file.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pLogModules;
    if (props2.containsKey(key)) {
      pLogModules = (ProviderProperty)props2.get(key);
      pLogModules.description=description;
      pLogModules.name=pProp;
      pLogModules.required=pRequired;
      pLogModules.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pLogModules = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pLogModules);
    
    pProp = "MaxLogFileSize";
    currentVal = props.getProperty("maxlogfilesize","100MB").toString();
    description = "A string specifying the maximum size in bytes for a log file (for example, 10 MB).";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pMaxLogFileSize;
    if (props2.containsKey(key)) {
      pMaxLogFileSize = (ProviderProperty)props2.get(key);
      pMaxLogFileSize.description=description;
      pMaxLogFileSize.name=pProp;
      pMaxLogFileSize.required=pRequired;
      pMaxLogFileSize.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pMaxLogFileSize = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pMaxLogFileSize);
    
    pProp = "MaxLogFileCount";
    currentVal = props.getProperty("maxlogfilecount","-1").toString();
    description = "A string specifying the maximum file count of log files.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pMaxLogFileCount;
    if (props2.containsKey(key)) {
      pMaxLogFileCount = (ProviderProperty)props2.get(key);
      pMaxLogFileCount.description=description;
      pMaxLogFileCount.name=pProp;
      pMaxLogFileCount.required=pRequired;
      pMaxLogFileCount.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pMaxLogFileCount = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pMaxLogFileCount);
    
    pProp = "Location";
    // The default path is only the reported value. This method does not check that the path
    // exists.
    currentVal = props.getProperty("location","%APPDATA%\\CData\\Streak Data Provider\\Schema").toString();
    description = "A path to the directory that contains the schema files defining tables, views, and stored procedures.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pLocation;
    if (props2.containsKey(key)) {
      pLocation = (ProviderProperty)props2.get(key);
      pLocation.description=description;
      pLocation.name=pProp;
      pLocation.required=pRequired;
      pLocation.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pLocation = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pLocation);
    
    pProp = "BrowsableSchemas";
    currentVal = props.getProperty("browsableschemas","").toString();
    description = "This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pBrowsableSchemas;
    if (props2.containsKey(key)) {
      pBrowsableSchemas = (ProviderProperty)props2.get(key);
      pBrowsableSchemas.description=description;
      pBrowsableSchemas.name=pProp;
      pBrowsableSchemas.required=pRequired;
      pBrowsableSchemas.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pBrowsableSchemas = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pBrowsableSchemas);
    
    pProp = "Tables";
    currentVal = props.getProperty("tables","").toString();
    description = "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pTables;
    if (props2.containsKey(key)) {
      pTables = (ProviderProperty)props2.get(key);
      pTables.description=description;
      pTables.name=pProp;
      pTables.required=pRequired;
      pTables.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pTables = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pTables);
    
    pProp = "Views";
    currentVal = props.getProperty("views","").toString();
    description = "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pViews;
    if (props2.containsKey(key)) {
      pViews = (ProviderProperty)props2.get(key);
      pViews.description=description;
      pViews.name=pProp;
      pViews.required=pRequired;
      pViews.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pViews = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pViews);
    
    pProp = "AutoCache";
    currentVal = props.getProperty("autocache","false").toString();
    description = "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pAutoCache;
    if (props2.containsKey(key)) {
      pAutoCache = (ProviderProperty)props2.get(key);
      pAutoCache.description=description;
      pAutoCache.name=pProp;
      pAutoCache.required=pRequired;
      pAutoCache.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pAutoCache = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pAutoCache);
    
    pProp = "CacheDriver";
    currentVal = props.getProperty("cachedriver","").toString();
    description = "The database driver used to cache data.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pCacheDriver;
    if (props2.containsKey(key)) {
      pCacheDriver = (ProviderProperty)props2.get(key);
      pCacheDriver.description=description;
      pCacheDriver.name=pProp;
      pCacheDriver.required=pRequired;
      pCacheDriver.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pCacheDriver = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pCacheDriver);
    
    pProp = "CacheConnection";
    currentVal = props.getProperty("cacheconnection","").toString();
    description = "The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pCacheConnection;
    if (props2.containsKey(key)) {
      pCacheConnection = (ProviderProperty)props2.get(key);
      pCacheConnection.description=description;
      pCacheConnection.name=pProp;
      pCacheConnection.required=pRequired;
      pCacheConnection.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pCacheConnection = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pCacheConnection);
    
    pProp = "CacheLocation";
    // A default path again, reported as-is when neither the stored string nor props set it.
    currentVal = props.getProperty("cachelocation","%APPDATA%\\CData\\Streak Data Provider").toString();
    description = "Specifies the path to the cache when caching to a file.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pCacheLocation;
    if (props2.containsKey(key)) {
      pCacheLocation = (ProviderProperty)props2.get(key);
      pCacheLocation.description=description;
      pCacheLocation.name=pProp;
      pCacheLocation.required=pRequired;
      pCacheLocation.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pCacheLocation = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pCacheLocation);
    
    pProp = "CacheTolerance";
    currentVal = props.getProperty("cachetolerance","600").toString();
    description = "The tolerance for stale data in the cache specified in seconds when using AutoCache .";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pCacheTolerance;
    if (props2.containsKey(key)) {
      pCacheTolerance = (ProviderProperty)props2.get(key);
      pCacheTolerance.description=description;
      pCacheTolerance.name=pProp;
      pCacheTolerance.required=pRequired;
      pCacheTolerance.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pCacheTolerance = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pCacheTolerance);
    
    pProp = "Offline";
    currentVal = props.getProperty("offline","false").toString();
    description = "Use offline mode to get the data from the cache instead of the live source.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pOffline;
    if (props2.containsKey(key)) {
      pOffline = (ProviderProperty)props2.get(key);
      pOffline.description=description;
      pOffline.name=pProp;
      pOffline.required=pRequired;
      pOffline.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pOffline = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pOffline);
    
    pProp = "CacheMetadata";
    currentVal = props.getProperty("cachemetadata","false").toString();
    description = "This property determines whether or not to cache the table metadata to a file store.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pCacheMetadata;
    if (props2.containsKey(key)) {
      pCacheMetadata = (ProviderProperty)props2.get(key);
      pCacheMetadata.description=description;
      pCacheMetadata.name=pProp;
      pCacheMetadata.required=pRequired;
      pCacheMetadata.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pCacheMetadata = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pCacheMetadata);
    
    pProp = "BatchSize";
    currentVal = props.getProperty("batchsize","0").toString();
    description = "The maximum size of each batch operation to submit.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pBatchSize;
    if (props2.containsKey(key)) {
      pBatchSize = (ProviderProperty)props2.get(key);
      pBatchSize.description=description;
      pBatchSize.name=pProp;
      pBatchSize.required=pRequired;
      pBatchSize.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pBatchSize = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pBatchSize);
    
    pProp = "ConnectionLifeTime";
    currentVal = props.getProperty("connectionlifetime","0").toString();
    description = "The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pConnectionLifeTime;
    if (props2.containsKey(key)) {
      pConnectionLifeTime = (ProviderProperty)props2.get(key);
      pConnectionLifeTime.description=description;
      pConnectionLifeTime.name=pProp;
      pConnectionLifeTime.required=pRequired;
      pConnectionLifeTime.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pConnectionLifeTime = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pConnectionLifeTime);
    
    pProp = "ConnectOnOpen";
    currentVal = props.getProperty("connectonopen","false").toString();
    description = "This property specifies whether to connect to the Streak when the connection is opened.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pConnectOnOpen;
    if (props2.containsKey(key)) {
      pConnectOnOpen = (ProviderProperty)props2.get(key);
      pConnectOnOpen.description=description;
      pConnectOnOpen.name=pProp;
      pConnectOnOpen.required=pRequired;
      pConnectOnOpen.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pConnectOnOpen = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pConnectOnOpen);
    
    pProp = "MaxRows";
    currentVal = props.getProperty("maxrows","-1").toString();
    description = "Limits the number of rows returned when no aggregation or GROUP BY is used in the query. This takes precedence over LIMIT clauses.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pMaxRows;
    if (props2.containsKey(key)) {
      pMaxRows = (ProviderProperty)props2.get(key);
      pMaxRows.description=description;
      pMaxRows.name=pProp;
      pMaxRows.required=pRequired;
      pMaxRows.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pMaxRows = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pMaxRows);
    
    pProp = "Other";
    currentVal = props.getProperty("other","").toString();
    description = "These hidden properties are used only in specific use cases.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pOther;
    if (props2.containsKey(key)) {
      pOther = (ProviderProperty)props2.get(key);
      pOther.description=description;
      pOther.name=pProp;
      pOther.required=pRequired;
      pOther.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pOther = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pOther);
    
    pProp = "PoolIdleTimeout";
    currentVal = props.getProperty("poolidletimeout","60").toString();
    description = "The allowed idle time for a connection before it is closed.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pPoolIdleTimeout;
    if (props2.containsKey(key)) {
      pPoolIdleTimeout = (ProviderProperty)props2.get(key);
      pPoolIdleTimeout.description=description;
      pPoolIdleTimeout.name=pProp;
      pPoolIdleTimeout.required=pRequired;
      pPoolIdleTimeout.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pPoolIdleTimeout = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pPoolIdleTimeout);
    
    pProp = "PoolMaxSize";
    currentVal = props.getProperty("poolmaxsize","100").toString();
    description = "The maximum connections in the pool.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pPoolMaxSize;
    if (props2.containsKey(key)) {
      pPoolMaxSize = (ProviderProperty)props2.get(key);
      pPoolMaxSize.description=description;
      pPoolMaxSize.name=pProp;
      pPoolMaxSize.required=pRequired;
      pPoolMaxSize.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pPoolMaxSize = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pPoolMaxSize);
    
    pProp = "PoolMinSize";
    currentVal = props.getProperty("poolminsize","1").toString();
    description = "The minimum number of connections in the pool.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pPoolMinSize;
    if (props2.containsKey(key)) {
      pPoolMinSize = (ProviderProperty)props2.get(key);
      pPoolMinSize.description=description;
      pPoolMinSize.name=pProp;
      pPoolMinSize.required=pRequired;
      pPoolMinSize.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pPoolMinSize = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pPoolMinSize);
    
    pProp = "PoolWaitTime";
    currentVal = props.getProperty("poolwaittime","60").toString();
    description = "The max seconds to wait for an available connection.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pPoolWaitTime;
    if (props2.containsKey(key)) {
      pPoolWaitTime = (ProviderProperty)props2.get(key);
      pPoolWaitTime.description=description;
      pPoolWaitTime.name=pProp;
      pPoolWaitTime.required=pRequired;
      pPoolWaitTime.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pPoolWaitTime = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pPoolWaitTime);
    
    pProp = "PseudoColumns";
    currentVal = props.getProperty("pseudocolumns","").toString();
    description = "This property indicates whether or not to include pseudo columns as columns to the table.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pPseudoColumns;
    if (props2.containsKey(key)) {
      pPseudoColumns = (ProviderProperty)props2.get(key);
      pPseudoColumns.description=description;
      pPseudoColumns.name=pProp;
      pPseudoColumns.required=pRequired;
      pPseudoColumns.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pPseudoColumns = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pPseudoColumns);
    
    pProp = "RTK";
    // Reports the rtk property only. It does not consult the key set through setRTK, so an empty
    // value here can still differ from what connect uses.
    currentVal = props.getProperty("rtk","").toString();
    description = "The runtime key used for licensing.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pRTK;
    if (props2.containsKey(key)) {
      pRTK = (ProviderProperty)props2.get(key);
      pRTK.description=description;
      pRTK.name=pProp;
      pRTK.required=pRequired;
      pRTK.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pRTK = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pRTK);
    
    pProp = "Timeout";
    currentVal = props.getProperty("timeout","60").toString();
    description = "The value in seconds until the timeout error is thrown, canceling the operation.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pTimeout;
    if (props2.containsKey(key)) {
      pTimeout = (ProviderProperty)props2.get(key);
      pTimeout.description=description;
      pTimeout.name=pProp;
      pTimeout.required=pRequired;
      pTimeout.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pTimeout = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pTimeout);
    
    pProp = "UseConnectionPooling";
    // The default is reported with a capitalized False, exactly as the literal is written.
    currentVal = props.getProperty("useconnectionpooling","False").toString();
    description = "This property enables connection pooling.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pUseConnectionPooling;
    if (props2.containsKey(key)) {
      pUseConnectionPooling = (ProviderProperty)props2.get(key);
      pUseConnectionPooling.description=description;
      pUseConnectionPooling.name=pProp;
      pUseConnectionPooling.required=pRequired;
      pUseConnectionPooling.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pUseConnectionPooling = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pUseConnectionPooling);
    
    pProp = "UserDefinedViews";
    // The last fixed block. Nothing after this point appends further entries, so the list order
    // shown is the order callers see.
    currentVal = props.getProperty("userdefinedviews","").toString();
    description = "A filepath pointing to the JSON configuration file containing your custom views.";
    vals = "";
    pRequired = false;
    key = pProp.toLowerCase();
    ProviderProperty pUserDefinedViews;
    if (props2.containsKey(key)) {
      pUserDefinedViews = (ProviderProperty)props2.get(key);
      pUserDefinedViews.description=description;
      pUserDefinedViews.name=pProp;
      pUserDefinedViews.required=pRequired;
      pUserDefinedViews.choices = (vals.split(",").length == 1) ? null : vals.split(",");
    } 
    else {
      pUserDefinedViews = new ProviderProperty(pProp,currentVal,pRequired,description,(vals.split(",").length == 1) ? null : vals.split(","));
    }
    propList.add(pUserDefinedViews);
    
    // Converts each collected entry into a DriverPropertyInfo in list order.
    java.util.List<DriverPropertyInfo> properties = new ArrayList<DriverPropertyInfo>();
    for (int i = 0;i<propList.size();i++) {
      ProviderProperty pTmp = propList.get(i);
      String propName = pTmp.name;
      // Names equal to user or password, ignoring case, get a trailing space before they are
      // reported. None of the fixed entries above has either name, so this changes no output as
      // the list stands.
      if (propName.equalsIgnoreCase("user")) {
        propName += " ";
      }
      else if (propName.equalsIgnoreCase("password")) {
        propName += " ";
      }
      properties.add(createPropertyInfo(propName,pTmp.value,pTmp.required,pTmp.description,pTmp.choices));
    }
    return properties.toArray(new DriverPropertyInfo[0]);
	}
	
	/**
	 * Mutable holder for one property's metadata. It is an inner class, not a static one, so each
	 * instance also keeps a reference to the driver that created it.
	 */
	class ProviderProperty {

    public String name;

    public String value;

    public boolean required;

    public String description;

    public String[] choices;

    public ProviderProperty(String name, String value, boolean required,
        String description, String[] choices) {
      this.name = name;
      this.value = value;
      this.required = required;
      this.description = description;
      this.choices = choices;
    }
	}


	/**
	 * Turns catalog rows into DriverPropertyInfo using the same column layout that connect relies
	 * on: 0 for the name, 3 for the value, 4 for the choices, 5 for the description and 6 for the
	 * required flag.
	 */
	private DriverPropertyInfo[] buildPropertyInfo(PropertyRows rs) {
		List<DriverPropertyInfo> props = new ArrayList<DriverPropertyInfo>();
		while (rs.next()) {
			String vals = rs.getString(4);
			// A row is required only when column 6 equals true, ignoring case. Choices are set
			// only when column 4 contains a comma, so a single value or an empty string gives
			// null, just as the split-length test does in getPropertyInfo.
			props.add(createPropertyInfo(rs.getString(0), rs.getString(3), rs.getString(6).equalsIgnoreCase("true"), rs.getString(5), (vals.indexOf(",") > -1) ? vals.split(",") : null));
		}
		return props.toArray(new DriverPropertyInfo[props.size()]);
	}
		
	/**
	 * Applies the first matching rule: the customized-log property is copied only when supplied
	 * and never defaulted; an InputStream is stored as-is; any other supplied value is stored as
	 * its string form; otherwise the default is stored unless it is null.
	 */
	private static void putProperty(Hashtable props, String property, Properties binProperties, String lowerCase, String defaultVal) {
		Object obj = binProperties.get(lowerCase);
		// Because this branch is checked first, the customized-log property is never stringified.
		// Whatever object the caller passed is forwarded unchanged.
		if (StringUtil.equalsIgnoreCase("CustomizedLog", lowerCase)) {
			if (binProperties.containsKey(lowerCase)) {
				props.put(lowerCase, obj);
			}
		}
		else if (obj instanceof InputStream) {
			props.put(lowerCase, obj);
		}
    else if (binProperties.containsKey(lowerCase)) {
      // A supplied value that is not a stream is stored as its string form, so a number supplied
      // as an Integer arrives as text.
      props.put(lowerCase, obj.toString());
    }
    else if (defaultVal != null) {
      props.put(lowerCase, defaultVal);
    }
	}

	/**
	 * Like putProperty but with no defaulting, for values the caller is known to have supplied.
	 * Streams keep their identity and everything else becomes a string.
	 */
	private static void putValue(Hashtable props, String lowerCase, Object obj) {
		if (obj instanceof InputStream) {
			props.put(lowerCase, obj);
		}
    else {
    	props.put(lowerCase, obj.toString());
    }
	}

	
	private DriverPropertyInfo createPropertyInfo(String prop, String value, boolean required, String description, String[] choices) {
		DriverPropertyInfo p = new DriverPropertyInfo(prop, null);
		// A null value stays null, and anything else is stored as its string form.
		p.value = (value != null) ? value.toString() : null;
		p.required = required;
		p.description = description;
		p.choices = choices;
		return p;
	}
	
	@Override
	public boolean jdbcCompliant() {
		// The driver reports itself as not JDBC compliant.
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

  /**
   * Collects product metadata into a new table on every call. The category only decides which
   * extra keys appear: sync adds cache and data-sync entries, and License is left out for
   * cloudhub, enterprisehub and sync. A null category matches none of these, so License is
   * included.
   */
  public static Hashtable getInformation(String category) {
    Hashtable information = new Hashtable();
    information.put("Product", ProductInfo.get("Product"));
    information.put("Version", ProductInfo.get("Version"));
    information.put("Datasource", ProductInfo.get("Datasource"));
    information.put("NodeId", ProductInfo.get("NodeId"));
    information.put("HelpURL", ProductInfo.get("HelpURL"));
    information.put("SKU", ProductInfo.get("SKU"));
    information.put("Location", ProductInfo.get("Location"));
    information.put("Environment", ProductInfo.get("Environment"));
    information.put("EnterpriseHubVersion", ProductInfo.get("EnterpriseHubVersion"));
    information.put("AppCfg", ProductInfo.get("AppCfg"));
    information.put("MarketingCategory", ProductInfo.get("MarketingCategory"));
    information.put("RealDB", ProductInfo.get("RealDB"));
  	if ("sync".equalsIgnoreCase(category)) {
    	// The key is the setting's name as a string, and the value is read from the current
    	// settings at call time.
    	information.put(SettingName.PreferredCacheOptions.toString(), Settings.current.get(SettingName.PreferredCacheOptions));
      information.put("DataSyncVersion", ProductInfo.get("DataSyncVersion"));
      information.put("DataSyncCategory", ProductInfo.get("DataSyncCategory"));
  	}
  	// All three comparisons ignore case, so a category of SYNC also leaves License out.
  	if (!("cloudhub".equalsIgnoreCase(category) || "enterprisehub".equalsIgnoreCase(category) || "sync".equalsIgnoreCase(category))) {
      information.put("License", ProductInfo.get("License"));
  	}
    return information;
  }

  /**
   * Returns raw catalog rows as 18-element string arrays, copying columns 0 through 17 in order.
   * Rows the catalog marks as not visible are skipped unless includeAll is true.
   */
  public static List<String[]> getPropertyInfo(String connectionName, boolean includeAll) {
  	List<String[]> propList = new ArrayList<String[]>();
  	PropertyRows rs = PropertyCatalog.getProperties(connectionName);
    while (rs.next()) {
    	// With includeAll set to false, only rows for which isVisible returns true are copied.
    	if (includeAll || rs.isVisible()) {
    		propList.add(new String[] { rs.getString(0), rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10), rs.getString(11), rs.getString(12), rs.getString(13), rs.getString(14), rs.getString(15), rs.getString(16), rs.getString(17) });
    	}
    }
		return propList;
  }
}
