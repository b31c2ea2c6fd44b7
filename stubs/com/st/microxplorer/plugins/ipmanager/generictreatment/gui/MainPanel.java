// Stand-in for the host: the generic configuration panel of an IP, a tab per parameter tab.
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.util.DuplicationUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class MainPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected IPUIPlugin pluginClass;
	protected ParamManager paramManager;
	protected JTabbedPane tabs = new JTabbedPane();
	protected List<IpParametersView> ipParametersTabs = new ArrayList<>();

	private final IpParametersView firstView;
	private final JLabel state = new JLabel();

	public MainPanel(IPUIPlugin pluginClass, ParamManager paramManager, IpParametersView firstView) {
		super(new BorderLayout());
		this.pluginClass = pluginClass;
		this.paramManager = paramManager;
		this.firstView = firstView;
		add(tabs, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		addButton(buttons, "Restore Default").addActionListener(e -> MainPanelActionRestorePerformed());
		addButton(buttons, "Cancel").addActionListener(e -> MainPanelActionCancelPerformed());
		addButton(buttons, "OK").addActionListener(e -> {
			pluginClass.setConfigurationState();
			state.setText(pluginClass.getState());
			pluginClass.getUI();
		});
		buttons.add(state);
		add(buttons, BorderLayout.SOUTH);
		buildTabs();
	}

	private static JButton addButton(JPanel buttons, String text) {
		JButton button = new JButton(text);
		buttons.add(button);
		return button;
	}

	public void update() {
		buildTabs();
	}

	/** A subclass that listens to the host's events is refreshed by them. */
	public void propertyChange(PropertyChangeEvent evt) {
		update();
	}

	private void buildTabs() {
		tabs.removeAll();
		ipParametersTabs.clear();
		for (String tabName : paramManager.getTabNames()) {
			addTab(tabs.getTabCount(), tabName);
		}
	}

	/** The given view shows the first tab, a clone of it each other. */
	private void addTab(int index, String tabName) {
		IpParametersView view = ipParametersTabs.isEmpty() ? firstView : firstView.clone();
		view.tabName = tabName;
		view.rebuild();
		ipParametersTabs.add(index, view);
		JPanel top = new JPanel(new BorderLayout());
		top.add(view, BorderLayout.NORTH);
		tabs.insertTab(tabName, null, new JScrollPane(top), null, index);
		if (!paramManager.hasOnlyValidValues(tabName)) {
			tabs.setForegroundAt(index, Color.RED);
		}
	}

	/** Adds the copies of the reference tab up to count, before the latest tab, and removes those above. */
	public void manageDuplicatedTabs(int oldCount, int count, DuplicationUtils duplication) {
		for (int n = 2; n <= count; n++) {
			String tabName = duplication.getTabNameBase() + n;
			if (tabs.indexOfTab(tabName) < 0) {
				addTab(tabs.indexOfTab(duplication.getLatestTab()), tabName);
			}
		}
		for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
			if (ParamManager.copyIndex(tabs.getTitleAt(i), duplication.getTabNameBase()) > count) {
				tabs.removeTabAt(i);
				ipParametersTabs.remove(i);
			}
		}
	}

	protected void MainPanelActionRestorePerformed() {
		paramManager.restoreDefaultValues();
	}

	protected void MainPanelActionCancelPerformed() {
		paramManager.restoreSavedParameters();
	}
}
