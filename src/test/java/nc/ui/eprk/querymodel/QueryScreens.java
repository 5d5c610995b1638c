package nc.ui.eprk.querymodel;

import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.foundation.querymodel.QueryParamPanel;
import gbu.ui.foundation.querymodel.table.BaseQueryTable;
import gbu.ui.foundation.ref.BaseRefModel;
import gbu.ui.foundation.ref.RefDialog;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.sm.desktop.DeskTop;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;

import nc.ui.eprk.ScreenTestSupport;

/** Opens the query-model nodes as the desktop does and drives their parameters, tables and dialogs. */
class QueryScreens {

	/** Loading ScreenTestSupport signs in. */
	static final Object SIGNED_IN = ScreenTestSupport.YES;

	static QueryModelUI open(String funCode) {
		for (Object o : DeskTop.getFuncRegisterVOs())
			if (((FuncRegisterVO) o).getFunCode().equals(funCode))
				return (QueryModelUI) DeskTop.createPanel((FuncRegisterVO) o);
		throw new AssertionError("no menu entry " + funCode);
	}

	/** Whether the bill definition is there (other screens that the results open). */
	static boolean hasBillDef(String name) {
		return ConfigFactory.getInputStream("billdef/" + name + ".xml") != null;
	}

	static boolean exists(String className) {
		try {
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	static BaseQueryTable table(QueryModelUI ui) {
		return (BaseQueryTable) ui.getAllActComs().get(0);
	}

	/** The values of a column of the rows the last query gave. */
	static List column(QueryModelUI ui, String code) {
		List values = new ArrayList();
		for (Object row : ui.getWillBindDataList())
			values.add(((Map) row).get(code));
		return values;
	}

	static QueryParamPanel params(QueryModelUI ui) {
		try {
			Field f = QueryModelUI.class.getDeclaredField("param_panel");
			f.setAccessible(true);
			return (QueryParamPanel) f.get(ui);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static UIRefPane ref(QueryModelUI ui, String code) {
		return (UIRefPane) params(ui).findDependCom(code);
	}

	/** The pks the picker lists now. */
	static List pks(UIRefPane ref) {
		BaseRefModel model = ref.getRefModel();
		List pks = new ArrayList();
		for (Object row : model.getData())
			pks.add(((Vector) row).get(model.getFieldIndex(model.getPkFieldCode())));
		return pks;
	}

	/** Picks the row of this pk in the picker, as the user does. */
	static void pick(final UIRefPane ref, final String pk) {
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				RefDialog picker = (RefDialog) dialog;
				int row = pks(ref).indexOf(pk);
				picker.getTable().setRowSelectionInterval(row, row);
				ScreenTestSupport.click(picker, "确定");
			}
		}, new Runnable() {
			public void run() {
				for (Component c : ref.getComponents())
					if (c instanceof JButton)
						((JButton) c).doClick();
			}
		});
	}

	/** A double click on a cell of the result table. */
	static void doubleClick(QueryModelUI ui, int row, int column) {
		JTable table = table(ui).getTable();
		table.setRowSelectionInterval(row, row);
		Rectangle r = table.getCellRect(row, column, true);
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false));
	}

	/** Runs the action signed in at the pseudo-org 'ZZZZ' (every group of the user). */
	static void asAllGroups(Runnable action) {
		ClientENV env = ClientENV.getInstance();
		OrgRefVO org = env.getCurOrg();
		env.setCurOrg(new OrgRefVO("ZZZZ"));
		env.setPk_org("ZZZZ");
		try {
			action.run();
		} finally {
			env.setCurOrg(org);
			env.setPk_org(org.getPk());
		}
	}

	/** Answers a file chooser with this file, any other dialog with OK. */
	static ScreenTestSupport.DialogAnswer saveAs(final File file) {
		return new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				JFileChooser chooser = find(dialog, JFileChooser.class);
				if (chooser == null) {
					ScreenTestSupport.YES.answer(dialog);
					return;
				}
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		};
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component comp : c.getComponents()) {
			if (type.isInstance(comp))
				return type.cast(comp);
			if (comp instanceof Container && find((Container) comp, type) != null)
				return find((Container) comp, type);
		}
		return null;
	}
}
