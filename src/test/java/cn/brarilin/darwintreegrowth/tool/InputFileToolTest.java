/*
 * Checks InputFileTool on small files: changeSeqName renumbering FASTA headers and writing a
 * dictionary, writePhyloXML with and without a dictionary, and playPhy's printed listing. The
 * printed helper, also used by the other test classes, swaps System.out for a buffer around one
 * call so its output can be asserted.
 */
package cn.brarilin.darwintreegrowth.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InputFileToolTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Lets a lambda throw checked exceptions, which Runnable does not allow.
	 */
	interface Call {
		void run() throws Exception;
	}

	/** what the call prints on System.out */
	static String printed(Call call) throws Exception {
		// System.out is put back in finally even when the call throws, so later output is not left
		// captured; the autoflushing stream makes sure everything reaches buf.
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			call.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void changeSeqNameNumbersHeadersByLineAndWritesDictionary() throws Exception {
		File in = tmp.newFile("seqs.fasta");
		// Each header gets its line number, counted from 1, as a prefix: ">AB2" is the fourth
		// line, so it becomes ">4_AB2". Sequence lines pass through unchanged. The dictionary,
		// named after the input with .dic, lists the renamed headers without ">".
		Files.write(in.toPath(), Arrays.asList(">AB1 alpha", "acgt", "acgt", ">AB2"));
		File out = new File(tmp.getRoot(), "out.fasta");
		InputFileTool.changeSeqName(in.getPath(), out.getPath());
		assertEquals(Arrays.asList(">1_AB1 alpha", "acgt", "acgt", ">4_AB2"), Files.readAllLines(out.toPath()));
		assertEquals(Arrays.asList("1_AB1 alpha", "4_AB2"), Files.readAllLines(new File(tmp.getRoot(), "seqs.dic").toPath()));
		// A missing input must raise UncheckedIOException; fail is reached only if nothing is
		// thrown.
		try {
			InputFileTool.changeSeqName(new File(tmp.getRoot(), "none.fasta").getPath(), out.getPath());
			fail("a missing input must not pass as done");
		} catch (UncheckedIOException e) {
		}
	}

	@Test
	public void writePhyloXMLKeepsNamesForEachTreeReadInOneRun() throws Exception {
		// node ids run on across trees in one JVM: the second tree must convert too
		for (String name : new String[] { "a", "b" }) {
			File out = new File(tmp.getRoot(), name + ".xml");
			InputFileTool.writePhyloXML("data/test_2k.tree", out.getPath());
			String xml = read(out);
			assertTrue(xml.contains("<name>1_AB000001</name>"));
			assertTrue(xml.contains("<name>9_AB000005</name>"));
		}
	}

	@Test
	public void writePhyloXMLRestoresNamesFromDictionary() throws Exception {
		File out = new File(tmp.getRoot(), "dic.xml");
		InputFileTool.writePhyloXML("data/test_2k.tree", out.getPath(), "data/test_2k.dic");
		String xml = read(out);
		assertTrue(xml.contains("<name>AB000001 Pinus alba atpB</name>"));
		assertTrue(xml.contains("<name>AB000005 Zea other gene</name>"));
	}

	@Test
	public void playPhyPrintsNamesAndCount() throws Exception {
		String printed = printed(() -> InputFileTool.playPhy("data/test_2k.tree"));
		// (?s) lets .* cross line breaks and \R matches any line break, so some line must be
		// digits, a colon and 3_AB000002.
		assertTrue(printed.matches("(?s).*\\d+:3_AB000002\\R.*"));
		// The sample tree has five leaves.
		assertTrue(printed.contains("Node with name:5"));
	}
}
