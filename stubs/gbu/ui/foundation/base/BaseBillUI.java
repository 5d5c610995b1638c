// Stand-in for the gbu platform's bill screen: the bill definition, the card form, the business service and the save/delete flow.
package gbu.ui.foundation.base;

import gbu.itf.foundation.BaseBusiness;
import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.beans.BaseButton;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.frame.ButtonObject;
import gbu.ui.foundation.frame.ToftPanel;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.ui.sm.desktop.DeskTop;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.base.ValueObjectUtil;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import ognl.Ognl;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

public abstract class BaseBillUI extends ToftPanel {

	private static final long serialVersionUID = 1L;

	/** Values one screen leaves for the screen it opens, e.g. the "id" an import screen (File_upUI) reads. */
	public static Map tempNodeMap = new HashMap();

	protected BillDef billDef;

	protected BillForm billForm;

	/** The object the screen stands on: the selected row, or the one in the card. */
	protected Object billObject;

	/** The object a link opened the screen on (setInitByPara). */
	protected Object initBillObject;

	/** The condition every query starts with; getInitWhere() returns it unless a screen overrides it. */
	protected String initWhere;

	/** The condition of the last query. */
	protected String SQLWhere;

	private String customWhere;

	private boolean creatingNew;

	private boolean iscard;

	/**
	 * Sets the services first (a screen may read its bill definition from the server), then builds the buttons and
	 * the control from the bill definition. The desktop sets the services again and runs the init hooks.
	 */
	public BaseBillUI() {
		DeskTop.setServices(this);
		setButtonObjects(getBillDef().createButtons());
		add(getToolBar(), BorderLayout.NORTH);
		add(createControl(), BorderLayout.CENTER);
	}

	public abstract Object newFormObject();

	/** What the screen shows under its buttons; by default the card form. */
	protected JComponent createControl() {
		return new JScrollPane(getBillForm().getControl());
	}

	/** The class name less "UI" (of the nearest named class: an anonymous screen has no name). */
	public String getBillDefName() {
		return namedClass().getSimpleName().replaceAll("UI$", "");
	}

	private Class namedClass() {
		Class c = getClass();
		while (c.isAnonymousClass())
			c = c.getSuperclass();
		return c;
	}

