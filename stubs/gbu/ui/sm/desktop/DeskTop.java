// Stand-in for the gbu platform's desktop shell: signs in from eprk.properties and opens the function nodes of funcnode.txt.
package gbu.ui.sm.desktop;

import gbu.itf.foundation.BaseBusiness;
import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.frame.ToftPanel;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
		env.setValue("group_org", business.getGroup_org(org.getPk()));
		env.setUserExportDir(new File(p.getProperty("export.dir", System.getProperty("user.home"))));
	}

	/** The function nodes of funcnode.txt: code,name,class,menu group a line. */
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
				list.add(vo);
			}
			in.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	/** Creates the node's screen, sets each service field by its name, then runs its init hooks. */
	public static ToftPanel createPanel(FuncRegisterVO vo) {
		try {
			ToftPanel ui = (ToftPanel) Class.forName(vo.getClassName()).getDeclaredConstructor().newInstance();
			ui.setFuncRegisterVO(vo);
			for (Field f : ui.getClass().getFields())
				if (f.getType().isInterface() && BaseBusiness.class.isAssignableFrom(f.getType()))
					f.set(ui, RemoteObjectUtil.getRemoteObjec(f.getName(), f.getType()));
			ui.initialize();
			return ui;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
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

	/** Opens the node in a window of its own. */
	public void onMenuitem_opennew(FuncRegisterVO vo) {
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
