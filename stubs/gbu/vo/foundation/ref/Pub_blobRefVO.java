// Stand-in for the gbu platform's file reference: a stored file (pk, file name) and the bytes of a file just chosen.
package gbu.vo.foundation.ref;

import gbu.vo.foundation.base.AbstractRefDataVO;

public class Pub_blobRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;

	/** The content of the file chosen in the picker, not yet saved. */
	private byte[] tempfile;

	public byte[] getTempfile() {
		return tempfile;
	}

	public void setTempfile(byte[] tempfile) {
		this.tempfile = tempfile;
	}
}
