// Stand-in for the gbu platform's desktop shell: signs in from eprk.properties and opens the function nodes of funcnode.txt.
package gbu.ui.sm.desktop;

import gbu.itf.foundation.BaseBusiness;
import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.frame.ToftPanel;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import nc.vo.eprk.refvo.UserRefVO;

public class DeskTop extends JFrame {

	private static final long serialVersionUID = 1L;

	public static DeskTop desktop;

	private List openning_frame = new ArrayList();

	private JLabel status = new JLabel();

	static {
		// A refusal thrown by a button of any window (a dialog's own) is shown as the toolbar's dispatch shows it; the window stays.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				e.printStackTrace();
				if (e instanceof BusinessException && SwingUtilities.isEventDispatchThread())
					JOptionPane.showMessageDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), e.getMessage(), "错误", JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	public static DeskTop getDesktop() {
		return desktop;
	}

	public static void main(String[] args) {
		login();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				desktop = new DeskTop();
				desktop.setVisible(true);
			}
		});
	}

	/** Signs in as the user and organisation eprk.properties names and fills ClientENV. */
	public static void login() {
		Properties p = ConfigFactory.getProperties("eprk.properties");
		SimpleBusiness business = (SimpleBusiness) RemoteObjectUtil.getRemoteObjec("simpleBusiness", SimpleBusiness.class);
		ClientENV env = ClientENV.getInstance();
		OrgRefVO org = (OrgRefVO) business.load(OrgRefVO.class, p.getProperty("login.pk_org"));
		UserRefVO user = (UserRefVO) business.load(UserRefVO.class, p.getProperty("login.pk_user"));
		if (org == null || user == null)
			throw new RuntimeException("登录的用户或机构不存在");
		env.setCurOrg(org);
		env.setPk_org(org.getPk());
		env.setCurUser(user);
		env.setAdmin(Boolean.parseBoolean(p.getProperty("login.admin")));
		String workDate = p.getProperty("login.workdate", "");
		env.setWorkDate(workDate.length() > 0 ? workDate : new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		String group_org = business.getGroup_org(org.getPk());
		env.setValue("group_org", group_org);
		// the org is a group when it is the root of its tree; group_code is the group's org code
		env.setValue("isGroupOrg", Boolean.valueOf(org.getPk().equals(group_org)));
		OrgRefVO group = (OrgRefVO) business.load(OrgRefVO.class, group_org);
		env.setValue("group_code", group == null ? null : group.getCode());
		env.setUserExportDir(new File(p.getProperty("export.dir", System.getProperty("user.home"))));
	}

	/** The function nodes of funcnode.txt: code,name,class,menu group[,key=value;key=value] a line; admin=Y: for administrators only. */
	public static List getFuncRegisterVOs() {
		List list = new ArrayList();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(ConfigFactory.getInputStream("funcnode.txt"), "UTF-8"));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] cols = line.split(",");
				if (line.startsWith("#") || cols.length < 4)
					continue;
				FuncRegisterVO vo = new FuncRegisterVO();
				vo.setFunCode(cols[0].trim());
				vo.setFunName(cols[1].trim());
				vo.setClassName(cols[2].trim());
				vo.setFunGroup(cols[3].trim());
				Map params = new HashMap();
				for (int i = 0; cols.length > 4 && i < cols[4].split(";").length; i++) {
					String[] pair = cols[4].split(";")[i].split("=", 2);
					if (pair.length == 2)
						params.put(pair[0].trim(), pair[1].trim());
				}
				vo.setNodeMap(params);
				list.add(vo);
			}
			in.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	/** The node whose screen is being built; the screen takes it (ToftPanel) so its parameters are known at once. */
	private static FuncRegisterVO openingNode;

	public static FuncRegisterVO takeOpeningNode() {
		FuncRegisterVO vo = openingNode;
		openingNode = null;
		return vo;
	}

	/**
	 * Creates the node's screen, then sets its services and runs its init hooks (initPanel). The node's parameters
	 * are also put in tempNodeMap, where an import screen opened as a node reads its id.
	 */
	public static ToftPanel createPanel(FuncRegisterVO vo) {
		try {
			if (vo.getNodeMap() != null)
				BaseBillUI.tempNodeMap.putAll(vo.getNodeMap());
			openingNode = vo;
			ToftPanel ui = (ToftPanel) Class.forName(vo.getClassName()).getDeclaredConstructor().newInstance();
			ui.setFuncRegisterVO(vo);
			initPanel(ui);
			return ui;
		} catch (RuntimeException e) {
			throw e;
		} catch (InvocationTargetException e) {
			throw e.getTargetException() instanceof RuntimeException ? (RuntimeException) e.getTargetException()
					: new RuntimeException(e.getTargetException());
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			openingNode = null;
		}
	}

	/** Sets each public service field of the screen by its name, then runs ui.initialize(). */
	public static void initPanel(ToftPanel ui) {
		setServices(ui);
		ui.initialize();
	}

	/** Sets each public field whose type is a service interface to the service registered under the field's name. */
	public static void setServices(Object ui) {
		try {
			for (Field f : ui.getClass().getFields())
				if (f.getType().isInterface() && BaseBusiness.class.isAssignableFrom(f.getType())
						&& !Modifier.isStatic(f.getModifiers()))
					f.set(ui, RemoteObjectUtil.getRemoteObjec(f.getName(), f.getType()));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public DeskTop() {
		ClientENV env = ClientENV.getInstance();
		setTitle("企业年金记录管理");
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		Map menus = new LinkedHashMap();
		JMenuBar bar = new JMenuBar();
		for (Object o : getFuncRegisterVOs()) {
			final FuncRegisterVO vo = (FuncRegisterVO) o;
			if ("Y".equals(vo.getNodeMap().get("admin")) && !env.isAdmin())
				continue;
			JMenu menu = (JMenu) menus.get(vo.getFunGroup());
			if (menu == null) {
				menu = new JMenu(vo.getFunGroup());
				menus.put(vo.getFunGroup(), menu);
				bar.add(menu);
			}
			JMenuItem item = new JMenuItem(vo.getFunName());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						onMenuitem_opennew(vo);
					} catch (RuntimeException ex) {
						ex.printStackTrace();
						JOptionPane.showMessageDialog(DeskTop.this, String.valueOf(ex.getMessage()), "错误", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			menu.add(item);
		}
		setJMenuBar(bar);
		getContentPane().add(status);
		setWorkday(env.getWorkDate());
		setSize(800, 600);
		setLocationRelativeTo(null);
	}

	/** Opens the node in a window of its own; a node given by code or class alone takes the rest from funcnode.txt. */
	public void onMenuitem_opennew(FuncRegisterVO vo) {
		if (vo.getFunName() == null) {
			for (Object o : getFuncRegisterVOs()) {
				FuncRegisterVO node = (FuncRegisterVO) o;
				if (node.getFunCode().equals(vo.getFunCode()) || vo.getFunCode() == null && node.getClassName().equals(vo.getClassName())) {
					vo.setFunName(node.getFunName());
					vo.setNodeMap(node.getNodeMap());
				}
			}
		}
		ToftPanel ui = createPanel(vo);
		JFrame frame = new JFrame(ui.getTitle());
		frame.getContentPane().add(ui);
		frame.setSize(900, 600);
		frame.setLocationRelativeTo(this);
		openning_frame.add(frame);
		frame.setVisible(true);
	}

	public List getOpenning_frame() {
		return openning_frame;
	}

	public void setWorkday(String workday) {
		ClientENV env = ClientENV.getInstance();
		status.setText("  用户: " + env.getCurUser().getName() + "    机构: " + env.getCurOrg().getName() + "    工作日期: " + workday);
	}
}
