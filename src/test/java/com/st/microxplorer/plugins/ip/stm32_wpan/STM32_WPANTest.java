/*
 * Tests the STM32_WPAN plugin against the host stubs by loading a small project for each test and
 * checking what the plugin does to it. load writes the given project lines to a temporary file and
 * starts through STM32_WPAN.main, then keeps the resulting project and plugin in fields that every
 * other helper reads, so load must run first. Edits go through the plugin's parameters view, as
 * Enter in a field does, and buttons are clicked by their text. Assertions then read stored values
 * from project.ip, tab titles from the panel's tabbed pane, and DMA conditions from the IP's
 * parser.
 */
package com.st.microxplorer.plugins.ip.stm32_wpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.maingui.Project;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;

import org.junit.Test;

/** Each test loads a project through STM32_WPAN.main, as the start does, and drives the plugin as its panel does. */
public class STM32_WPANTest {

	/**
	 * In Project.read an "enable" line sets that mode on the MCU, and the project constructor
	 * enables the plugin only when that name is the IP's mode.
	 */
	private static final String ENABLE = "enable STM32_WPAN_Enabled";
	/**
	 * These are the tabs shown ahead of the Zigbee endpoint tabs; tabsWith appends the endpoint
	 * tabs and then "User Constants".
	 */
	private static final List<String> BASE_TABS = Arrays.asList("BLE Applications", "BLE Advertising", "BLE GATT",
			"My_P2P_Server", "Thread", "Zigbee");

	private Project project;
	private STM32_WPAN plugin;

	/**
	 * Each argument becomes one line in the keyword-then-"|"-separated format that Project.read
	 * parses. Project's constructor resets the MxSystem bus, so listeners added by an earlier test
	 * do not survive a load.
	 */
	private STM32_WPAN load(String... lines) throws IOException {
		Path file = Files.createTempFile("project", ".txt");
		Files.write(file, Arrays.asList(lines));
		STM32_WPAN.main(new String[] { file.toString() });
		// This static field holds the last project loaded, so each load replaces what the previous
		// test used.
		project = STM32CubeMX.project;
		plugin = (STM32_WPAN) project.plugin;
		return plugin;
	}

	/**
	 * Maps the IP's definition to the plugin manager's Parameter model; the stub IP returns null
	 * for a name it does not define.
	 */
	private Parameter param(String name) {
		return plugin.getStm32WpanManager().getParam(project.ip.getParameter(name));
	}

	/**
	 * Returns the raw stored string, or null when the name was never set.
	 */
	private String value(String name) {
		return project.ip.getParameterValue(name, null);
	}

	/** Typed in the field, then Enter. */
	private void edit(String name, String value) {
		// These are the same two steps the field's Enter action runs, setValue and then
		// verifyFieldAction, without the colour update. In the stub view a value that passes the
		// check is stored with setParameterValue, which fires EventMcuSetIPParameter.
		ParameterProperty property = new ParameterProperty(param(name));
		property.setValue(value);
		plugin.getStm32WpanParametersView().verifyFieldAction(property);
	}

