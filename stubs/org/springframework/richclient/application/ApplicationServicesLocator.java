// Stand-in for Spring Rich Client's application services: here only the conversion service.
package org.springframework.richclient.application;

import org.springframework.binding.convert.ConversionService;
import org.springframework.binding.convert.support.DefaultConversionService;

public class ApplicationServicesLocator {

	private static final ApplicationServicesLocator INSTANCE = new ApplicationServicesLocator();

	private ConversionService conversionService = new DefaultConversionService();

	public static ApplicationServicesLocator services() {
		return INSTANCE;
	}

	/** The service of that type; null for one there is none of. */
	public Object getService(Class serviceType) {
		return serviceType.isInstance(conversionService) ? conversionService : null;
	}
}