	/** billdef/&lt;getBillDefName()&gt;.xml, read once; with the custom fields of its customType from the server. */
	public BillDef getBillDef() {
		if (billDef == null) {
			InputStream stream = ConfigFactory.getInputStream("billdef/" + getBillDefName() + ".xml");
			if (stream == null)
				throw new RuntimeException("找不到指定的模版:" + getBillDefName() + ".xml");
			try {
				billDef = (BillDef) BillDefXStreamFactory.getBillDefXStream().fromXML(new InputStreamReader(stream, "UTF-8"));
				if (billDef.getCustomType() != null)
					billDef = (BillDef) BillDefXStreamFactory.getBillDefXStream().fromXML(((SimpleBusiness) RemoteObjectUtil.getRemoteObjec(
							"simpleBusiness", SimpleBusiness.class)).getBillDef(getBillDefName(), billDef.getCustomType(), getClientENV().getPk_org()));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
			for (int i = 0; i < billDef.getFieldDefSources().length; i++)
				billDef.getFieldDefSources()[i].setFieldDefToMap();
		}
		return billDef;
	}

	public FieldDefSource getFieldDefSource() {
		return getBillDef().getFieldDefSources()[0];
	}

	/** The bill definition's vo class, else the class of newFormObject(). */
	public Class getBillObjectClass() {
		if (getBillDef().getVo() == null)
			return newFormObject().getClass();
		try {
			return Class.forName(getBillDef().getVo());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public BillForm getBillForm() {
		if (billForm == null)
			billForm = new BillForm(getBillDef().getFormDefs()[0], getFieldDefSource(), createFormModel(getFieldDefSource()), this);
		return billForm;
	}

	/** A form model over a new object of the screen's class, with the faces and rules of these fields. */
	protected DefaultFormModel createFormModel(FieldDefSource fds) {
		return createFormModel(fds, getBillObjectClass());
	}

	/** A form model over a new object of this class, with the faces and rules of these fields. */
	protected DefaultFormModel createFormModel(FieldDefSource fds, Class voClass) {
		Object init;
		try {
			init = voClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			init = newFormObject();
		}
		DefaultFormModel formModel = FormModelHelper.createFormModel(init);
		formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
		BillRuleSource rules = createRulesSource();
		rules.setFieldDefSource(fds);
		formModel.setValidator(new RulesValidator(formModel, rules));
		return formModel;
	}

	public BillRuleSource createRulesSource() {
		return new BillRuleSource();
	}

	public Object getBillFormValue(String field) {
		return getBillForm().getValue(field);
	}

	public AbstractValueObject getBillObject() {
		return (AbstractValueObject) billObject;
	}

	public void setBillObject(Object billObject) {
		this.billObject = billObject;
	}

	/** Makes the object the screen's bill object and shows it. */
	protected void refreshBillObject(Object obj) {
		billObject = obj;
		getBillForm().setFormObject(obj);
		getBillForm().setEditable(false);
	}

	/** The name of the public field that holds the screen's service: the class name less "UI", first letter small. */
	public String getBusinessName() {
		String name = namedClass().getSimpleName().replaceAll("UI$", "");
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	/**
	 * The public field named getBusinessName(); where the class has none, its one service field other than
	 * simpleBusiness and the platform's own (of several, the one the class itself declares); else the shared
	 * service simpleBusiness.
	 */
	public BaseBusiness getBusinessProxy() {
		try {
			Field named = null, other = null, own = null;
			int others = 0, owns = 0;
			for (Field f : getClass().getFields()) {
				if (!BaseBusiness.class.isAssignableFrom(f.getType()) || Modifier.isStatic(f.getModifiers()))
					continue;
				if (f.getName().equals(getBusinessName()))
					named = f;
				else if (f.getType() != SimpleBusiness.class && !f.getDeclaringClass().getName().startsWith("gbu.")) {
					if (others++ == 0)
						other = f;
					if (f.getDeclaringClass() == namedClass() && owns++ == 0)
						own = f;
				}
			}
			Field f = named != null ? named : others == 1 ? other : owns == 1 ? own : null;
			if (f != null)
				return (BaseBusiness) f.get(this);
			return (BaseBusiness) RemoteObjectUtil.getRemoteObjec("simpleBusiness", SimpleBusiness.class);
		} catch (IllegalAccessException ex) {
			throw new RuntimeException(ex);
		}
	}

	/** Calls the method named action of the screen's service with these arguments. */
	public Object process(String action, Object[] args) {
		return process(getBusinessProxy(), action, args);
	}

	/** Calls the method named action of this service: the one whose parameters take the arguments. */
	public Object process(Object service, String action, Object[] args) {
		Method found = null;
		for (Method m : service.getClass().getMethods()) {
			Class[] types = m.getParameterTypes();
			if (!m.getName().equals(action) || types.length != args.length)
				continue;
			boolean fits = true;
			for (int i = 0; i < types.length; i++)
				fits &= args[i] == null ? !types[i].isPrimitive() : types[i].isPrimitive() || types[i].isInstance(args[i]);
			if (fits || found == null)
				found = m;
			if (fits)
				break;
		}
		if (found == null)
			throw new RuntimeException("服务没有方法:" + action);
		try {
			return found.invoke(service, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException() instanceof RuntimeException ? (RuntimeException) e.getTargetException()
					: new RuntimeException(e.getTargetException());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** The first public method of this name of the class. */
	public Method getMethod(String name, Class c) {
		for (Method m : c.getMethods())
			if (m.getName().equals(name))
				return m;
		throw new RuntimeException("没有方法:" + name);
	}

	public Object invoke(String action, BaseBusiness service, Object[] args) {
		return process(service, action, args);
	}

	/** The business type the screen works on: by default the class name less "UI". */
	public String getBusinesstype() {
		return namedClass().getSimpleName().replaceAll("UI$", "");
	}

	public String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The condition every query of the screen starts with; else the node's parameter initWhere ($pk_org: the login org). */
	public String getInitWhere() {
		if (initWhere == null && getNodeMap() != null && getNodeMap().get("initWhere") != null)
			initWhere = ((String) getNodeMap().get("initWhere")).replace("$pk_org", getClientENV().getPk_org());
		return initWhere;
	}

	/** A condition a link opened the screen with (setInitByPara); it narrows every query. */
	public String getCustomWhere() {
		return customWhere;
	}

	public void setCustomWhere(String customWhere) {
		this.customWhere = customWhere;
	}

	/** The condition of the last query. */
	public String getSQLWhere() {
		return SQLWhere;
	}

	/** "from &lt;class&gt; vo where" the init condition, the link's condition and this one, joined. */
	public String getFinalSql(String where) {
		return "from " + getBillObjectClass().getName() + " vo where " + and(and(getInitWhere(), getCustomWhere()), where);
	}

	protected static String and(String a, String b) {
		boolean hasA = a != null && a.trim().length() > 0, hasB = b != null && b.trim().length() > 0;
		if (hasA && hasB)
			return "(" + a + ") and (" + b + ")";
		return hasA ? a : hasB ? b : " 1=1 ";
	}

	public List query(String where) {
		return getBusinessProxy().query(getFinalSql(where));
	}

	public boolean isPagination() {
		return false;
	}

	/** Queries the rows of this condition; the list screens show them. */
	public List paginationQuery(String where) {
		return query(where);
	}

	/**
	 * A link opens the screen with a condition (it narrows every query) or with a key (the object is shown when the
	 * screen starts).
	 */
	public void setInitByPara(String para) {
		if (para.indexOf("=") > 0) {
			setCustomWhere(para);
			if (getBusinessProxy().queryCount(getBillObjectClass(), getFinalSql(null)) == 0)
				throw new BusinessException("没有找到相关联的记录");
		} else {
			List list = getBusinessProxy().query("from " + getBillObjectClass().getName() + " vo where vo.id = '" + para.replace("'", "''") + "'");
			if (list.size() == 0)
				throw new BusinessException("没有找到相关联的记录");
			initBillObject = list.get(0);
		}
	}

	/** Shows the object a link opened the screen on. */
	public void postInit() {
		if (initBillObject != null)
			refreshBillObject(initBillObject);
	}

	/** Reloads what the screen shows. */
	protected void refresh() {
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
		return null;
	}

	/** Locks or frees fields once the form is open for editing; nothing by default. */
	public void setFieldState() {
	}

	/** Called by the form when the user changes a field: the field states follow the new value; a stored row's key stays locked. */
	public void afterFieldChanger(String field) {
		setFieldState();
		if (!isCreatingNew())
			lockKeyFields();
	}

	/** Called by a child table when the user changes a cell. */
	public void childTableValueChanged(BillTable table, int row, int col, Object newValue, Object oldValue) {
	}

	/** Whether a child table's cell is editable: 1 yes, 0 no, -1 as its table says. */
	public int isChildTableCellEditable(BillTable table, int row, int col) {
		return -1;
	}

	/** Called before the editor of a child table's cell shows (field: the column's property). */
	public void prepareCellEdit(BillTable table, Component editor, int row, String field) {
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

	public boolean isIscard() {
		return iscard;
	}

	public void setIscard(boolean iscard) {
		this.iscard = iscard;
	}

	/** Stores the object through the screen's service and returns the stored copy. */
	public Object save(Object obj) {
		return getBusinessProxy().save(obj);
	}

	public void delete(Object obj) {
		getBusinessProxy().delete(obj);
	}

	/** Run before onSave (a click on Save): brings what the user typed into the form's object. */
	public boolean beforeSave() {
		getBillForm().commit();
		return true;
	}

	public void afterSave() {
	}

	public boolean beforeAdd() {
		return true;
	}

	public void afterAdd() {
	}

	/** After Add and its afterAdd, the field state is set anew: it follows the values afterAdd set. */
	public void onButtonClicked(ButtonObject bo) {
		super.onButtonClicked(bo);
		if ("Add".equals(bo.getCode()) && isCreatingNew() && getBillForm().isEditable())
			setFieldState();
	}

	public boolean beforeEdit() {
		return true;
	}

	public void afterEdit() {
	}

	public boolean beforeDelete() {
		return true;
	}

	public void afterDelete() {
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
		setFieldState();
		lockKeyFields();
	}

	private void lockKeyFields() {
		String[] keys = getKeyFields();
		for (int i = 0; keys != null && i < keys.length; i++)
			if (getBillForm().getFormComponent(keys[i]) != null)
				getBillForm().setFieldEditable(keys[i], false);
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
		Object saved = save(obj);
		showSaved(saved);
		billObject = saved;
		setCreatingNew(false);
		getBillForm().setFormObject(saved);
		getBillForm().setEditable(false);
	}

	public void onAlterSave() {
		onSave();
	}

	/** Revokes the bill object (撤销) through the service's revocation(Object) and shows what it returns. */
	public void onRevocation() {
		if (billObject == null) {
			show_MSG_DLG("请先选择一条记录");
			return;
		}
		refreshBillObject(process("revocation", new Object[] { billObject }));
	}

	/** Makes the bill object invalid (作废) through the service's invalid(Object) and shows what it returns. */
	public void onInvalid() {
		if (billObject == null) {
			show_MSG_DLG("请先选择一条记录");
			return;
		}
		refreshBillObject(process("invalid", new Object[] { billObject }));
	}

	/** Shows the stored object in the screen's list; nothing by default. */
	protected void showSaved(Object saved) {
	}

	private void checkNotNull(Object obj) throws BusinessException {
		for (FieldDef def : getFieldDefSource().getFieldDefs()) {
			Object v = def.isNotNull() ? ValueObjectUtil.getProperty(obj, def.getField()) : "-";
			if (v == null || v.toString().trim().length() == 0)
				throw new BusinessException("[" + def.getLabel() + "]不能为空！");
		}
	}

	/** The key fields together identify a row (unless the bill definition says keyUnique="false"): another row with the same values refuses the save. */
	private void checkKeyFields(Object obj) throws BusinessException {
		String[] keys = getKeyFields();
		if (keys == null || keys.length == 0 || !getBillDef().isKeyUnique())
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
		if (getKeyScope(obj) != null)
			where.append(" and ").append(getKeyScope(obj));
		if (getBusinessProxy().queryCount(getBillObjectClass(), "from " + getBillObjectClass().getName() + " vo where " + where) > 0)
			throw new BusinessException("[" + labels + "]" + values + "已存在！");
	}

	/** The rows among which the key fields identify one (a condition on vo); null: all rows. */
	protected String getKeyScope(Object obj) {
		return null;
	}

	public void onCancel() {
		setCreatingNew(false);
		getBillForm().setFormObject(billObject);
		getBillForm().setEditable(false);
	}

	/**
	 * Opens the screen a link button names (a constructor taking this screen's class name where it has one) on
	 * the key its para (OGNL on this screen) gives.
	 */
	protected void onLinkBill(ButtonObject bo) {
		BaseButton button = (BaseButton) bo;
		BaseBillUI linkui;
		try {
			Class c = Class.forName(button.getLink());
			try {
				linkui = (BaseBillUI) c.getConstructor(String.class).newInstance(getClass().getName());
			} catch (NoSuchMethodException e) {
				linkui = (BaseBillUI) c.getDeclaredConstructor().newInstance();
			}
		} catch (InvocationTargetException e) {
			throw e.getTargetException() instanceof RuntimeException ? (RuntimeException) e.getTargetException()
					: new RuntimeException(e.getTargetException());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		String pk = null;
		try {
			if (button.getPara() != null)
				pk = (String) Ognl.getValue((String) button.getPara(), this);
		} catch (ognl.OgnlException e) {
			throw new RuntimeException(e);
		}
		ComponentUtil.showBillUI(this, bo.getName(), linkui, pk);
	}

	/** The card form if it is built yet, else null. */
	protected BillForm currentForm() {
		return billForm;
	}

	/** While the form is edited only Save and Cancel (the line buttons, those defined edit="true") are on. */
	protected boolean isButtonEnabled(ButtonObject bo) {
		String code = bo.getCode();
		boolean editing = currentForm() != null && currentForm().isEditable();
		boolean editButton = code.equals("Save") || code.equals("Cancel") || code.equals("AlterSave")
				|| code.equals("Addline") || code.equals("Deleteline") || bo instanceof BaseButton && ((BaseButton) bo).isEdit();
		return editing == editButton && super.isButtonEnabled(bo);
	}
}
