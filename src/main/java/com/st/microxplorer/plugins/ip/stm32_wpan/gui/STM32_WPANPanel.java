package com.st.microxplorer.plugins.ip.stm32_wpan.gui;

import static com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants.BLE_GATT;
import static com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants.LONG_NAME;

import com.st.microxplorer.plugins.ip.stm32_wpan.STM32_WPAN;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.IpParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;

import java.beans.PropertyChangeListener;

import org.apache.log4j.Logger;

public class STM32_WPANPanel extends MainPanel implements PropertyChangeListener {
	
	private static final long serialVersionUID = 5258802578894371921L;
	
	final static Logger stm32WpanPanelLog = Logger.getLogger(STM32_WPANPanel.class.getName());

	public  STM32_WPANPanel(IPUIPlugin stm32Wpanplugin, 
			ParamManager stm32WpanManager, IpParametersView stm32WpanParamView) {
		super(stm32Wpanplugin, stm32WpanManager, stm32WpanParamView);
	}

	public void rebuild(){
		for (IpParametersView slIPParamView : this.ipParametersTabs){
			slIPParamView.rebuild();
		}
	}
	
	@Override
	public void update(){
		super.update();
		updateTabNames();
	}
	
	public void updateTabNames() {
		for(String paramName: paramManager.getTabNames()) {
			// Only tabs whose title begins with "Service" get renamed from a long name parameter.
			if (paramName.startsWith(STM32_WPANConstants.SERVICE_CAPITALIZED)) {
				/* Get the service long name parameter */
				for (Parameter parameter : paramManager.getIpParameters(BLE_GATT,true)) {
					// The parameter name is the upper-cased tab title plus "_LONG_NAME", e.g. tab
					// "Service1" looks for "SERVICE1_LONG_NAME".
					String tabName = paramName.toUpperCase() + LONG_NAME;
					if(parameter.getName().equals(tabName)) {
						updateTabName(parameter.getCurrentValue(), paramName);
					}
				}
			}
		}
	}
	
	public void updateTabNames(String newTabName, String oldTabName) {

		try {
			// If oldTabName no longer names a tab, indexOfTab gives -1 and setTitleAt throws. The
			// fallback then renames every service tab from its current long name.
			updateTabName(newTabName, oldTabName);
		} catch (IndexOutOfBoundsException e ) {
            /* In case the ion manager is not yet updated, might throw an exception, so in case of issue, we update everything */
			updateTabNames();
		}
	}

	/**
	 * oldTabName must match an existing tab title exactly. Otherwise the index is -1 and
	 * setTitleAt throws IndexOutOfBoundsException.
	 */
	public void updateTabName(String newTabName, String oldTabName) {
        
        /* We modify the tab name thanks to the tab index */ 
        int tabIndex = tabs.indexOfTab(oldTabName);
        stm32WpanPanelLog.debug("change tabname from " + oldTabName + " to " +newTabName);
        /* Modify tab name */
        tabs.setTitleAt(tabIndex, newTabName);
    }
	
	/**
	 * The generic restore runs first, then the plugin reset; update runs last so the tab titles
	 * follow the restored long names.
	 */
	@Override
	protected void MainPanelActionRestorePerformed() {
		super.MainPanelActionRestorePerformed();
		((STM32_WPAN)pluginClass).restoreDefault();
		update();
	}
	
	@Override
	protected void MainPanelActionCancelPerformed() {
		super.MainPanelActionCancelPerformed();
		((STM32_WPAN)pluginClass).cancel();
	}

}// End STM32_WPANPanel Class
