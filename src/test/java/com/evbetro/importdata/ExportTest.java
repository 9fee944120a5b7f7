package com.evbetro.importdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.beans.EButton;
import application.beans.EPassword;
import application.beans.ERadioButton;
import application.beans.ETextField;
import application.util.Dialogs;
import com.evbetro.review.ReviewPanel;
import com.evbetro.review.ReviewTest;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.SwingUtilities;
import net.sf.json.JSONObject;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.Test;
import standin.Suite;

/**
 * The results of a 采购合同 review exported by ExportDataDialog (which nothing in the plug-in opens: it is reached as
 * the dialog it is) to an .xls file and to MariaDB, then the flattening rules. The database: system properties
 * evbetro.test.db.url / .user / .password, by default jdbc:mysql://127.0.0.1:3306/evbetro_test, evbetro, evbetro.
 */
class ExportTest {
	static final String CONTRACT = "办公设备采购合同\n合同编号：CG-2024-018\n甲方（采购人）：某某市教育局\n地址：某某市人民路1号\n"
			+ "乙方（供应商）：某某科技有限公司\n第一条 采购清单\n名称\u0007数量\u0007\u001e打印机\u00072台\u0007\u001e\n合同总金额：叁仟元整\n";
	static final List<String> PAIRS = List.of("合同名称=办公设备采购合同", "合同编号=CG-2024-018", "名称=某某市教育局", "地址=某某市人民路1号",
			"名称=某某科技有限公司", "合同总金额=叁仟元整", "名称=打印机", "数量=2台");
	static final String URL = System.getProperty("evbetro.test.db.url", "jdbc:mysql://127.0.0.1:3306/evbetro_test");
	static final String USER = System.getProperty("evbetro.test.db.user", "evbetro");
	static final String PASSWORD = System.getProperty("evbetro.test.db.password", "evbetro");

	@Test
	void exportsTheReviewToAnXlsFile() throws Exception {
		ReviewPanel panel = ReviewTest.review(CONTRACT, 1);
		assertEquals("共" + PAIRS.size() + "条提取结果", ReviewTest.extractedResultsLine(panel));
		File xls = new File(Files.createTempDirectory("export").toFile(), "合同要素.xls");
		ExportDataDialog dialog = open();
		Dialogs.answerNext(xls.getPath());
		press(dialog, "选择路径(S)：");
		press(dialog, "确定(O)");
		assertFalse(dialog.isShowing());
		List<String> rows = new ArrayList<>();
		try (HSSFWorkbook wb = new HSSFWorkbook(Files.newInputStream(xls.toPath()))) {
			for (Row r : wb.getSheetAt(0)) rows.add(r.getCell(0) + "=" + r.getCell(1));
		}
		assertEquals("key=value", rows.remove(0));
		assertEquals(PAIRS, rows);
	}

	@Test
	void exportsTheReviewToTheDatabaseAndReportsAWrongPassword() throws Exception {
		ReviewTest.review(CONTRACT, 1);
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
			s.execute("DROP TABLE IF EXISTS review_export");
			s.execute("CREATE TABLE review_export (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(100), val VARCHAR(500))");
			ExportDataDialog dialog = open();
			Container p = dialog.getContentPane();
			SwingUtilities.invokeAndWait(() -> {
				Suite.component(p, ERadioButton.class, "导出到数据库(D)").doClick();
				List<ETextField> f = Suite.components(p, ETextField.class);
				f.get(1).setText(URL);
				f.get(2).setText(USER);
				f.get(3).setText("review_export");
				f.get(4).setText("name");
				f.get(5).setText("val");
				Suite.component(p, EPassword.class, null).setText(PASSWORD + "-wrong");
			});
			int before = Dialogs.getShownMessages().size();
			press(dialog, "确定(O)");
			assertEquals(List.of("数据库连接失败！"), Dialogs.getShownMessages().subList(before, Dialogs.getShownMessages().size()));
			assertTrue(dialog.isShowing());
			SwingUtilities.invokeAndWait(() -> Suite.component(p, EPassword.class, null).setText(PASSWORD));
			press(dialog, "确定(O)");
			assertFalse(dialog.isShowing());
			List<String> rows = new ArrayList<>();
			try (ResultSet r = s.executeQuery("SELECT name, val FROM review_export ORDER BY id")) {
				while (r.next()) rows.add(r.getString(1) + "=" + r.getString(2));
			}
			assertEquals(PAIRS, rows);
		}
	}

	@Test
	void flattensEveryShapeToOnePairPerRowAndTheDatabaseTakesBothShapes() throws Exception {
		JSONObject contract = JSONObject.fromObject("{\"编号\":\"A1\",\"甲方\":{\"名称\":\"甲\",\"地址\":\"一路\"},\"清单\":[{\"名称\":\"笔\",\"数量\":\"2\"}]}");
		assertEquals("[{编号=A1}, {名称=甲}, {地址=一路}, {名称=笔}, {数量=2}]", ExcelUtils.initData(true, List.of(contract)).toString());
		Map labelled = JSONObject.fromObject("{\"label\":\"标题\",\"value\":\"通知\",\"title_ori\":\"通知\"}");
		Map nested = JSONObject.fromObject("{\"bt\":{\"label\":\"文号\",\"value\":[\"1号\",\"2号\"]}}");
		List<Map> flat = ExcelUtils.initData(false, List.of(labelled, nested));
		assertEquals("[{标题=通知}, {文号=[\"1号\",\"2号\"]}]", flat.toString());

		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
			s.execute("DROP TABLE IF EXISTS shapes");
			s.execute("CREATE TABLE shapes (id INT AUTO_INCREMENT PRIMARY KEY, labelName VARCHAR(100), value VARCHAR(100))");
			assertTrue(ExportDatabase.contectDatabase(URL, USER, PASSWORD));
			Map test = JSONObject.fromObject("{\"labelName\":\"abcd\",\"value\":\"11111\"}");
			Map pair = JSONObject.fromObject("{\"labelName\":\"efgh\"}");
			assertEquals(0, ExportDatabase.insertToDatabase("shapes", "labelName", "value", List.of(test, pair, flat.get(0))));
			List<String> rows = new ArrayList<>();
			try (ResultSet r = s.executeQuery("SELECT labelName, value FROM shapes ORDER BY id")) {
				while (r.next()) rows.add(r.getString(1) + "=" + r.getString(2));
			}
			assertEquals(List.of("abcd=11111", "labelName=efgh", "标题=通知"), rows);
		}
		assertFalse(ExportDatabase.contectDatabase(URL, USER, PASSWORD + "-wrong"));
		assertEquals(-1, ExportDatabase.insertToDatabase("shapes", "labelName", "value", List.of(labelled)));
	}

	private static ExportDataDialog open() throws Exception {
		ExportDataDialog[] d = new ExportDataDialog[1];
		SwingUtilities.invokeAndWait(() -> d[0] = new ExportDataDialog(null, false));
		return d[0];
	}

	private static void press(ExportDataDialog dialog, String label) throws Exception {
		EButton b = Suite.component(dialog.getContentPane(), EButton.class, label);
		SwingUtilities.invokeAndWait(b::doClick);
	}
}
