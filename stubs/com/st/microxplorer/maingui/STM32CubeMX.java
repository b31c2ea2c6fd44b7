// Stand-in for the host: its start, which loads a project and shows the plugin in a window.
package com.st.microxplorer.maingui;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class STM32CubeMX {

	/** The project loaded last. */
	public static Project project;

	/** args[0], if given: the project file. Without a display the project is loaded and no window shows. */
	public static void main(String[] args) {
		try {
			project = new Project(args.length > 0 ? args[0] : null);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot load the project", e);
		}
		if (!GraphicsEnvironment.isHeadless()) {
			SwingUtilities.invokeLater(STM32CubeMX::showWindow);
		}
	}

	private static void showWindow() {
		JFrame frame = new JFrame(project.ip.getInstanceName());
		JCheckBox modeBox = new JCheckBox(project.mode, project.mcu.isModeCurrentlySet(project.mode));
		JPanel pluginPanel = new JPanel(new BorderLayout());
		Runnable showPlugin = () -> {
			pluginPanel.removeAll();
			if (modeBox.isSelected()) {
				pluginPanel.add(project.plugin.getUI());
			}
			pluginPanel.revalidate();
			pluginPanel.repaint();
		};
		modeBox.addActionListener(e -> {
			project.setEnabled(modeBox.isSelected());
			showPlugin.run();
		});
		showPlugin.run();
		frame.add(modeBox, BorderLayout.NORTH);
		frame.add(pluginPanel, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setSize(900, 600);
		frame.setVisible(true);
	}
}
