package MidaRix;

/**
 * Names of the driver-wide settings held by Settings.
 */
public enum SettingName {
	PreferredCacheOptions,
	TableTypes,
	ViewTypes
}
