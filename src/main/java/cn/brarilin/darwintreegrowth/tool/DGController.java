/*
 * Chains the tree-growth steps through files on disk. First the tree file is converted to PhyloXML
 * at treefile+".xml", with or without a dictionary file. Then BLAST hits for the query sequence
 * are fetched from BlastWS. That XML, the hits, the query name and xmlfile go to
 * TreeGrowTools.doInsert, and only on success is xmlfile drawn into pngfile. Failures show up only
 * as a false return and a printed stack trace.
 */
package cn.brarilin.darwintreegrowth.tool;

import cn.brarilin.darwintreegrowth.entity.PARAMEntity;

import java.util.List;

public class DGController {
	/**
	 * Returns true only when doInsert reports success; a null or empty pngfile skips drawing
	 * without changing the result.
	 */
	public static boolean runDarwinGrowth(String treefile, String dicfile, String querySeq, String querySeqName,
			String accName, String accPwd, int dbid, String xmlfile, String pngfile)
	{
		boolean is_succeed = false;
		
		try
		{
			// The dictionary choice made here is passed to doInsert again as dicfile!=null, so the
			// conversion and the insertion treat the tree the same way.
			if(dicfile != null)
			{
				InputFileTool.writePhyloXML(treefile, treefile+".xml", dicfile);
			}
			else
			{
				InputFileTool.writePhyloXML(treefile, treefile+".xml");
			}
			
			// The list is null if the service call or the parsing of its reply failed inside
			// doRequest, and it is handed to doInsert as it is.
			List<PARAMEntity> list=BlastWS.doRequest(accName, accPwd, querySeq, dbid);
		
			// This reads the treefile+".xml" written above, and drawing reads xmlfile, so the
			// three steps must run in this order.
			if(TreeGrowTools.doInsert(treefile+".xml",xmlfile,list,querySeqName,dicfile!=null))
			{
				if(pngfile!= null && !pngfile.equals(""))
				{
					TreeGrowTools.drawTreeGraphics(xmlfile,pngfile);
				}	
				
				is_succeed = true;
			}
		}
		catch(Exception e)
		{
			// Any exception from conversion, insertion or drawing ends up here; errors from the
			// web service are already caught inside doRequest.
			e.printStackTrace();
			is_succeed = false;
		}
		return is_succeed;
	}
	
	/**
	 * Runs the pipeline on fixed local files against database 71, prints whether it succeeded, and
	 * prints the elapsed time.
	 */
	public static void main(String args[])
	{
		long ctime = System.currentTimeMillis();
		
		String treefile = "/home/demo_user/biosequence/darwintree/data_0528/test_2k.tree";
		String dicfile = "/home/demo_user/biosequence/darwintree/data_0528/test_2k.dic";
		String querySeq = "agtgttggattcaaagcgggtgttaaagagtacaaattgacttattatactcctgaatacgaaaccaaagatactgatatcttggcagcattccgagtaactcctcaacccggagttccgcctgaagaagcaggagccgcggtagctgcggaatcttccaccggtacatggacaaccgtgtggaccgatggacttaccagtcttgatcgttacaaagggcgatgctacaacatcgagcccgttcttggcgaaacagatcaatatatctgttatgtagcttatcctttagacctttttgaagaaggttctgttaccaacatgtttacttccattgtgggaaatgtgtttggattcaaagccttgcgtgctctacgtctggaagatcttcgaatccctattgcttatgttaaaactttccaaggtccgcctcatgggatccaaagtgagagagataagttgaacaagtatggtcgtcccctgctgggatgtactattaaaccgaaattggggttatccgctaaaaactatggtagagcgtgttatgaatgtctt";
		String querySeqName = "sj_test";
		String accName="demo_user";
		String accPwd="demo_pass";
		int dbid=71;
		String xmlfile = "/home/demo_user/biosequence/darwintree/data_0528/test_2k.xml";
		String pngfile = "/home/demo_user/biosequence/darwintree/data_0528/test_2k.png";
		
		boolean is_succeed = runDarwinGrowth(treefile, dicfile, querySeq, querySeqName, accName, accPwd, dbid, xmlfile, pngfile);
		
		System.out.println(is_succeed);
		
		treefile = "/home/demo_user/biosequence/darwintree/data_0528/tt_5w.tree";
		querySeq = "tataaattgacttattatactcctgagtacataaccaaggatactgatatattggcagcattccgagtaactcctcaaccaggagttccgcctgaggaagcaggggctgcggtagctgccgaatcttctaccggtacatggacaactgtgtggactgatgggcttaccagtcttgatcgttacaaaggacgatgctaccgcatcgagcctgttactggggaagataatcaatatattgcttatgtagcttatcctttagacctttttgaagaaggttctgttactaatatgtttacttccattgtaggtaatgtatttggtttcaaagccttgcgagctctacgtttggaggatttgcgaattcccactgcttatagcaaaacttttcaaggcccacctcacggtatccaagttgaaagagataagttgaacaagtatggtcgccccctattgggatgtactattaaaccaaaattgggattatccgcaaagaactatggtagagcagtttacgaatgtctg";
		querySeqName = "sj_test2";
		accName="demo_user";
		accPwd="demo_pass";
		dbid=73;
		xmlfile = "/home/demo_user/biosequence/darwintree/data_0528/tt_5w.xml";
		pngfile = "/home/demo_user/biosequence/darwintree/data_0528/tt_5w.png";
		
		// Elapsed milliseconds divided by 1000f give seconds, so 2500 ms prints "Time spend:2.5
		// s".
		System.out.println("Time spend:"+(System.currentTimeMillis()-ctime)/1000f+" s");

	}
}
