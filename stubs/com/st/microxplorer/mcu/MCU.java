// Stand-in for the host: the microcontroller of a project, its IPs, modes and DMA.
package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MCU {

	private final Object project;
	private final DMAService dmaService = new DMAService();
	private final Map<String, IP> ips = new HashMap<>();
	private final Set<String> modes = new HashSet<>();

	public MCU(Object project) {
		this.project = project;
	}

	public Object getProject() {
		return project;
	}

	public DMAService getDmaService(String name) {
		return "DMA".equals(name) ? dmaService : null;
	}

	public boolean isModeCurrentlySet(String mode) {
		return modes.contains(mode);
	}

	/** Host side. */
	public void addIP(IP ip) {
		ips.put(ip.getInstanceName(), ip);
	}

	/** Host side: sets or clears a mode, then tells that the parameters of the IP owning it changed. */
	public void setMode(String mode, boolean set) {
		if (set) {
			modes.add(mode);
		} else {
			modes.remove(mode);
		}
		for (IP ip : ips.values()) {
			if (ip.getModes().contains(mode)) {
				MxSystem.getMxSystem().firePropertyChange(this, "EventMcuUpdateIPParameters", ip.getInstanceName(), mode);
			}
		}
	}
}
