// Stand-in for the gbu platform's task with a result, run by the banner dialogs while they show progress.
package gbu.itf.foundation;

public interface RunnableWithReturn {

	/** Does the work and returns its result. */
	Object run();
}
