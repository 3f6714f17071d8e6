// Stand-in for the quote SDK's client environment (the identity the client connects with).
package com.wellebex.armo.sdk.common.config;

public class Environment {
	private String identityName;

	public void setIdentityName(String identityName) {
		this.identityName = identityName;
	}
}
