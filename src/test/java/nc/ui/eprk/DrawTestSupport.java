package nc.ui.eprk;

import gbu.bs.foundation.SimpleBusinessImpl;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.frame.ToftPanel;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ArraySet;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import nc.impl.eprk.PersonImpl;
import nc.vo.eprk.Beneficiary_draw_back_VO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PayBackVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** Draws of a test's own: a new person with one draw in a new task; the rows of a list. */
class DrawTestSupport {

	static final SimpleBusinessImpl DB = new SimpleBusinessImpl();

	static final String ID_CARD = PersonImpl.ID_CARD;

	private static int seq;

	static {
		// signed in (from eprk.properties) before a test signs in at the group
		ScreenTestSupport.YES.getClass();
	}

	/** The screens work for the group '0001' (other tests may have signed in elsewhere). */
	static void signIn() {
		ClientENV.getInstance().setPk_org("0001");
	}

	static <T> T ref(T ref, String pk) {
		((gbu.vo.foundation.base.AbstractRefDataVO) ref).setPk(pk);
		return ref;
	}

	/** A new person of the org (identity no unique in the run). */
	static PersonVO person(String pk_org) {
		PersonVO p = new PersonVO();
		p.setCode("HT" + (++seq));
		p.setName("测试" + seq);
		p.setGender(Short.valueOf((short) 1));
		p.setBirthday("1950-01-01");
		p.setPk_identity_type(ref(new Identity_typeRefVO(), ID_CARD));
		p.setIdentity_no("HT" + System.nanoTime() % 1000000000000L + seq);
		p.setPk_org(ref(new OrgRefVO(), pk_org));
		p.setPerson_status(Short.valueOf((short) 2));
		p.setContr_status(Short.valueOf((short) 0));
		p.setBillstatus(Short.valueOf((short) 5));
		return (PersonVO) DB.save(p);
	}

	/**
	 * An approved draw of a new person of the org: back flag, draw type ("4" death: two beneficiaries, no account), in a
	 * new pay task of this info status.
	 */
	static PayBackVO draw(String pk_org, String flag, String type, int infoStatus) {
		PersonVO p = person(pk_org);
		Info_manageVO info = new Info_manageVO();
		info.setSerial_no("HT" + seq);
		info.setPk_businesstype(ref(new BusinesstypeRefVO(), "Pay"));
		info.setOperate_org(ref(new OrgRefVO(), pk_org));
		info.setInfo_status(Short.valueOf((short) infoStatus));
		info.setBillstatus(Short.valueOf((short) 5));
		PayBackVO d = new PayBackVO();
		d.setPk_info_manage((Info_manageVO) DB.save(info));
		d.setPk_org(ref(new OrgRefVO(), pk_org));
		d.setPk_person(ref(new PersonRefVO(), p.getPk_person()));
		d.setDraw_type(type);
		d.setDraw_avenue(Short.valueOf((short) 0));
		d.setBack_flag(flag);
		d.setBillstatus(Short.valueOf((short) 5));
		d.setBeneficiary_infoset(new ArraySet());
		if ("4".equals(type)) {
			d.setDead_date("2010-03-01");
			d.getBeneficiary_infoset().add(bene("受益甲", 2, "110101196202030721", "1962-02-03", "04", "0.5"));
			d.getBeneficiary_infoset().add(bene("受益乙", 1, "110101198506070836", "1985-06-07", "06", "0.5"));
		} else {
			d.setPk_bank(ref(new BankRefVO(), "BANK0001"));
			d.setProvince("北京");
			d.setCity("北京");
			d.setBranch_bank_name("工商银行西单支行");
			d.setAccount_name(p.getName());
			d.setAccount_code("62220000" + seq);
		}
		return load(((PayBackVO) DB.save(d)).getPk_draw());
	}

	static Beneficiary_draw_back_VO bene(String name, int gender, String id, String birthday, String relation, String percent) {
		Beneficiary_draw_back_VO b = new Beneficiary_draw_back_VO();
		b.setBeneficiary_name(name);
		b.setBeneficiary_gender(Short.valueOf((short) gender));
		b.setPk_identity_type(ref(new Identity_typeRefVO(), ID_CARD));
		b.setIdentity_no(id);
		b.setBirthday(birthday);
		b.setRelation(relation);
		b.setBeneficiary_order(Integer.valueOf(1));
		b.setBeneficiary_percent(new BigDecimal(percent));
		b.setPk_bank(ref(new BankRefVO(), "BANK0001"));
		b.setProvince("北京");
		b.setCity("北京");
		b.setBranch_bank_name("工商银行西单支行");
		b.setAccount_name(name);
		b.setAccount_code("62220001" + (++seq));
		return b;
	}

	static PayBackVO load(String pk_draw) {
		return (PayBackVO) DB.load(PayBackVO.class, pk_draw);
	}

	/** The list row of the draw, or -1. */
	static int row(BaseManagerUI ui, PayBackVO vo) {
		return ui.getBillTable().getModel().indexOf(vo);
	}

	/**
	 * Clicks Import and imports the file in the import screen it opens (choose the file, validate, execute, each
	 * message answered); the answers, with the messages shown.
	 */
	static File_upUITest.Answer importFile(final ToftPanel ui, File file, final long count) {
		final File_upUITest.Answer files = new File_upUITest.Answer(file);
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog d) {
				final File_upUI up = DialogTexts.find(d, File_upUI.class);
				if (up == null) {
					files.answer(d);
					return;
				}
				// the import screen is worked from another thread, while this one answers its dialogs
				new Thread() {
					public void run() {
						try {
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									((BlobRefPane) up.getBillForm().getFormComponent("file1name")).upload();
								}
							});
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
								}
							});
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
						up.getBillForm().setValue("imp_count", Long.valueOf(count));
						up.onButtonClicked("Validate");
						up.onButtonClicked("Exec");
					}
				}.start();
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("Import");
			}
		});
		return files;
	}

	/** A GBK text file of these lines. */
	static File file(String name, String text) throws Exception {
		File file = new File(PaymentOrderTestSupport.folder(), name);
		Files.write(file.toPath(), text.getBytes("GBK"));
		return file;
	}

	/** Selects the list rows of these draws. */
	static void select(BaseManagerUI ui, PayBackVO[] vos) {
		ui.getBillTable().getTable().clearSelection();
		for (int i = 0; i < vos.length; i++) {
			int r = ui.getBillTable().getTable().convertRowIndexToView(row(ui, vos[i]));
			ui.getBillTable().getTable().addRowSelectionInterval(r, r);
		}
	}
}
