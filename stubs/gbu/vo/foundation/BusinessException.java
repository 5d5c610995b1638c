// Stand-in for the gbu platform's business exception (unchecked: screens declare it on validate(), which overrides Container.validate()).
package gbu.vo.foundation;

public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}

	public BusinessException(String message, Throwable cause) {
		super(message, cause);
	}
}
