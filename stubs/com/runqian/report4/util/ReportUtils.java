// Stand-in for the report engine's export: a report's cells written to a PDF (drawn as page images) or to a Word file (RTF).
package com.runqian.report4.util;

import com.runqian.report4.usermodel.IReport;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class ReportUtils {

	private static final int LINES_PER_PAGE = 40;

	/** The report's rows, each row's cells joined by tabs. */
	private static List lines(IReport report) {
		List lines = new ArrayList();
		for (int r = 1; r <= report.getRowCount(); r++) {
			StringBuilder sb = new StringBuilder();
			for (int c = 1; c <= report.getColCount(); c++) {
				Object v = report.getCellValue(r, c);
				sb.append(c == 1 ? "" : "\t").append(v == null ? "" : v.toString());
			}
			lines.add(sb.toString());
		}
		return lines;
	}

	/** A Word-readable RTF document: one paragraph a row, the cells separated by tabs. */
	public static void exportToDOC(String path, IReport report) throws IOException {
		StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 SimSun;}}\\f0\\fs21\n");
		List lines = lines(report);
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			for (int k = 0; k < line.length(); k++) {
				char ch = line.charAt(k);
				if (ch == '\t')
					rtf.append("\\tab ");
				else if (ch == '\\' || ch == '{' || ch == '}')
					rtf.append('\\').append(ch);
				else if (ch < 128)
					rtf.append(ch);
				else
					rtf.append("\\u").append((int) (short) ch).append('?');
			}
			rtf.append("\\par\n");
		}
		rtf.append('}');
		write(path, rtf.toString().getBytes("US-ASCII"));
	}

	/** A PDF of A4 pages, each an image of up to 40 rows of the report. */
	public static void exportToPDF(String path, IReport report) throws IOException {
		List lines = lines(report);
		List pages = new ArrayList();
		for (int start = 0; start == 0 || start < lines.size(); start += LINES_PER_PAGE)
			pages.add(drawPage(lines.subList(start, Math.min(lines.size(), start + LINES_PER_PAGE))));
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		List offsets = new ArrayList();
		ascii(pdf, "%PDF-1.4\n");
		int objects = 2 + pages.size() * 3;
		offsets.add(Integer.valueOf(pdf.size()));
		ascii(pdf, "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
		StringBuilder kids = new StringBuilder();
		for (int p = 0; p < pages.size(); p++)
			kids.append(3 + p * 3).append(" 0 R ");
		offsets.add(Integer.valueOf(pdf.size()));
		ascii(pdf, "2 0 obj << /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >> endobj\n");
		for (int p = 0; p < pages.size(); p++) {
			int page = 3 + p * 3;
			byte[] jpeg = (byte[]) pages.get(p);
			String content = "q 595 0 0 842 0 0 cm /Im0 Do Q";
			offsets.add(Integer.valueOf(pdf.size()));
			ascii(pdf, page + " 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /XObject << /Im0 "
					+ (page + 1) + " 0 R >> >> /Contents " + (page + 2) + " 0 R >> endobj\n");
			offsets.add(Integer.valueOf(pdf.size()));
			ascii(pdf, (page + 1) + " 0 obj << /Type /XObject /Subtype /Image /Width 1190 /Height 1684 /ColorSpace /DeviceRGB"
					+ " /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.length + " >> stream\n");
			pdf.write(jpeg);
			ascii(pdf, "\nendstream endobj\n");
			offsets.add(Integer.valueOf(pdf.size()));
			ascii(pdf, (page + 2) + " 0 obj << /Length " + content.length() + " >> stream\n" + content + "\nendstream endobj\n");
		}
		int xref = pdf.size();
		ascii(pdf, "xref\n0 " + (objects + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < offsets.size(); i++)
			ascii(pdf, String.format("%010d 00000 n \n", offsets.get(i)));
		ascii(pdf, "trailer << /Size " + (objects + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		write(path, pdf.toByteArray());
	}

	/** The lines drawn on a white A4 page (twice the size of its points), as a JPEG. */
	private static byte[] drawPage(List lines) throws IOException {
		BufferedImage img = new BufferedImage(1190, 1684, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.BLACK);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(new Font("Dialog", Font.PLAIN, 24));
		FontMetrics fm = g.getFontMetrics();
		int y = 80;
		for (int i = 0; i < lines.size(); i++, y += fm.getHeight() + 8) {
			String[] cells = ((String) lines.get(i)).split("\t", -1);
			int x = 80;
			for (int c = 0; c < cells.length; c++) {
				g.drawString(cells[c], x, y);
				x += Math.max(160, fm.stringWidth(cells[c]) + 30);
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	private static void ascii(ByteArrayOutputStream out, String s) throws IOException {
		out.write(s.getBytes("US-ASCII"));
	}

	private static void write(String path, byte[] bytes) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}
}
