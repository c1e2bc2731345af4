package com.tencent.tads.utility;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The device's CPU and memory, and the player level the ad code derives from them.
 */
public class VcSystemInfo {

	private static final long FREQ_1GHZ_KHZ = 1000000L;

	/**
	 * Cores the system has (cpu0, cpu1 ... under /sys/devices/system/cpu), at least 1.
	 */
	public static int getNumCores() {
		String[] names = new java.io.File("/sys/devices/system/cpu/").list();
		int cores = 0;
		if (names != null) {
			for (String name : names) {
				if (name.matches("cpu[0-9]+")) {
					cores++;
				}
			}
		}
		return Math.max(cores, 1);
	}

	/**
	 * Total memory in MB, from /proc/meminfo ("MemTotal: 2048000 kB"); 0 when unknown.
	 */
	public static long getTotalMemory() {
		String line = readLine("/proc/meminfo", "MemTotal");
		if (line != null) {
			String[] parts = line.trim().split("\\s+");
			if (parts.length > 1 && parts[1].matches("\\d+")) {
				return Long.parseLong(parts[1]) / 1024L;
			}
		}
		return 0;
	}

	/**
	 * Current frequency of the first core in kHz, 0 when unknown.
	 */
	public static Long getCurrentCpuFreq() {
		String value = readLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq", null);
		try {
			return Long.valueOf(value == null ? "0" : value.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	/**
	 * ARM architecture version from /proc/cpuinfo ("CPU architecture: 8"), 0 on other CPUs.
	 */
	public static int getCpuArchitecture() {
		String value = readLine("/proc/cpuinfo", "CPU architecture");
		if (value != null) {
			String v = value.substring(value.indexOf(':') + 1).trim();
			StringBuilder digits = new StringBuilder();
			for (int i = 0; i < v.length() && Character.isDigit(v.charAt(i)); i++) {
				digits.append(v.charAt(i));
			}
			if (digits.length() > 0) {
				return Integer.parseInt(digits.toString());
			}
		}
		return 0;
	}

	/**
	 * How well the device plays video, on the scale the ad code checks (11, 16, 21, 27): 27 with
	 * four cores or more, 21 with two, 16 for one core of 1 GHz or more, 11 below.
	 */
	public static int getPlayerLevel() {
		int cores = getNumCores();
		if (cores >= 4) {
			return 27;
		}
		if (cores >= 2) {
			return 21;
		}
		return getCurrentCpuFreq() >= FREQ_1GHZ_KHZ ? 16 : 11;
	}

	/**
	 * The first line of the file, or the first one starting with prefix; null when there is none.
	 */
	private static String readLine(String path, String prefix) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (prefix == null || line.startsWith(prefix)) {
						return line;
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			// not readable here
		}
		return null;
	}
}
