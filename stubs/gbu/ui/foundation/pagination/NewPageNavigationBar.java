// Stand-in for the gbu platform's paging bar: first, previous, next, last page and the position.
package gbu.ui.foundation.pagination;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NewPageNavigationBar extends JPanel {

	private static final long serialVersionUID = 1L;

	private PageInfo pageInfo = new PageInfo();

	private List listeners = new ArrayList();

	private JButton first = new JButton("首页");

	private JButton previous = new JButton("上一页");

	private JButton next = new JButton("下一页");

	private JButton last = new JButton("末页");

	private JLabel position = new JLabel();

	public NewPageNavigationBar() {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		add(first);
		add(previous);
		add(next);
		add(last);
		add(position);
		first.addActionListener(goTo(0));
		previous.addActionListener(goTo(-1));
		next.addActionListener(goTo(1));
		last.addActionListener(goTo(2));
		updateView();
	}

	/** 0 first, -1 previous, 1 next, 2 last page. */
	private ActionListener goTo(final int where) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int page = pageInfo.getM_iCurrentPage();
				int total = Math.max(1, pageInfo.getM_iTotalPage());
				page = where == 0 ? 1 : where == 2 ? total : page + where;
				pageInfo.setM_iCurrentPage(Math.max(1, Math.min(total, page)));
				for (int i = 0; i < listeners.size(); i++)
					((PageNavigationAdapter) listeners.get(i)).reLoadPage(pageInfo);
				updateView();
			}
		};
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
		updateView();
	}

	public void addPageNavigationListener(PageNavigationAdapter listener) {
		listeners.add(listener);
	}

	/** Shows the page position and enables the buttons that lead somewhere. */
	public void updateView() {
		int page = pageInfo.getM_iCurrentPage(), total = pageInfo.getM_iTotalPage();
		first.setEnabled(page > 1);
		previous.setEnabled(page > 1);
		next.setEnabled(page < total);
		last.setEnabled(page < total);
		position.setText(" 第" + (total == 0 ? 0 : page) + "/" + total + "页  共" + pageInfo.getM_iTotalRow() + "条");
	}
}
