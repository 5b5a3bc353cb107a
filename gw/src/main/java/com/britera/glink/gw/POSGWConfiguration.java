/*
 * Loads a properties file into one static Properties object shared by every caller of loadConfig,
 * and holds a server name for each instance. Each loadConfig call replaces the shared object
 * rather than merging into it.
 */
package com.britera.glink.gw;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class POSGWConfiguration {
	
	private String serverName;
	private static Properties config = null;
	
	/**
	 * Throws IOException when the path does not exist. A null name makes the File constructor
	 * throw NullPointerException before that check.
	 */
	public static Properties loadConfig(String aFileName) throws IOException {
		
		File file = new File(aFileName);
		
		if (file.exists()) {
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			config = new Properties();
			try {
				config.load(in);
			} finally {
				in.close();
			}
		} else {
			throw new IOException("[" + aFileName + "] \ud30c\uc77c\uc744 \ucc3e\uc744 \uc218\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
		}
		
		return config;
	}

	/**
	 * 서버명을 설정한다
	 * @param pServerName
	 */
	public void setServerName(String pServerName) {
		serverName = pServerName;
	}
	
	/**
	 * 서버명을 리턴한다
	 * @return
	 */
	public String getServerName() {
		return this.serverName;
	}

}
