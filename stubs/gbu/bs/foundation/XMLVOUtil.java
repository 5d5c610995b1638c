// Stand-in for the gbu platform's value object XML: a value object as the XML an alteration log keeps (XStream).
package gbu.bs.foundation;

import gbu.vo.foundation.base.AbstractValueObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import com.thoughtworks.xstream.XStream;

public class XMLVOUtil {

	private XStream xs;

	public XMLVOUtil() {
		xs = new XStream();
		xs.allowTypesByWildcard(new String[] { "gbu.**", "nc.**" });
	}

	/** The UTF-8 XML of a value object (its child sets as the loaded ArraySets), as an alteration log keeps it. */
	public byte[] getXMLBytes(Object vo) {
		try {
			return xs.toXML(vo).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** The value object an alteration log kept (getXMLBytes). */
	public AbstractValueObject getAlterateVOFormXML(InputStream in) {
		try {
			return (AbstractValueObject) xs.fromXML(new InputStreamReader(in, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
