// Stand-in for the gbu platform's bill screen: the bill definition, the card form, the business service and the save/delete flow.
package gbu.ui.foundation.base;

import gbu.itf.foundation.BaseBusiness;
import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.frame.ToftPanel;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.base.ValueObjectUtil;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JButton;

public abstract class BaseBillUI extends ToftPanel {

	private static final long serialVersionUID = 1L;

	private BillDef billDef;

	protected BillForm billForm;

	/** The object the screen stands on: the selected row, or the one in the card. */
	protected Object billObject;

	private boolean creatingNew;

	public abstract Object newFormObject();

	/** billdef/&lt;name&gt;.xml; by default the class name less "UI". */
	public String getBillDefName() {
		return getClass().getSimpleName().replaceAll("UI$", "");
	}

	public BillDef getBillDef() {
		if (billDef == null) {
			InputStream stream = ConfigFactory.getInputStream("billdef/" + getBillDefName() + ".xml");
			if (stream == null)
				throw new RuntimeException("找不到指定的模版:" + getBillDefName() + ".xml");
			try {
				billDef = (BillDef) BillDefXStreamFactory.getBillDefXStream().fromXML(new InputStreamReader(stream, "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
		return billDef;
	}

	public FieldDefSource getFieldDefSource() {
		return getBillDef().getFieldDefSources()[0];
	}

	public Class getBillObjectClass() {
		try {
			return Class.forName(getBillDef().getVo());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public BillForm getBillForm() {
		if (billForm == null)
			billForm = new BillForm(getBillDef().getFormDefs()[0], getFieldDefSource(), getBillObjectClass(), this);
		return billForm;
	}

	public Object getBillObject() {
		return billObject;
	}

	/** The name of the public field that holds the screen's service: the class name less "UI", first letter small. */
	public String getBusinessName() {
		String name = getClass().getSimpleName().replaceAll("UI$", "");
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	/**
	 * The public field named getBusinessName(); where the class has none, its one service field other than
	 * simpleBusiness; else the shared service simpleBusiness.
	 */
	public BaseBusiness getBusinessProxy() {
		try {
			Field named = null, other = null;
			int others = 0;
			for (Field f : getClass().getFields()) {
				if (!BaseBusiness.class.isAssignableFrom(f.getType()))
					continue;
				if (f.getName().equals(getBusinessName()))
					named = f;
				else if (f.getType() != SimpleBusiness.class && others++ == 0)
					other = f;
			}
			Field f = named != null ? named : others == 1 ? other : null;
			if (f != null)
				return (BaseBusiness) f.get(this);
			return (BaseBusiness) RemoteObjectUtil.getRemoteObjec("simpleBusiness", SimpleBusiness.class);
		} catch (IllegalAccessException ex) {
			throw new RuntimeException(ex);
		}
	}

	/** Calls the service method named action with these arguments. */
	public Object process(String action, Object[] args) {
		Object business = getBusinessProxy();
		for (Method m : business.getClass().getMethods()) {
			if (m.getName().equals(action) && m.getParameterTypes().length == args.length) {
				try {
					return m.invoke(business, args);
				} catch (InvocationTargetException e) {
					throw e.getTargetException() instanceof RuntimeException ? (RuntimeException) e.getTargetException()
							: new RuntimeException(e.getTargetException());
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		throw new RuntimeException("服务没有方法:" + action);
	}

	/** The condition every query of the screen starts with; none by default. */
	public String getInitWhere() {
		return "";
	}

	/** "from &lt;class&gt; vo where &lt;where&gt;" */
	public String getFinalSql(String where) {
		return "from " + getBillObjectClass().getName() + " vo where " + (where == null || where.trim().length() == 0 ? " 1=1 " : where);
	}

	public List query(String where) {
		return getBusinessProxy().query(getFinalSql(where));
	}

	/** Reloads what the screen shows. */
	public void refresh() {
	}

	public void init() {
		refresh();
	}

	/** The screen's own rules, checked before a save; here only the panel's layout (Container.validate). */
	public void validate() throws BusinessException {
		super.validate();
	}

	/** Fields that together identify a row: checked before a save, locked when a stored row is edited; null = no key. */
	public String[] getKeyFields() {
		return new String[0];
	}

	/** Locks or frees fields once the form is open for editing; nothing by default. */
	public void setFieldState() {
	}

	public void set(Object obj, String field, Object value) {
		ValueObjectUtil.setProperty(obj, field, value);
	}

	public boolean isCreatingNew() {
		return creatingNew;
	}

	public void setCreatingNew(boolean creatingNew) {
		this.creatingNew = creatingNew;
	}

	public void onRefresh() {
		refresh();
	}

	public void onEdit() {
		if (billObject == null) {
			show_MSG_DLG("请先选择一条记录");
			return;
		}
		setCreatingNew(false);
		getBillForm().setFormObject(ValueObjectUtil.cloneBean(billObject));
		getBillForm().setEditable(true);
		String[] keys = getKeyFields();
		for (int i = 0; keys != null && i < keys.length; i++)
			if (getBillForm().getFormComponent(keys[i]) != null)
				getBillForm().setFieldEditable(keys[i], false);
		setFieldState();
	}

	/**
	 * Commits the form, checks required fields, the screen's rules and the key fields, then stores the object.
	 * A refusal leaves the form as the user typed it and is thrown on, to the button that was clicked.
	 */
	public void onSave() {
		getBillForm().commit();
		Object obj = getBillForm().getFormObject();
		checkNotNull(obj);
		validate();
		checkKeyFields(obj);
		Object saved = getBusinessProxy().save(obj);
		afterSave(saved);
		billObject = saved;
		setCreatingNew(false);
		getBillForm().setFormObject(saved);
		getBillForm().setEditable(false);
	}

	/** Shows the stored object in the screen's list; nothing by default. */
	protected void afterSave(Object saved) {
	}

	private void checkNotNull(Object obj) throws BusinessException {
		for (FieldDef def : getFieldDefSource().getFieldDefs()) {
			Object v = def.isNotNull() ? ValueObjectUtil.getProperty(obj, def.getField()) : "-";
			if (v == null || v.toString().trim().length() == 0)
				throw new BusinessException("[" + def.getLabel() + "]不能为空！");
		}
	}

	/** The key fields together identify a row: another row with the same values refuses the save. */
	private void checkKeyFields(Object obj) throws BusinessException {
		String[] keys = getKeyFields();
		if (keys == null || keys.length == 0)
			return;
		String pk = ((AbstractValueObject) obj).getPrimaryKey();
		StringBuilder where = new StringBuilder(pk == null ? "1=1" : "vo." + ((AbstractValueObject) obj).getPKFieldName() + " <> '" + pk + "'");
		StringBuilder labels = new StringBuilder(), values = new StringBuilder();
		for (String key : keys) {
			Object v = ValueObjectUtil.getProperty(obj, key);
			where.append(" and vo.").append(key).append(v instanceof AbstractRefDataVO ? ".pk" : "")
					.append(v == null ? " is null" : " = '" + v.toString().replace("'", "''") + "'");
			FieldDef def = getFieldDefSource().getFieldDef(key);
			labels.append(labels.length() == 0 ? "" : ",").append(def == null ? key : def.getLabel());
			values.append(values.length() == 0 ? "" : ",").append(v instanceof AbstractRefDataVO ? ((AbstractRefDataVO) v).getShowName() : v);
		}
		if (getBusinessProxy().queryCount(getBillObjectClass(), getFinalSql(where.toString())) > 0)
			throw new BusinessException("[" + labels + "]" + values + "已存在！");
	}

	public void onCancel() {
		setCreatingNew(false);
		getBillForm().setFormObject(billObject);
		getBillForm().setEditable(false);
	}

	/** While the form is edited only Save and Cancel are on. */
	public void updateButtons() {
		boolean editing = billForm != null && billForm.isEditable();
		for (Object code : buttonMap.keySet()) {
			boolean saveOrCancel = code.equals("Save") || code.equals("Cancel");
			((JButton) buttonMap.get(code)).setEnabled(editing == saveOrCancel);
		}
	}
}
