/*
 * Controls the plugin UI for the STM32_WPAN IP. It lazily builds a parameter manager, a parameters
 * view and a main panel, and keeps derived parameters (hex intervals, string lengths, formatted
 * local name) in step with user edits. While enabled it listens for three MxSystem events. On a
 * parameter-set event for its own instance, it walks the view's modified parameters, updates
 * derived values and tabs, then clears that list. It also mirrors DMA requests on LPUART/USART
 * emitters as parser semaphores. The duplicated-tab count is kept as an old/current pair in the
 * manager, and getUI, cancel and restoreDefault each reconcile the panel's tabs from that pair.
 */
package com.st.microxplorer.plugins.ip.stm32_wpan;

import static com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants.INITIAL_NB_ENDPOINTS;

import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.DMARequestConfig;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANPanel;
import com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANParametersView;
import com.st.microxplorer.plugins.ip.stm32_wpan.model.STM32_WPANParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;
import com.st.microxplorer.util.SemaphoreTrue;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class STM32_WPAN extends IPUIPlugin implements PropertyChangeListener {

	private STM32_WPANPanel mclStm32WpanMainPanel = null;
	private STM32_WPANParamManager mclstm32WpanParamManager = null;
	private STM32_WPANParametersView mclStm32WpanParametersView = null;
	static final Logger LOGGER = Logger.getLogger(STM32_WPAN.class.getName());
	/**
	 * Holds the semaphore names this plugin added to the parser, so that manageSemaphores removes
	 * exactly those names, and no others, before re-adding.
	 */
	private HashMap<String, UserDMARequest> semaphoreMap = new HashMap<>();

	/**
	 * Reads the manager field directly, so it relies on the manager already existing, which
	 * onEnable ensures. On the first call it creates the view and panel. On later calls it
	 * snapshots parameters and refreshes both. Either way it then reconciles the duplicated tabs,
	 * marks the count as settled, and writes ZGB_NB_ENDPOINTS through the no-fire setter before
	 * rebuilding.
	 */
	public Component getUI() {
		if (mclStm32WpanParametersView == null) {
			mclStm32WpanParametersView = new STM32_WPANParametersView(mclstm32WpanParamManager);
		} else {
			mclstm32WpanParamManager.saveParameterToBeThenRestored();
			mclStm32WpanParametersView.rebuild();
		}

		if (mclStm32WpanMainPanel == null) {
			mclStm32WpanMainPanel = new STM32_WPANPanel(this, mclstm32WpanParamManager, mclStm32WpanParametersView);
			mclStm32WpanMainPanel.updateTabNames();
		} else {
			mclStm32WpanMainPanel.update();
		}
		// Passes both the previous and the current tab counts so the panel can change from one to
		// the other.
		mclStm32WpanMainPanel.manageDuplicatedTabs(mclstm32WpanParamManager.getOldNbDuplicatedTab(),
				mclstm32WpanParamManager.getNbDuplicatedTab(), mclstm32WpanParamManager);
		mclstm32WpanParamManager.updateDuplicationParameters(mclstm32WpanParamManager);
		// Making old equal to current here means a later manageDuplicatedTabs call sees no pending
		// change until the count is edited again.
		mclstm32WpanParamManager.setOldNbDuplicatedTab(mclstm32WpanParamManager.getNbDuplicatedTab());
		ip.setParameterValueNoFire("ZGB_NB_ENDPOINTS",
				String.valueOf(mclstm32WpanParamManager.getNbDuplicatedTab()));
		mclStm32WpanParametersView.rebuild();
		mclstm32WpanParamManager.saveParameterToBeThenRestored();
		return mclStm32WpanMainPanel;
	}

	/**
	 * Removes the same three listeners that onEnable registers. If a manager exists, the endpoint
	 * tabs are reset to their initial count; otherwise one is created.
	 */
	@Override
	public void onDisable() {
		MxSystem.getMxSystem().removePropertyChangeListener("EventMcuSetIPParameter", this);
		MxSystem.getMxSystem().removePropertyChangeListener("EventMcuUpdateIPParameters", this);
		MxSystem.getMxSystem().removePropertyChangeListener("EventGuiEndLoadConfig", this);
		if (mclstm32WpanParamManager != null) {
			restoreDefault();
		} else { // force loading
			getStm32WpanManager();
		}
		super.onDisable();
	}

	public void onEnable() {
		// check if all parameter are loaded
		getStm32WpanManager();

		// to update RTC IP state
		MxSystem.MxFirePropertyChange("EventGuiRefreshIPState", "RTC", "Don't care");

		MxSystem.getMxSystem().addPropertyChangeListener("EventMcuSetIPParameter", this);
		MxSystem.getMxSystem().addPropertyChangeListener("EventMcuUpdateIPParameters", this);
		MxSystem.getMxSystem().addPropertyChangeListener("EventGuiEndLoadConfig", this);
	}

	/**
	 * The three top-level checks are independent ifs, so one event can trigger more than one of
	 * them.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("EventMcuSetIPParameter")
				&& (((String) evt.getOldValue()).equals(ip.getInstanceName()))) {

			// updated timing parameter in HEXA for Advertising, Connection interval
			for (ParameterProperty param : getStm32WpanParametersView().getModifiedParameters()) {
				// First pass dispatches on the ref parameter's current name.
				String parameterName = param.getCorrespondingParameter().getRefParameter().getName();

				switch (parameterName) {
				case "CFG_FAST_CONN_ADV_INTERVAL_MIN":
				case "CFG_FAST_CONN_ADV_INTERVAL_MAX":
				case "CFG_LP_CONN_ADV_INTERVAL_MIN":
				case "CFG_LP_CONN_ADV_INTERVAL_MAX":
				case "AD_TYPE_SLAVE_CONN_INTERVAL_MIN":
				case "AD_TYPE_SLAVE_CONN_INTERVAL_MAX":
					setParamHexa(parameterName);
					break;

				case "CFG_GAP_DEVICE_NAME":
				case "AD_TYPE_COMPLETE_LOCAL_NAME":
				case "AD_TYPE_SHORTENED_LOCAL_NAME":
				case "AD_TYPE_URI_DATA":
					setParamLength(parameterName);
					break;
				case "LOCAL_NAME":
					formatLocalName(parameterName);
					break;
				case "CUSTOM_TEMPLATE":
				case "CUSTOM_P2P_SERVER":
					getStm32WpanPanel().update();
					break;
				case "ZGB_NB_ENDPOINTS":
					getStm32WpanPanel().manageDuplicatedTabs(getStm32WpanManager().getOldNbDuplicatedTab(),
							getStm32WpanManager().getNbDuplicatedTab(), mclstm32WpanParamManager);
					getStm32WpanManager().setOldNbDuplicatedTab(getStm32WpanManager().getNbDuplicatedTab());
					break;

				default:
					// Nothing to do
					break;
				}

			}
			// Second pass dispatches on getOriginalName rather than getName, so a parameter whose
			// ref name differs from its original name is still matched here.
			for (ParameterProperty paramProperty : getStm32WpanParametersView().getModifiedParameters()) {
				Parameter param = paramProperty.getCorrespondingParameter();

				String originalRefParameterName = param.getRefParameter().getOriginalName();
				switch (originalRefParameterName) {

				case "NUMBER_OF_SERVICES":
				case "SERVICE_NUMBER_OF_CHARACTERISTICS":
					getStm32WpanPanel().update();
					break;
				case "SERVICE_LONG_NAME":
					getStm32WpanPanel().updateTabNames(param.getCurrentValue(), param.getPreviousValue());
					break;
				default:
					break;
				}
			}
			// Clears the processed entries so the next parameter-set event only handles newer
			// edits.
			getStm32WpanParametersView()
					.removeModifiedParameters(getStm32WpanParametersView().getModifiedParameters());
		}
		LOGGER.debug("evt :" + evt.toString());
		// Semaphores are rebuilt when the project finishes loading a configuration, or when the
		// MCU reports a set or update for the DMA IP.
		if ((evt.getSource().equals(mcu.getProject()) && evt.getPropertyName().equals("EventGuiEndLoadConfig"))
				|| (evt.getSource().equals(mcu) && ((String) evt.getOldValue()).equals("DMA") && (evt
						.getPropertyName().equals("EventMcuUpdateIPParameters")
						|| evt.getPropertyName().equals("EventMcuSetIPParameter")))) {
			manageSemaphores();
		}
		// When an STM32_WPAN-prefixed IP is updated and the STM32_WPAN_Enabled mode is no longer
		// set, the plugin disables itself.
		if (evt.getSource().equals(mcu) && evt.getOldValue().toString().startsWith("STM32_WPAN")
				&& evt.getPropertyName().equals("EventMcuUpdateIPParameters")
				&& !mcu.isModeCurrentlySet("STM32_WPAN_Enabled")) {
			onDisable();
		}
	}

	/**
	 * Writes paraName_HEXA. Advertising intervals are divided by 0.625 and truncated. For example,
	 * 80 gives 128, written as "0x80" when CUSTOM_TEMPLATE is "Disabled" and "0x0080" otherwise.
	 * The widths are minimums, so larger values get more digits. A name not listed leaves the
	 * value as plain "0x".
	 */
	public void setParamHexa(String paraName) {
		int paramValueInt = 0;
		String paramValueHexa = "0x";
		String custom = ip.getParameterValue("CUSTOM_TEMPLATE", null);
		switch (paraName) {
		case "AD_TYPE_SLAVE_CONN_INTERVAL_MIN":
		case "AD_TYPE_SLAVE_CONN_INTERVAL_MAX":
			// Connection-interval values are divided by 1.25 and truncated to int before formatting
			// as four hex digits, e.g. 40 gives 32, written as "0x0020".
			paramValueInt = (int) (Integer.parseInt(ip.getParameterValue(paraName, null))
					/ 1.25);
			paramValueHexa = paramValueHexa.concat(String.format("%1$04X", paramValueInt));
			break;

		case "CFG_FAST_CONN_ADV_INTERVAL_MIN":
		case "CFG_FAST_CONN_ADV_INTERVAL_MAX":
		case "CFG_LP_CONN_ADV_INTERVAL_MIN":
		case "CFG_LP_CONN_ADV_INTERVAL_MAX":
			paramValueInt = (int) (Integer.parseInt(ip.getParameterValue(paraName, null))
					/ 0.625);

			// CUSTOM_TEMPLATE must be non-null here, or equals throws.
			if (custom.equals("Disabled")) {
				paramValueHexa = paramValueHexa.concat(String.format("%1$02X", paramValueInt));
			} else {
				paramValueHexa = paramValueHexa.concat(String.format("%1$04X", paramValueInt));

			}

			break;

		default:
			break;
		}

		// The value is written only when it differs, and through the no-fire setter, so no new
		// parameter event is raised from this path.
		if (!ip.getParameterValue(paraName.concat("_HEXA"), null).equals(paramValueHexa)) {
			ip.setParameterValueNoFire(paraName.concat("_HEXA"), paramValueHexa);
		}

	}

	/**
	 * Writes paraName_LENGTH. Device name and URI data get their plain length, so "abc" gives "3".
	 * Complete and shortened local names get one more, so "abc" gives "4". Any other name writes
	 * nothing.
	 */
	public void setParamLength(String paraName) {
		String paraNameLengthStr = "";
		int paraNameLength = ip.getParameterValue(paraName, null).length();

		switch (paraName) {

		case "CFG_GAP_DEVICE_NAME":
		case "AD_TYPE_URI_DATA":
			paraNameLengthStr = String.valueOf(paraNameLength);
			ip.setParameterValueNoFire(paraName.concat("_LENGTH"), paraNameLengthStr);
			break;

		case "AD_TYPE_COMPLETE_LOCAL_NAME":
		case "AD_TYPE_SHORTENED_LOCAL_NAME":
			paraNameLength = paraNameLength + 1;
			paraNameLengthStr = String.valueOf(paraNameLength);
			ip.setParameterValueNoFire(paraName.concat("_LENGTH"), paraNameLengthStr);
			break;

		default:
			break;
		}
	}

	/**
	 * Truncates LOCAL_NAME to 7 characters, or to 5 when BT_SIG_HEART_RATE_SENSOR is "Enabled",
	 * and writes the truncated text back. For example, "MyDevice1" becomes "MyDevic". An empty
	 * name yields an empty formatted value.
	 */
	public void formatLocalName(String paraName) {
		String paramNameValue = ip.getParameterValue(paraName, null);
		String result;
		int maxLength = 7;
		String heartRateActive = ip.getParameterValue("BT_SIG_HEART_RATE_SENSOR", null);
		if ("Enabled".equals(heartRateActive)) {
			maxLength = 5;
		}
		if (paramNameValue.length() > maxLength) {
			paramNameValue = paramNameValue.substring(0, maxLength);
		}
		// Each character becomes ,'c', so "abc" gives ",'a','b','c'" with the leading comma kept.
		// The trim only strips surrounding whitespace.
		result = paramNameValue.replaceAll("(.)", ",'$1'").trim();

		ip.setParameterValueNoFire("LOCAL_NAME", paramNameValue);
		ip.setParameterValueNoFire("LOCAL_NAME_FORMATTED", result);

		LOGGER.debug(ip.getParameterValue("LOCAL_NAME_FORMATTED", null));

	}

	/**
	 * Like getUI, this reads the manager field directly and needs it already created.
	 */
	public List<String> getDependencyList() {
		return mclstm32WpanParamManager.fetchSharedComponentsDependency();
	}

	/**
	 * Does nothing when the MCU has no "DMA" service. Otherwise it drops every semaphore added
	 * earlier before adding one per current matching request, so the map follows the current
	 * request list.
	 */
	private void manageSemaphores() {
		DMAService dmaService = mcu.getDmaService("DMA");
		if (dmaService != null) {
			List<UserDMARequest> listDmaRequest = dmaService.getUserRequests();
			removeOlderSemaphores();
			addNewSemaphores(listDmaRequest);
		}
	}

	/**
	 * Removal goes through the iterator so the map can shrink while it is walked without a
	 * concurrent modification error.
	 */
	private void removeOlderSemaphores() {
		Iterator<Map.Entry<String, UserDMARequest>> it = semaphoreMap.entrySet().iterator();
		while (it.hasNext()) {
			ip.parser.removeSemaphore(it.next().getKey());
			it.remove();
		}
	}

	/**
	 * The semaphore name is the request name and flow name joined by "_", so request "A" with flow
	 * "B" gives "A_B". A name whose condition already holds is skipped. This dedupes several
	 * configs of one request, and such a name is not recorded in semaphoreMap.
	 */
	private void addNewSemaphores(List<UserDMARequest> listDmaRequest) {
		for (UserDMARequest dmaRequest : listDmaRequest) {
			for (DMARequestConfig dmarequestconfig : dmaRequest.getConfigs()) {

				if (dmarequestconfig.getEmitterName().startsWith("LPUART")
						|| dmarequestconfig.getEmitterName().startsWith("USART")) {
					String sem = dmaRequest.getName() + "_" + dmaRequest.getFlowName();
					if (!ip.parser.checkCondition(sem)) {
						ip.parser.addSemaphore(sem, new SemaphoreTrue(sem));
						semaphoreMap.put(sem, dmaRequest);
					}
				}

			}
		}

	}

	/**
	 * Starts the full application with this plugin registered for IP names matching
	 * "STM32_WPAN.*".
	 */
	public static void main(String[] args) {
		final Class ipPluginClass = STM32_WPAN.class;
		final String ipMatch = "STM32_WPAN.*";
		IpPluginManagement.registerViewForDebug(ipPluginClass, ipMatch);
		STM32CubeMX.main(args);
	}

	/**
	 * The manager computes a base state first; each later check can only force "Error", never
	 * clear it. All four parameters read here must be non-null for contains to work. The final
	 * state is copied into mState.
	 */
	public void setConfigurationState() {
		getStm32WpanManager().setConfigurationState();
		String BLE_TRANSPARENT_MODE_UART_Value = ip.getParameterValue("BLE_TRANSPARENT_MODE_UART", null);
		String THREAD_APPLICATION_Value = ip.getParameterValue("THREAD_APPLICATION", null);
		String CFG_UART_GUI_Value = ip.getParameterValue("CFG_UART_GUI", null);
		String UART_CLI_Value = ip.getParameterValue("UART_CLI", null);

		// For Hyperterminal (C2 transparent mode), please add in the project an UART with the right instance properties
		if (BLE_TRANSPARENT_MODE_UART_Value.contains("Enabled") && !CFG_UART_GUI_Value.contains("hw_")) {
			getStm32WpanManager().setConfigurationState("Error");
		}
		// For CLI for terminal (Display tool for Thread Application), please add in the project an UART with the right
		// instance properties
		if (THREAD_APPLICATION_Value.contains("Thread") && !UART_CLI_Value.contains("hw_")) {
			getStm32WpanManager().setConfigurationState("Error");
		}
		// Any parameter with an invalid service name value puts the configuration in error
		for (Parameter p : getStm32WpanManager().getIpParameters()) {
			if (getStm32WpanManager().hasServiceNameNotValidValue(p)) {
				getStm32WpanManager().setConfigurationState("Error");
			}
		}
		mState = getStm32WpanManager().getConfigurationState();
	}

	/**
	 * When the counts differ they are swapped, so the tabs move from the discarded count back to
	 * the saved one. For example, old 2 and current 4 become current 2 and old 4, and the panel
	 * goes from 4 tabs to 2. Unlike getUI, the endpoint parameter is written with the firing
	 * setter.
	 */
	public void cancel() {
		// set the saved previous value
		int oldNb = getStm32WpanManager().getOldNbDuplicatedTab();
		int nb = getStm32WpanManager().getNbDuplicatedTab();
		if (nb != oldNb) {
			getStm32WpanManager().setNbDuplicatedTab(oldNb);
			getStm32WpanManager().setOldNbDuplicatedTab(nb);
		}
		getStm32WpanManager().updateDuplicationParameters(getStm32WpanManager());
		getStm32WpanPanel().manageDuplicatedTabs(getStm32WpanManager().getOldNbDuplicatedTab(),
				getStm32WpanManager().getNbDuplicatedTab(), mclstm32WpanParamManager);
		ip.setParameterValue("ZGB_NB_ENDPOINTS", String.valueOf(getStm32WpanManager().getNbDuplicatedTab()));
		getStm32WpanParametersView().rebuild();
	}

	/**
	 * The current count becomes old and INITIAL_NB_ENDPOINTS becomes current, so the panel
	 * reconciles from the edited count back to the initial one. Old is then set to
	 * INITIAL_NB_ENDPOINTS, leaving the pair equal.
	 */
	public void restoreDefault() {
		// save the current number of duplicated tabs
		getStm32WpanManager().setOldNbDuplicatedTab(getStm32WpanManager().getNbDuplicatedTab());

		getStm32WpanManager().setNbDuplicatedTab(INITIAL_NB_ENDPOINTS);

		getStm32WpanManager().updateDuplicationParameters(getStm32WpanManager());
		getStm32WpanPanel().manageDuplicatedTabs(getStm32WpanManager().getOldNbDuplicatedTab(),
				getStm32WpanManager().getNbDuplicatedTab(), mclstm32WpanParamManager);

		getStm32WpanManager().setOldNbDuplicatedTab(INITIAL_NB_ENDPOINTS);
	}

	/**
	 * Creates the manager on first use, bound to this plugin and its ip.
	 */
	public STM32_WPANParamManager getStm32WpanManager() {
		if (mclstm32WpanParamManager == null) {
			setStm32WpanManager(new STM32_WPANParamManager(this, ip));
		}
		return this.mclstm32WpanParamManager;
	}

	public void setStm32WpanManager(STM32_WPANParamManager manager) {
		this.mclstm32WpanParamManager = manager;
	}

	/**
	 * Building the panel on demand also creates the manager and view if they are missing.
	 */
	public STM32_WPANPanel getStm32WpanPanel() {
		if (mclStm32WpanMainPanel == null) {
			setStm32WpanPanel(
					new STM32_WPANPanel(this, getStm32WpanManager(), getStm32WpanParametersView()));
		}
		return this.mclStm32WpanMainPanel;
	}

	public void setStm32WpanPanel(STM32_WPANPanel panel) {
		this.mclStm32WpanMainPanel = panel;
	}

	public STM32_WPANParametersView getStm32WpanParametersView() {
		if (mclStm32WpanParametersView == null) {
			setStm32WpanParametersView(
					new STM32_WPANParametersView(getStm32WpanManager()));
		}
		return this.mclStm32WpanParametersView;
	}

	public void setStm32WpanParametersView(
			STM32_WPANParametersView paramView) {
		this.mclStm32WpanParametersView = paramView;
	}

}
