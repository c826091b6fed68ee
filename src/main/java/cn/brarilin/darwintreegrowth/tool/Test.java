/*
 * Runs one tree-growth job: converts the tree file to phyloXML, sends the query sequence with
 * account details and dbid to doRequest, builds a name from the first hit, and passes it to
 * doInsert and then drawTreeGraphics. Any exception is printed and gives false.
 */
package cn.brarilin.darwintreegrowth.tool;

import cn.brarilin.darwintreegrowth.entity.PARAMEntity;

import java.util.List;

public class Test {

	public  boolean runDarwinGrowth(String treefile, String dicfile, String querySeq,String querySeqName, String accName, String accPwd, int dbid, String xmlfile, String pngfile) {
		
		boolean is_succeed = false;
		try {

			// 将tree文件和字典文件转换为phyloxml文件
			
			if(dicfile!=null){
				// The phyloXML is always written next to the tree file as treefile + '.xml', and
				// doInsert reads it from there.
				InputFileTool.writePhyloXML(treefile, treefile + ".xml",dicfile);
			}else{
				InputFileTool.writePhyloXML(treefile, treefile + ".xml");
			}

			// 运行blast server，输入查询的序列，查询并返回序列信息
			
			List<PARAMEntity> list = BlastWS.doRequest(accName, accPwd,	querySeq, dbid);

			String simi = null;
			if (list!=null&&list.size() > 0) {
				simi = list.get(0).getAccession()+" "+list.get(0).getHitid();
				// When a dictionary was used, the tree's names lost their 'N_' prefixes, so the
				// hit text is cut after its first underscore to match them.
				if(dicfile!=null&&simi.contains("_")){
					simi = simi.substring(simi.indexOf("_")+1);
				}
				
			    if(TreeGrowTools.doInsert(treefile + ".xml",xmlfile, simi, querySeqName)){
			    	TreeGrowTools.drawTreeGraphics( xmlfile,pngfile);
				    // Success is reported only when doInsert returns true and drawing throws
				    // nothing.
				    is_succeed = true;
			    }
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			is_succeed = false;
		}
		return is_succeed;
	}

	public static void main(String[] args) {
		String treefile2 = "/home/user/biosequence/darwintree/data_0528/tt_5w.tree";
		
	}

}
