// Stand-in for the host: a DMA request that the user added to the project.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class UserDMARequest {

	private final String name;
	private final String flowName;
	private final List<DMARequestConfig> configs = new ArrayList<>();

	public UserDMARequest(String name, String flowName) {
		this.name = name;
		this.flowName = flowName;
	}

	public String getName() {
		return name;
	}

	public String getFlowName() {
		return flowName;
	}

	public List<DMARequestConfig> getConfigs() {
		return configs;
	}
}
