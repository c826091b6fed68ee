/*
 * Calls BlastWS against the SOAP service named by the blastws.url system property. Database 71
 * must give two hits, best first, and an unknown database none. An unreachable address must still
 * let main return, and getDB must print a listing with id 71 and file 71.fasta.
 */
package cn.brarilin.darwintreegrowth.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.brarilin.darwintreegrowth.entity.PARAMEntity;

import java.util.List;

import org.junit.Test;

/**
 * Runs against the stand-in service in stubs/, pointed at by -Dblastws.url.
 */
public class BlastWSTest {

	/**
	 * Also used by DGControllerTest, which grows a tree with this same query.
	 */
	static final String QUERY = "agtgttggattcaaagcgggtgttaaagagtacaaattgacttattatactcctgaatacgaaaccaaagatactgatatcttggcagcattccgagtaactcctcaacccggagttccgcctgaagaagcaggagccgcggtagctgcggaatcttccaccggtacatggacaaccgtgtggaccgatggacttaccagtcttgatcgttacaaagggcgatgctacaacatcgagcccgttcttggcg";

	@Test
	public void doRequestReturnsHitsHighestScoreFirst() {
		List<PARAMEntity> hits = BlastWS.doRequest("demo_user", "demo_pass", QUERY, 71);
		assertEquals(2, hits.size());
		assertEquals("1_AB000001", hits.get(0).getAccession());
		assertEquals("Pinus alba atpB", hits.get(0).getHitid());
		assertEquals("3_AB000002", hits.get(1).getAccession());
		assertTrue(hits.get(0).getScore() > hits.get(1).getScore());
		// 9999 names no database, so an empty list is expected, not null and not an exception.
		assertTrue(BlastWS.doRequest("demo_user", "demo_pass", QUERY, 9999).isEmpty());
	}

	@Test
	public void mainEndsWithoutHitsWhenServiceIsDown() {
		String url = System.getProperty("blastws.url");
		// Nothing normally listens on port 1, so the call fails; finally puts the old address back
		// for the other tests.
		System.setProperty("blastws.url", "http://localhost:1/gsqcs/services/WebRequest");
		try {
			BlastWS.main(new String[0]);
		} finally {
			System.setProperty("blastws.url", url);
		}
	}

	@Test
	public void getDBPrintsIdAndName() throws Exception {
		String printed = InputFileToolTest.printed(() -> BlastWS.getDB("demo_user", "demo_pass"));
		assertTrue(printed.contains("<RESULT>"));
		assertTrue(printed.contains("71 : 71.fasta"));
	}
}
