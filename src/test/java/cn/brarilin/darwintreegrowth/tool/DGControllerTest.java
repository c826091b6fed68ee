/*
 * Copies data/test_2k.tree and test_2k.dic into a fresh temporary folder before each test, so a
 * run may rewrite them without touching data/. Each run is checked end to end: the query must land
 * beside its best hit in the PhyloXML output and a PNG must be drawn. A database without hits, an
 * unreadable dictionary or a broken tree must each give false.
 */
package cn.brarilin.darwintreegrowth.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Grows the sample tree with a query, through the stand-in service in stubs/.
 */
public class DGControllerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String tree;
	private String dic;
	private String xml;
	private String png;

	@Before
	public void copySample() throws Exception {
		tree = new File(tmp.getRoot(), "test_2k.tree").getPath();
		dic = new File(tmp.getRoot(), "test_2k.dic").getPath();
		xml = new File(tmp.getRoot(), "test_2k.xml").getPath();
		png = new File(tmp.getRoot(), "test_2k.png").getPath();
		Files.copy(new File("data/test_2k.tree").toPath(), new File(tree).toPath());
		Files.copy(new File("data/test_2k.dic").toPath(), new File(dic).toPath());
	}

	/**
	 * Test is written out in full because new Test() below refers to a class named Test in this
	 * package, not to the JUnit annotation.
	 */
	@org.junit.Test
	public void runDarwinGrowthInsertsBesideTopHitAndDraws() throws Exception {
		assertTrue(DGController.runDarwinGrowth(tree, dic, BlastWSTest.QUERY, "sj_test", "demo_user", "demo_pass", 71, xml, png));
		// With the dictionary, leaves carry restored names, so the query's sibling reads AB000001
		// Pinus alba atpB rather than 1_AB000001.
		assertTrue(TreeGrowToolsTest.beside(xml, "sj_test").contains("AB000001 Pinus alba atpB"));
		assertEquals(1000, javax.imageio.ImageIO.read(new File(png)).getWidth());
		// Database 9999 yields no hits, so the run must report false.
		assertFalse(DGController.runDarwinGrowth(tree, dic, BlastWSTest.QUERY, "sj_test", "demo_user", "demo_pass", 9999, xml, null));
		// a dictionary that can't be read fails the run, though test_2k.tree.xml is left from the last one
		assertFalse(DGController.runDarwinGrowth(tree, dic + ".missing", BlastWSTest.QUERY, "sj_test", "demo_user", "demo_pass", 71, xml, null));
	}

	@org.junit.Test
	public void testRunDarwinGrowthWithoutDictionaryUsesTopHit() throws Exception {
		assertTrue(new Test().runDarwinGrowth(tree, null, BlastWSTest.QUERY, "sj_test", "demo_user", "demo_pass", 71, xml, png));
		// Without a dictionary the numbered leaf name 1_AB000001 is kept.
		assertTrue(TreeGrowToolsTest.beside(xml, "sj_test").contains("1_AB000001"));
		assertTrue(new File(png).exists());
		// Overwrites only the temporary copy with unbalanced parentheses, so reading the tree
		// fails and the second run must return false.
		Files.write(new File(tree).toPath(), "((".getBytes());
		assertFalse(new Test().runDarwinGrowth(tree, null, BlastWSTest.QUERY, "sj_test", "demo_user", "demo_pass", 71, xml, png));
	}
}
