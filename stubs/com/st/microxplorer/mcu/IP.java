// Stand-in for the host: an IP instance, its parameter definitions and their current values.
package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IP {

	public Parser parser = new Parser(this);

	private final MCU mcu;
	private final String instanceName;
	private final List<RefParameter> refParameters = new ArrayList<>();
	private final Map<String, String> values = new HashMap<>();
	private final List<String> modes = new ArrayList<>();
	private final List<String> sharedComponents = new ArrayList<>();

	public IP(MCU mcu, String instanceName) {
		this.mcu = mcu;
		this.instanceName = instanceName;
	}

	public String getInstanceName() {
		return instanceName;
	}

	/** The live list, in definition order. */
	public List<RefParameter> getAllRefParameters() {
		return refParameters;
	}

	public RefParameter getParameter(String name) {
		for (RefParameter refParameter : refParameters) {
			if (refParameter.getName().equals(name)) {
				return refParameter;
			}
		}
		return null;
	}

	public String getParameterValue(String name, String defaultValue) {
		return values.getOrDefault(name, defaultValue);
	}

	public void setParameterValueNoFire(String name, String value) {
		values.put(name, value);
	}

	public void setParameterValue(String name, String value) {
		values.put(name, value);
		MxSystem.getMxSystem().firePropertyChange(mcu, "EventMcuSetIPParameter", instanceName, name);
	}

	/** Host side: the modes that enable this IP. */
	public List<String> getModes() {
		return modes;
	}

	/** Host side: the shared components that this IP needs. */
	public List<String> getSharedComponents() {
		return sharedComponents;
	}
}
