// Stand-in for the host: a middleware IP, with its code-generation configs.
package com.st.microxplorer.mcu;

import com.st.microxplorer.codegenerator.Config;

import java.util.ArrayList;
import java.util.List;

public class Middleware extends IP {

	private final List<Config> refConfigs = new ArrayList<>();

	public Middleware(MCU mcu, String instanceName) {
		super(mcu, instanceName);
	}

	public List<Config> getListOfRefConfigs() {
		return refConfigs;
	}
}
