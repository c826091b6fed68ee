/*
 * Tests TreeGrowTools on two PhyloXML versions of data/test_2k.tree made before each test: one
 * with numbered names and one with names restored from test_2k.dic. doInsert is checked with a
 * single target name and with ranked hit lists. drawTreeGraphics is checked with a file path and
 * with a parsed Phylogeny. The read and beside helpers parse output with forester and list the
 * leaves that share a parent with an inserted node; DGControllerTest reuses beside.
 */
package cn.brarilin.darwintreegrowth.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.brarilin.darwintreegrowth.entity.PARAMEntity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.forester.io.parsers.util.ParserUtils;
import org.forester.phylogeny.Phylogeny;
import org.forester.phylogeny.PhylogenyMethods;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TreeGrowToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String plain;
	private String restored;
	private String out;

	static Phylogeny read(String file) throws Exception {
		File f = new File(file);
		// Only the first tree in the file is returned.
		return PhylogenyMethods.readPhylogenies(ParserUtils.createParserDependingOnFileType(f, true), f)[0];
	}

	/** the leaf names under the parent of the named node */
	static List<String> beside(String file, String name) throws Exception {
		// The named node is a leaf, so its parent's external descendants are that leaf and its
		// siblings.
		return read(file).getNode(name).getParent().getAllExternalDescendantsNames();
	}

	@Before
	public void convert() {
		// out is only a path here; each doInsert call writes it.
		plain = new File(tmp.getRoot(), "plain.xml").getPath();
		restored = new File(tmp.getRoot(), "restored.xml").getPath();
		out = new File(tmp.getRoot(), "out.xml").getPath();
		InputFileTool.writePhyloXML("data/test_2k.tree", plain);
		InputFileTool.writePhyloXML("data/test_2k.tree", restored, "data/test_2k.dic");
	}

	@Test
	public void doInsertBesideNodeByFullNameThenFirstWord() throws Exception {
		// The full name matches a leaf of the restored tree. Query q joins that leaf's clade,
		// which also holds AB000004, so the parent lists all three in this order.
		assertTrue(TreeGrowTools.doInsert(restored, out, "AB000001 Pinus alba atpB", "q"));
		assertEquals(Arrays.asList("AB000001 Pinus alba atpB", "AB000004 Picea viridis atpB", "q"), beside(out, "q"));
		// The numbered tree has no leaf with this full name, so the match must come from its first
		// word, 3_AB000002.
		assertTrue(TreeGrowTools.doInsert(plain, out, "3_AB000002 Pinus nigra atpB", "q"));
		assertTrue(beside(out, "q").contains("3_AB000002"));
		// Neither the full name nor 9_ZZ000009 is in the tree, so false is expected.
		assertFalse(TreeGrowTools.doInsert(plain, out, "9_ZZ000009 none", "q"));
	}

	@Test
	public void doInsertBesideFirstListedHitInTree() throws Exception {
		// The top hit, 11_ZZ000011, is absent from the tree, so the insert must fall through to
		// the next hit, 3_AB000002, and not use 1_AB000001.
		List<PARAMEntity> hits = Arrays.asList(new PARAMEntity("none", "11_ZZ000011", 90, 90),
				new PARAMEntity("Pinus nigra atpB", "3_AB000002", 80, 80),
				new PARAMEntity("Pinus alba atpB", "1_AB000001", 70, 70));
		// The true run against the restored tree must find the leaf named "AB000002 Pinus nigra
		// atpB". The false run against the plain tree must find 3_AB000002.
		assertTrue(TreeGrowTools.doInsert(restored, out, hits, "q", true));
		assertTrue(beside(out, "q").contains("AB000002 Pinus nigra atpB"));
		assertTrue(TreeGrowTools.doInsert(plain, out, hits, "q", false));
		assertTrue(beside(out, "q").contains("3_AB000002"));
	}

	@Test
	public void doInsertFailsOnEmptyListOrNoHitInTree() throws Exception {
		String printed = InputFileToolTest.printed(() -> {
			// The cast picks the List overload; a null list must leave no output file.
			assertFalse(TreeGrowTools.doInsert(plain, out, (List<PARAMEntity>) null, "q", false));
			assertFalse(new File(out).exists());
			assertFalse(TreeGrowTools.doInsert(plain, out, Arrays.<PARAMEntity>asList(), "q", false));
			List<PARAMEntity> none = Arrays.asList(new PARAMEntity("none", "11_ZZ000011", 90, 90));
			assertFalse(TreeGrowTools.doInsert(plain, out, none, "q", false));
		});
		// The null list and the empty list each print one "Empty Simi List!" line, before anything
		// else is printed.
		assertTrue(printed.startsWith("Empty Simi List!\nEmpty Simi List!\n"));
		assertTrue(printed.contains("Simi Not found!"));
		// the unchanged tree is still written
		assertEquals(5, read(out).getNumberOfExternalNodes());
	}

	@Test
	public void drawTreeGraphicsFromFileAndPhylogeny() throws Exception {
		File png1 = new File(tmp.getRoot(), "file.png");
		File png2 = new File(tmp.getRoot(), "phy.png");
		TreeGrowTools.drawTreeGraphics(restored, png1.getPath());
		TreeGrowTools.drawTreeGraphics(read(restored), png2.getPath());
		for (File png : new File[] { png1, png2 }) {
			BufferedImage img = ImageIO.read(png);
			// Both overloads must give a 1000 by 1000 image.
			assertEquals(1000, img.getWidth());
			assertEquals(1000, img.getHeight());
		}
	}
}
