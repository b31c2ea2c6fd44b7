// Stand-in for the host: a loaded project, its MCU and the STM32_WPAN middleware with its plugin.
package com.st.microxplorer.maingui;

import com.st.microxplorer.codegenerator.Config;
import com.st.microxplorer.codegenerator.LibMethod;
import com.st.microxplorer.mcu.DMARequestConfig;
import com.st.microxplorer.mcu.MCU;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class Project {

	static final Logger LOGGER = Logger.getLogger(Project.class.getName());

	public final MCU mcu = new MCU(this);
	public final Middleware ip = new Middleware(mcu, "STM32_WPAN");
	public final IPUIPlugin plugin;
	/** The mode that enables the IP. */
	public String mode;

	/**
	 * Reads the IP definition, then the project file if any; creates the plugin, enables it when
	 * its mode is set, and tells that the load has ended.
	 */
	public Project(String projectFile) throws IOException, ReflectiveOperationException {
		MxSystem.reset();
		mcu.addIP(ip);
		read(new BufferedReader(new InputStreamReader(
				Project.class.getResourceAsStream("/" + ip.getInstanceName() + ".txt"), StandardCharsets.UTF_8)));
		if (projectFile != null) {
			read(Files.newBufferedReader(Paths.get(projectFile)));
		}
		plugin = IpPluginManagement.createPlugin(mcu, ip);
		if (mcu.isModeCurrentlySet(mode)) {
			enable();
		}
		MxSystem.getMxSystem().firePropertyChange(this, "EventGuiEndLoadConfig", projectFile, null);
	}

	/** Lines "keyword field|field|...", described in README.md. */
	private void read(BufferedReader reader) throws IOException {
		try (BufferedReader in = reader) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] words = line.split(" ", 2);
				if (words.length < 2 || line.startsWith("#")) {
					continue;
				}
				String[] fields = words[1].split("\\|", -1);
				switch (words[0]) {
				case "mode":
					mode = fields[0];
					ip.getModes().add(mode);
					break;
				case "shared":
					ip.getSharedComponents().addAll(Arrays.asList(fields));
					break;
				case "config":
					Config config = new Config(fields[0]);
					for (int i = 1; i < fields.length; i++) {
						config.getALLCalledLibMethod().add(new LibMethod(fields[i]));
					}
					ip.getListOfRefConfigs().add(config);
					break;
				case "param":
					ip.getAllRefParameters().add(new RefParameter(ip, fields[0], fields[5].isEmpty() ? null : fields[5],
							fields[1].isEmpty() ? null : fields[1], fields[2], fields[3], fields[4]));
					ip.setParameterValueNoFire(fields[0], fields[2]);
					break;
				case "value":
					ip.setParameterValueNoFire(fields[0], fields[1]);
					break;
				case "enable":
					mcu.setMode(fields[0], true);
					break;
				case "dma":
					UserDMARequest request = new UserDMARequest(fields[0], fields[1]);
					for (int i = 2; i < fields.length; i++) {
						request.getConfigs().add(new DMARequestConfig(fields[i]));
					}
					mcu.getDmaService("DMA").getUserRequests().add(request);
					break;
				default:
					throw new IOException("Unknown line: " + line);
				}
			}
		}
	}

	/** Sets or clears the mode, as the window's check box does; a cleared mode makes the plugin disable itself. */
	public void setEnabled(boolean enabled) {
		mcu.setMode(mode, enabled);
		if (enabled) {
			enable();
		}
	}

	private void enable() {
		plugin.onEnable();
		LOGGER.info("Dependencies: " + plugin.getDependencyList());
	}
}
