/*
 * Holds the fixed keys, labels and lists that the WPAN GUI classes use to find parameters, test
 * their values and track edits. The class is never instantiated. Two entries are derived when the
 * class loads: SERVICE_CAPITALIZED, through capitalize, gives "Service", and ENDPOINT_REF, by
 * concatenation, gives "ENDPOINT1". The panel matches tab titles against SERVICE_CAPITALIZED and
 * builds long-name keys with LONG_NAME. The parameters view checks names against the two lists to
 * decide which edited properties it records.
 */
package com.st.microxplorer.plugins.ip.stm32_wpan.gui;

import java.util.Arrays;
import java.util.List;

public final class STM32_WPANConstants {
	
	public static final String PLUGIN = "STM32_WPAN";
	
	/*
	 * Generator
	 */
	public static final String LOCAL_NAME_FORMATTED = "LOCAL_NAME_FORMATTED";
	public static final String BT_SIG_HEART_RATE_SENSOR = "BT_SIG_HEART_RATE_SENSOR";
	public static final String UART_CLI = "UART_CLI";
	public static final String THREAD = "Thread";
	public static final String STM32_WPAN_MODE = "STM32_WPAN_Enabled";
	
	
	public static final String BLE_TRANSPARENT_MODE_UART = "BLE_TRANSPARENT_MODE_UART";
	public static final String CFG_UART_GUI = "CFG_UART_GUI";
	/**
	 * Used as a substring test, not an equality: a UART selection counts as configured when its
	 * value contains this prefix anywhere.
	 */
	public static final String UART_CFG_CONFIGURED = "hw_";
	public static final String THREAD_APPLICATION = "THREAD_APPLICATION";
	public static final String CFG_CLI_UART = "CFG_CLI_UART";
	
	public static final String ENABLED = "Enabled";
	/**
	 * Also a substring test, against the thread application value; a match makes the view require
	 * a configured CLI UART.
	 */
	public static final String THREAD_PARAM = "TD";
	/*
	 * BLE parameters names
	 */
	public static final String CFG_FAST_CONN_ADV_INTERVAL_MIN = "CFG_FAST_CONN_ADV_INTERVAL_MIN";
	public static final String CFG_FAST_CONN_ADV_INTERVAL_MAX = "CFG_FAST_CONN_ADV_INTERVAL_MAX";
	public static final String CFG_LP_CONN_ADV_INTERVAL_MIN = "CFG_LP_CONN_ADV_INTERVAL_MIN";
	public static final String CFG_LP_CONN_ADV_INTERVAL_MAX = "CFG_LP_CONN_ADV_INTERVAL_MAX";
	public static final String AD_TYPE_SLAVE_CONN_INTERVAL_MIN = "AD_TYPE_SLAVE_CONN_INTERVAL_MIN";
	public static final String AD_TYPE_SLAVE_CONN_INTERVAL_MAX = "AD_TYPE_SLAVE_CONN_INTERVAL_MAX";
	public static final String CFG_GAP_DEVICE_NAME = "CFG_GAP_DEVICE_NAME";
	public static final String AD_TYPE_COMPLETE_LOCAL_NAME = "AD_TYPE_COMPLETE_LOCAL_NAME";
	public static final String AD_TYPE_SHORTENED_LOCAL_NAME = "AD_TYPE_SHORTENED_LOCAL_NAME";
	public static final String AD_TYPE_URI_DATA = "AD_TYPE_URI_DATA";
	public static final String LOCAL_NAME = "LOCAL_NAME";
	
	/*
	 * BLE Generator parameter names
	 */
	public static final String SERVICE_CHAR_VALUE_OFFSET = "SERVICE_CHAR_VALUE_OFFSET";
	public static final String NUMBER_OF_SERVICES = "NUMBER_OF_SERVICES";
	public static final String SERVICE_NUMBER_OF_CHARACTERISTICS = "SERVICE_NUMBER_OF_CHARACTERISTICS";
	public static final String SERVICE_LONG_NAME = "SERVICE_LONG_NAME";
	
