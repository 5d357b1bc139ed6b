/*
 * Loads the assets file config.properties once, caches it, and answers key lookups from it.
 * getConfigValue replaces the ${server_host} placeholder with getServerHost(), which hands the
 * file's server_host to BaseServiceConfigActivity.getServiceHost as the default. The named getters
 * each look up one fixed key through getConfigValue.
 */
package com.wellebex.ticket.utils;

import com.android.pc.base.BaseServiceConfigActivity;
import com.wellebex.ticket.application.MainApplication;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取 assets/config.properties；值中的 ${server_host} 换成实际的服务地址。
 */
public class ConfigUtils {

	private static Properties properties;

	/**
	 * Synchronized so the file is read only once. If reading fails, the empty or partial
	 * Properties is still cached and never reloaded, so the missing keys return null for the rest
	 * of the process.
	 */
	private static synchronized Properties getProperties() {
		if (properties == null) {
			Properties p = new Properties();
			try {
				InputStream in = MainApplication.getInstance().getAssets().open("config.properties");
				// Read as UTF-8 so non-ASCII values such as Chinese share text decode correctly;
				// load(InputStream) would assume ISO-8859-1.
				p.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			properties = p;
		}
		return properties;
	}

	/**
	 * 实际的服务地址：调试界面保存的地址，否则为配置中的 server_host
	 */
	public static String getServerHost() {
		return BaseServiceConfigActivity.getServiceHost(MainApplication.getInstance(),
				getProperties().getProperty("server_host"));
	}

	public static String getConfigValue(String key) {
		String value = getProperties().getProperty(key);
		if (value != null && value.contains("${server_host}")) {
			// The substitution runs on every call, so a changed host takes effect at once.
			value = value.replace("${server_host}", getServerHost());
		}
		return value;
	}

	public static boolean isDebug() {
		// Only the exact text "true" turns debug on; a missing key means false.
		return "true".equals(getConfigValue("debug"));
	}

	public static String getResServerHost() {
		return getConfigValue("res_server");
	}

	public static String getUpgradeHost() {
		return getConfigValue("upgrade_host");
	}

	public static String getShareUrl() {
		return getConfigValue("share_url");
	}

	public static String getShareTitle() {
		return getConfigValue("share_title");
	}

	public static String getShareContent() {
		return getConfigValue("share_content");
	}
}
