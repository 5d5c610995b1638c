// Stand-in for the gbu platform's query-model definition hook, named by a definition's customModifyClass.
package gbu.ui.foundation.querymodel.repair;

import gbu.vo.foundation.querymodel.FormatDefVO;

import org.dom4j.Element;

public interface CustomModify {

	/** Builds the definition from the root element of its file, in place of the platform's own reading. */
	FormatDefVO getCustomFormatDefVO(Element root);
}