	public static final String CUSTOM_TEMPLATE = "CUSTOM_TEMPLATE";
	public static final String CUSTOM_P2P_SERVER = "CUSTOM_P2P_SERVER";
	public static final String SERVICE = "SERVICE";
	public static final String NAME = "NAME";
	
	/*
	 * Specific parameters to check management
	 */
	public static final String PLEASE = "Please";
	public static final String ERROR = "Error";
	
	/**
	 * Service tabs are the titles starting with this value, and their long name is looked up as
	 * the upper-cased title plus LONG_NAME, so "Service1" gives "SERVICE1_LONG_NAME".
	 */
	public static final String SERVICE_CAPITALIZED = capitalize(SERVICE);
	
	public static final String BLE_GATT = "BLE GATT";
	
	public static final String LONG_NAME = "_LONG_NAME";
	
	/*
	 * ZIGBEE Generator parameter names
	 */
	
	public static final int INITIAL_NB_ENDPOINTS = 1;
	
	public static final String ENDPOINT = "ENDPOINT";
	
	/**
	 * Joins the string with the int 1 to give "ENDPOINT1", so changing INITIAL_NB_ENDPOINTS
	 * changes this key too.
	 */
	public static final String ENDPOINT_REF = ENDPOINT + INITIAL_NB_ENDPOINTS;
	
	public static final String NB_ENDPOINTS = "ZGB_NB_ENDPOINTS";
	
	public static final String ZGB_ENDPOINT_MODE = "STM32_WPAN_ZGB_ENDPOINT";
	
	public static final String LATEST_TAB = "User Constants";
	
	public static final String REF_CONFIG_FILE = "ZIGBEE_APP_ZIGBEE_C";
	/*
	 * Parameter names to check modification
	 */
	public static final List<String> SPECIFIC_MODIFIED_PARAMETERS = Arrays.asList(CFG_FAST_CONN_ADV_INTERVAL_MIN , CFG_FAST_CONN_ADV_INTERVAL_MAX, 
			CFG_LP_CONN_ADV_INTERVAL_MIN, CFG_LP_CONN_ADV_INTERVAL_MAX, AD_TYPE_SLAVE_CONN_INTERVAL_MIN, AD_TYPE_SLAVE_CONN_INTERVAL_MAX,
			CFG_GAP_DEVICE_NAME, AD_TYPE_COMPLETE_LOCAL_NAME, AD_TYPE_SHORTENED_LOCAL_NAME, AD_TYPE_URI_DATA, LOCAL_NAME, CUSTOM_TEMPLATE, 
			CUSTOM_P2P_SERVER, NB_ENDPOINTS);
	
	/**
	 * Both lists come from Arrays.asList, so they are fixed-size and add or remove throws
	 * UnsupportedOperationException. The view matches this list against a parameter's original
	 * reference name, and the list above against its current name.
	 */
	public static final List<String> SPECIFIC_PARAMETERS_DYNAMICALLY_CREATED = Arrays.asList(NUMBER_OF_SERVICES , SERVICE_NUMBER_OF_CHARACTERISTICS, 
			SERVICE_LONG_NAME);
	
	/**
	 * Upper-cases the first character and lower-cases the rest, so "SERVICE" becomes "Service";
	 * null and empty input are returned unchanged. It must be static because a static field
	 * initializer calls it.
	 */
	private static final String capitalize(String string)
	{
		String modified = string;
		if(!(string == null || string.isEmpty())) {
			String capitalizedFirstLetter = string.substring(0,1).toUpperCase();
			String rest = string.substring(1).toLowerCase();
			
			modified = capitalizedFirstLetter + rest;
		}
        return modified;
	}
	
	private STM32_WPANConstants() {
		// Throwing here also stops instantiation through reflection that bypasses the private
		// modifier.
		throw new IllegalStateException("STM32_WPANConstants class");
	}
}
