// Stand-in for the maker's core library com.dradavo.core, which no registry serves.
// It stands in for a licence server and always refuses.
package com.dradavo.core.license;

import com.dradavo.core.exception.ServiceException;

/**
 * The licence check. No licence is held here, so every feature is refused.
 */
public final class LicenseManager {

	private static final LicenseManager INSTANCE = new LicenseManager();

	private LicenseManager() {
	}

	public static LicenseManager getInstance() {
		return INSTANCE;
	}

	public boolean isValidate(int featureCode, boolean throwIfInvalid) {
		if (throwIfInvalid) {
			throw new ServiceException("The licence refuses feature " + featureCode);
		}
		return false;
	}
}
