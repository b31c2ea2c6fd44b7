// Stand-in for the host: the base of an IP's configuration plugin.
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.MCU;
import com.st.microxplorer.mcu.RefParameter;

import java.awt.Component;
import java.util.List;

public abstract class IPUIPlugin {

	protected IP ip;
	protected MCU mcu;
	protected String mState;

	public abstract Component getUI();

	public abstract void onEnable();

	public abstract void setConfigurationState();

	public abstract List<String> getDependencyList();

	/** Puts every parameter of the IP back to its default. */
	public void onDisable() {
		for (RefParameter refParameter : ip.getAllRefParameters()) {
			ip.setParameterValue(refParameter.getName(), refParameter.getDefaultValue());
		}
	}

	/** Host side: the configuration state text. */
	public String getState() {
		return mState;
	}
}
