package MidaRix;

import java.util.EnumMap;

/**
 * Driver-wide settings. current is the one instance every connection and reader shares.
 */
public class Settings {
	public static final Settings current = new Settings();

	private final EnumMap<SettingName, String> values = new EnumMap<SettingName, String>(SettingName.class);

	Settings() {
		values.put(SettingName.PreferredCacheOptions, "");
		// Quoted lists, ready to stand inside IN (...).
		values.put(SettingName.TableTypes, "'TABLE'");
		values.put(SettingName.ViewTypes, "'VIEW'");
	}

	public String get(SettingName name) {
		return values.get(name);
	}

	public String getTableTypes() {
		return get(SettingName.TableTypes);
	}

	public String getViewTypes() {
		return get(SettingName.ViewTypes);
	}
}
