/*
 * Holds one update record, serializable so it can travel as an Intent extra, plus the JSON keys
 * that fill it (PATH reads install_url into update_url) and the preference keys the update
 * services store.
 */
package com.callatro.jyoo.update.fir;

import java.io.Serializable;

public class UpdateMessageFIR implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public int version;
	public String changelog;
	public String versionShort;
	public String update_url;
	
	public static String NAME = "name";
	public static String VERSION = "version";
	public static String PATH = "install_url";
	public static String VERSIONSHORT = "versionShort";
	public static String CHANGELOG = "changelog";
	public static String LAST_VERSION = "LAST_VERSION";
	public static String ISUPDATE = "ISUPDATE";

}
