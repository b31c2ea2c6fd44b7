// Stand-in for the host: one configuration of a DMA request.
package com.st.microxplorer.mcu;

public class DMARequestConfig {

	private final String emitterName;

	public DMARequestConfig(String emitterName) {
		this.emitterName = emitterName;
	}

	public String getEmitterName() {
		return emitterName;
	}
}
