// Stand-in for the gbu platform's ordered set: a Set that keeps the order its elements were added in.
package gbu.vo.foundation.base;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ArraySet<E> extends AbstractSet<E> implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<E> items = new ArrayList<E>();

	public ArraySet() {
	}

	public ArraySet(Collection<? extends E> c) {
		addAll(c);
	}

	public boolean add(E e) {
		if (items.contains(e))
			return false;
		return items.add(e);
	}

	public Iterator<E> iterator() {
		return items.iterator();
	}

	public int size() {
		return items.size();
	}
}
