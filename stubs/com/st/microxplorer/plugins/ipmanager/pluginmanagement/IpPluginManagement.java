// Stand-in for the host: finds the plugin class for an IP and creates the plugin.
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.MCU;

import java.util.LinkedHashMap;
import java.util.Map;

public class IpPluginManagement {

	private static final Map<String, Class<?>> views = new LinkedHashMap<>();

	/** ipMatch: a regular expression on the IP instance name. */
	public static void registerViewForDebug(Class<?> pluginClass, String ipMatch) {
		views.put(ipMatch, pluginClass);
	}

	/** Host side: the plugin of the first class registered for the IP's name, or null. */
	public static IPUIPlugin createPlugin(MCU mcu, IP ip) throws ReflectiveOperationException {
		for (Map.Entry<String, Class<?>> view : views.entrySet()) {
			if (ip.getInstanceName().matches(view.getKey())) {
				IPUIPlugin plugin = (IPUIPlugin) view.getValue().getDeclaredConstructor().newInstance();
				plugin.mcu = mcu;
				plugin.ip = ip;
				return plugin;
			}
		}
		return null;
	}
}