	private JTabbedPane tabs() {
		// Index 0 is the tabbed pane and index 1 the button row, the order in which MainPanel's
		// constructor adds them.
		return (JTabbedPane) plugin.getStm32WpanPanel().getComponent(0);
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs().getTabCount(); i++) {
			titles.add(tabs().getTitleAt(i));
		}
		return titles;
	}

	/**
	 * For example, tabsWith("ENDPOINT1") gives the six base titles, then ENDPOINT1, then User
	 * Constants, eight titles in all.
	 */
	private List<String> tabsWith(String... endpointTabs) {
		List<String> titles = new ArrayList<>(BASE_TABS);
		titles.addAll(Arrays.asList(endpointTabs));
		titles.add("User Constants");
		return titles;
	}

	/**
	 * doClick runs the button's listeners at once, so their effects are visible when click
	 * returns; a text that matches no button does nothing.
	 */
	private void click(String button) {
		for (Component component : ((Container) plugin.getStm32WpanPanel().getComponent(1)).getComponents()) {
			if (component instanceof AbstractButton && ((AbstractButton) component).getText().equals(button)) {
				((AbstractButton) component).doClick();
			}
		}
	}

	/**
	 * Reads the first code-generation config only, so the definition must hold at least one
	 * "config" line, or get(0) throws.
	 */
	private List<String> zigbeeMethods() {
		List<String> names = new ArrayList<>();
		project.ip.getListOfRefConfigs().get(0).getALLCalledLibMethod().forEach(m -> names.add(m.getName()));
		return names;
	}

	@Test
	public void startCreatesThePluginAndItsPanel() throws IOException {
		assertTrue(load(ENABLE).getUI() instanceof STM32_WPANPanel);
	}

	@Test
	public void modeEnablesAndDisablesThePlugin() throws IOException {
		// No ENABLE line is given, so the plugin starts disabled. The listener is added after the
		// load because the load replaces the bus.
		load("value ZGB_NB_ENDPOINTS|2");
		List<Object> refreshed = new ArrayList<>();
		MxSystem.getMxSystem().addPropertyChangeListener("EventGuiRefreshIPState", e -> refreshed.add(e.getOldValue()));
		project.setEnabled(true);
		// Enabling must fire exactly one GUI refresh, with "RTC" as its old value.
		assertEquals(Arrays.asList("RTC"), refreshed);
		plugin.getUI();
		edit("CFG_GAP_DEVICE_NAME", "abcd");
		assertEquals("4", value("CFG_GAP_DEVICE_NAME_LENGTH"));

		project.setEnabled(false);
		// After disabling, the device name is back to its default and the endpoints are back to
		// one, with the ENDPOINT2 parameters removed.
		assertEquals("STM32WB", value("CFG_GAP_DEVICE_NAME"));
		assertEquals(tabsWith("ENDPOINT1"), titles());
		assertNull(project.ip.getParameter("ZGB_ENDPOINT2_ID"));
		edit("CFG_GAP_DEVICE_NAME", "abcdef");
		// Six characters give 7 here, while "abcd" gave 4 when the plugin was enabled.
		assertEquals("7", value("CFG_GAP_DEVICE_NAME_LENGTH"));
	}

	@Test
	public void panelHasATabPerTabAndTheLoadedEndpoints() throws IOException {
		// The ZGB_ENDPOINT2_ID value is stored before the plugin exists, and the endpoint copy
		// must keep 18 rather than take its default.
		load(ENABLE, "value ZGB_NB_ENDPOINTS|3", "value ZGB_ENDPOINT2_ID|18").getUI();
		assertEquals(tabsWith("ENDPOINT1", "ENDPOINT2", "ENDPOINT3"), titles());
		assertEquals("18", param("ZGB_ENDPOINT2_ID").getCurrentValue());
	}

	@Test
	public void advertisingIntervalIsWrittenInHexa() throws IOException {
		load(ENABLE);
		// 100 ms in units of 0.625 ms is 160, which is 0xA0.
		edit("CFG_FAST_CONN_ADV_INTERVAL_MIN", "100");
		assertEquals("0xA0", value("CFG_FAST_CONN_ADV_INTERVAL_MIN_HEXA"));
	}

	@Test
	public void hexaHasFourDigitsWithTheTemplateAndConnectionIntervalsCount125Ms() throws IOException {
		load(ENABLE);
		edit("CUSTOM_TEMPLATE", "Enabled");
		// With the template enabled the same 160 is written with four digits, as 0x00A0.
		edit("CFG_LP_CONN_ADV_INTERVAL_MAX", "100");
		assertEquals("0x00A0", value("CFG_LP_CONN_ADV_INTERVAL_MAX_HEXA"));
		// 40 ms in units of 1.25 ms is 32, which is 0x0020.
		edit("AD_TYPE_SLAVE_CONN_INTERVAL_MIN", "40");
		assertEquals("0x0020", value("AD_TYPE_SLAVE_CONN_INTERVAL_MIN_HEXA"));
	}

	@Test
	public void deviceNameEditWritesItsLength() throws IOException {
		load(ENABLE);
		edit("CFG_GAP_DEVICE_NAME", "abc");
		assertEquals("3", value("CFG_GAP_DEVICE_NAME_LENGTH"));
	}

	@Test
	public void localNameLengthsCountOneMore() throws IOException {
		load(ENABLE);
		// Three characters give 4, one more than the name's length.
		edit("AD_TYPE_COMPLETE_LOCAL_NAME", "abc");
		assertEquals("4", value("AD_TYPE_COMPLETE_LOCAL_NAME_LENGTH"));
	}

	@Test
	public void localNameIsCutAndFormatted() throws IOException {
		load(ENABLE);
		// The name is cut to 7 characters, and each kept character is quoted and preceded by a
		// comma.
		edit("LOCAL_NAME", "ABCDEFGHIJ");
		assertEquals("ABCDEFG", value("LOCAL_NAME"));
		assertEquals(",'A','B','C','D','E','F','G'", value("LOCAL_NAME_FORMATTED"));
	}

	@Test
	public void localNameIsCutToFiveWithHeartRateAndMayBeEmpty() throws IOException {
		// With the heart-rate sensor loaded, the cut is to 5 characters.
		load(ENABLE, "value BT_SIG_HEART_RATE_SENSOR|Enabled");
		edit("LOCAL_NAME", "ABCDEFGHIJ");
		assertEquals(",'A','B','C','D','E'", value("LOCAL_NAME_FORMATTED"));
		edit("LOCAL_NAME", "");
		assertEquals("", value("LOCAL_NAME_FORMATTED"));
	}

	@Test
	public void serviceEditsRenameTheTabAndRefreshThePanel() throws IOException {
		load(ENABLE).getUI();
		edit("SERVICE1_LONG_NAME", "Heart");
		// Index 3 is the first service tab, counting BLE Applications as 0, Advertising as 1 and
		// GATT as 2.
		assertEquals("Heart", tabs().getTitleAt(3));
		Component shown = tabs().getComponentAt(4);
		edit("NUMBER_OF_SERVICES", "2");
		// A different component at index 4 shows the tabs were rebuilt, not just renamed.
		assertNotSame(shown, tabs().getComponentAt(4));
		shown = tabs().getComponentAt(4);
		edit("CUSTOM_P2P_SERVER", "Enabled");
		assertNotSame(shown, tabs().getComponentAt(4));
	}

	@Test
	public void serviceTabIsRenamedBeforeThePanelWasShown() throws IOException {
		load(ENABLE);
		edit("SERVICE1_LONG_NAME", "Heart");
		// getUI is not called first, so the panel must already exist before it is shown.
		assertEquals("Heart", tabs().getTitleAt(3));
	}

	@Test
	public void endpointCountAddsAndRemovesEndpoints() throws IOException {
		load(ENABLE).getUI();
		// Going to three endpoints must add both the tabs and the ENDPOINT3 parameters and library
		// method, and going back down must remove all three.
		edit("ZGB_NB_ENDPOINTS", "3");
		assertEquals(tabsWith("ENDPOINT1", "ENDPOINT2", "ENDPOINT3"), titles());
		assertNotNull(project.ip.getParameter("ZGB_ENDPOINT3_PROFILE"));
		assertTrue(zigbeeMethods().contains("APP_ZIGBEE_ENDPOINT3_ClustersInit"));
		edit("ZGB_NB_ENDPOINTS", "2");
		assertEquals(tabsWith("ENDPOINT1", "ENDPOINT2"), titles());
		assertNull(project.ip.getParameter("ZGB_ENDPOINT3_PROFILE"));
		assertFalse(zigbeeMethods().contains("APP_ZIGBEE_ENDPOINT3_ClustersInit"));
	}

	@Test
	public void endpointCountOutOfLimitsOrNotANumberChangesNoTab() throws IOException {
		load(ENABLE).getUI();
		// 5 is above the limit, so it is refused, the parameter is marked invalid and the stored
		// count stays 1.
		edit("ZGB_NB_ENDPOINTS", "5");
		assertFalse(param("ZGB_NB_ENDPOINTS").isValid());
		assertEquals("1", value("ZGB_NB_ENDPOINTS"));
		// A value that is not a number must also leave the single endpoint tab.
		edit("ZGB_NB_ENDPOINTS", "abc");
		assertEquals(tabsWith("ENDPOINT1"), titles());
	}

	@Test
	public void cancelReturnsToTheSavedValuesAndEndpoints() throws IOException {
		load(ENABLE).getUI();
		edit("ZGB_NB_ENDPOINTS", "3");
		edit("CFG_GAP_DEVICE_NAME", "abc");
		// Cancel must undo both the endpoint count with its tabs and the plain value edit.
		click("Cancel");
		assertEquals(tabsWith("ENDPOINT1"), titles());
		assertEquals("1", value("ZGB_NB_ENDPOINTS"));
		assertEquals("STM32WB", value("CFG_GAP_DEVICE_NAME"));
	}

	@Test
	public void restoreDefaultLeavesOneEndpoint() throws IOException {
		load(ENABLE, "value ZGB_NB_ENDPOINTS|3", "value CFG_GAP_DEVICE_NAME|abc").getUI();
		// The project is loaded with three endpoints and a changed name; Restore Default must
		// bring back one endpoint and the default name.
		click("Restore Default");
		assertEquals(tabsWith("ENDPOINT1"), titles());
		assertEquals("STM32WB", value("CFG_GAP_DEVICE_NAME"));
		assertNull(project.ip.getParameter("ZGB_ENDPOINT2_ID"));
	}

	@Test
	public void transparentModeNeedsItsUart() throws IOException {
		load(ENABLE, "value BLE_TRANSPARENT_MODE_UART|Enabled").getUI();
		assertFalse(param("CFG_UART_GUI").isValid());
		// MainPanel's OK handler calls setConfigurationState and then reads getState.
		click("OK");
		assertEquals("Error", plugin.getState());
		edit("CFG_UART_GUI", "hw_lpuart1");
		click("OK");
		assertEquals("OK", plugin.getState());
	}

	@Test
	public void threadApplicationNeedsItsUartsWhateverTheServiceName() throws IOException {
		load(ENABLE, "value THREAD_APPLICATION|Thread_FTD").getUI();
		assertFalse(param("CFG_CLI_UART").isValid());
		// The CLI UART is given a value, yet the state after OK must still be Error.
		edit("CFG_CLI_UART", "hw_usart1");
		click("OK");
		assertEquals("Error", plugin.getState());
	}

	@Test
	public void serviceNamesAreLettersDigitsAndUnderscores() throws IOException {
		load(ENABLE);
		// The three values tried are an empty name, a prompt text and a name holding a hyphen.
		for (String invalid : new String[] { "", "Please enter a name", "my-svc" }) {
			edit("SERVICE1_LONG_NAME", invalid);
			assertFalse(invalid, plugin.getStm32WpanManager().hasOnlyValidValues());
		}
		edit("SERVICE1_LONG_NAME", "My_Svc1");
		assertTrue(plugin.getStm32WpanManager().hasOnlyValidValues());
	}

	@Test
	public void valueOffsetIsLimitedByTheCurrentValueLength() throws IOException {
		load(ENABLE).getUI();
		edit("SERVICE1_CHAR1_VALUE_LENGTH", "20");
		// getUI is called again after the length edit, and the offset's maximum must then equal
		// the new length.
		plugin.getUI();
		// A delta of 0 means the maximum must be exactly 20.
		assertEquals(20, param("SERVICE1_CHAR1_VALUE_OFFSET").getMax(), 0);
		edit("SERVICE1_CHAR1_VALUE_OFFSET", "15");
		assertEquals("15", value("SERVICE1_CHAR1_VALUE_OFFSET"));
	}

	/**
	 * Removes the first requests from the live DMA list, in load order, then fires
	 * EventMcuUpdateIPParameters with "DMA" as the old value, as a DMA change in the host would.
	 * subList throws if removed exceeds the list size.
	 */
	private void dmaChanged(int removed) {
		DMAService dma = project.mcu.getDmaService("DMA");
		dma.getUserRequests().subList(0, removed).clear();
		MxSystem.getMxSystem().firePropertyChange(project.mcu, "EventMcuUpdateIPParameters", "DMA", null);
	}

	@Test
	public void uartDmaRequestsHaveSemaphores() throws IOException {
		load(ENABLE, "dma USART1_TX|MemToPeriph|USART1", "dma LPUART1_RX|PeriphToMem|LPUART1",
				"dma SPI1_RX|PeriphToMem|SPI1");
		// A condition name is the request name and its flow joined by "_". UART and LPUART
		// requests get one and the SPI request does not.
		assertTrue(project.ip.parser.checkCondition("USART1_TX_MemToPeriph"));
		assertTrue(project.ip.parser.checkCondition("LPUART1_RX_PeriphToMem"));
		assertFalse(project.ip.parser.checkCondition("SPI1_RX_PeriphToMem"));
		// This drops USART1_TX only, so only its condition must turn false.
		dmaChanged(1);
		assertFalse(project.ip.parser.checkCondition("USART1_TX_MemToPeriph"));
		assertTrue(project.ip.parser.checkCondition("LPUART1_RX_PeriphToMem"));
	}

	@Test
	public void lastUartDmaRequestRemovedLeavesNoSemaphore() throws IOException {
		load(ENABLE, "dma LPUART1_RX|PeriphToMem|LPUART1");
		dmaChanged(1);
		assertFalse(project.ip.parser.checkCondition("LPUART1_RX_PeriphToMem"));
	}

	@Test
	public void dependenciesAreTheSharedComponents() throws IOException {
		// The expected list is the "shared" components of the IP definition, in their order.
		assertEquals(Arrays.asList("Utilities/lpm", "Utilities/sequencer", "Utilities/stm_list"),
				load(ENABLE).getDependencyList());
	}
}
