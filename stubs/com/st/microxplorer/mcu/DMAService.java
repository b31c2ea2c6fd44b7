// Stand-in for the host: the MCU's DMA service.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class DMAService {

	private final List<UserDMARequest> userRequests = new ArrayList<>();

	/** The live list: the host adds and removes requests in it. */
	public List<UserDMARequest> getUserRequests() {
		return userRequests;
	}
}
