/*
 * Handles input files for tree building: it prints the node names of a tree file, numbers the '>'
 * header lines of a sequence file while writing those numbered names to a dictionary file, and
 * writes a tree as phyloXML. The three-argument writePhyloXML reverses the numbering by matching
 * node names against the dictionary and stripping the 'N_' prefix. Each method works only on the
 * first tree parsed from its input file, so a file with no parsable tree fails at phys[0].
 */
package cn.brarilin.darwintreegrowth.tool;

import cn.brarilin.darwintreegrowth.util.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.forester.io.parsers.PhylogenyParser;
import org.forester.io.parsers.util.ParserUtils;
import org.forester.io.writers.PhylogenyWriter;
import org.forester.phylogeny.Phylogeny;
import org.forester.phylogeny.PhylogenyMethods;
import org.forester.phylogeny.PhylogenyNode;
import org.forester.util.ForesterUtil;

/**
 * 操作输入文件的相关工具，例如文件格式转换，
 *
 */
public class InputFileTool {

	/**
	 * 
	 * 读取树文件，打印每个节点的名字以及有名字的节点个数
	 * @param inFile
	 * @throws IOException
	 */
	public static void playPhy(String inFile) throws IOException {
		File inf = FileUtil.getFile(inFile);
		PhylogenyParser parser = ParserUtils
				.createParserDependingOnFileType(inf, true);
		// The parser is chosen from the file's type, and only phys[0] is inspected below.
		Phylogeny[] phys = PhylogenyMethods.readPhylogenies(parser, inf);
		List<PhylogenyNode> nodes = PhylogenyMethods.obtainAllNodesAsList(phys[0]);

		int cnt = 0;
		// The index runs to the tree's node count and reads the node list, so that list must hold
		// one entry per node.
		for (int i = 0; i < phys[0].getNodeCount(); i++) {
			// Nodes whose name is an empty string are printed but not counted.
			if (!nodes.get(i).getName().equals(""))
				cnt++;
			System.out.println(i + ":" + nodes.get(i).getName());
		}

		System.out.println("Node with name:" + cnt);
	}

	
	/**
	 * 
	 * 给以>开头的序列名加上序号前缀，写到输出文件中。
	 * 同时产生一个字典文件（输入文件名去掉后缀加上.dic），记录所有加了序号的序列名
	 * @param inFile
	 * @param outFile
	 */
	public static void changeSeqName(String inFile, String outFile) {
		File ifile = null;
		FileReader fr = null;
		BufferedReader br = null;
		File ofile = null;
		FileWriter fw = null;
		BufferedWriter bw = null;
		
		File ofile2 = null;
		FileWriter  fw2 = null;
		BufferedWriter bw2 = null;
		
		String line = "";
		
		try {
			ifile = FileUtil.getFile(inFile);
			fr = FileUtil.getFileReader(ifile);
			br = FileUtil.getBufferReader(fr);
			
			ofile = FileUtil.getFile(outFile);
			fw = FileUtil.getFileWriter(ofile);
			bw = FileUtil.getBufferWriter(fw);
			
			//字典文件,去掉后缀，加上dic
			String tmp	=	inFile.lastIndexOf(".")<0 ? inFile : inFile.substring(0,inFile.lastIndexOf("."));
			// The dictionary path drops everything from the last dot, so 'data/seq.fasta' gives
			// 'data/seq.dic'; a path with no dot just gains '.dic'.
			ofile2 = FileUtil.getFile(tmp+".dic");
			fw2 = FileUtil.getFileWriter(ofile2);
			bw2 = FileUtil.getBufferWriter(fw2);
			
			line = br.readLine();
			int c = 1;
			while (line != null) {
				// 判断是否是>的序列名
				if (line.startsWith(">")) {
					line = c + "_" + line.substring(1);

					bw2.write(line);
					bw2.newLine();
					
					// The '>' is added back so the output keeps header lines recognisable.
					line = ">" + line;
				}

				bw.write(line);
				bw.newLine();

				line = br.readLine();
				c++;
			}
		} catch (IOException e) {
			// Wrapping the error as unchecked lets the method declare no throws clause.
			throw new UncheckedIOException(e);
		} finally {
			// Each buffered writer is closed before its FileWriter so its buffered text is flushed
			// while the underlying stream is still open.
			FileUtil.close(bw2);
			FileUtil.close(fw2);
			FileUtil.close(bw);
			FileUtil.close(br);
			FileUtil.close(fw);
			FileUtil.close(fr);
		}
	}

	/**
	 * Parses the tree and writes it to outFile as phyloXML, keeping each node's name as read.
	 */
	public static void writePhyloXML(String inFile,String outFile) {

		File inf = null;
		File outf = null;
		PhylogenyParser parser = null;
		Phylogeny[] phys = null;
		PhylogenyWriter writer = null;
		try {
			inf = FileUtil.getFile(inFile);
			outf = FileUtil.getFile(outFile);
			
			parser = ParserUtils.createParserDependingOnFileType(inf, true);
			phys = PhylogenyMethods.readPhylogenies(parser, inf);
			List<PhylogenyNode> nodes = PhylogenyMethods.obtainAllNodesAsList(phys[0]);
			String line="";
			
			for (int i = 0; i < phys[0].getNodeCount(); i++) {
				line = nodes.get(i).getName();
				
				if (!line.equals("")){
					nodes.get(i).setName(line);
				
				}
			}
			writer =  new PhylogenyWriter();
			writer.toPhyloXML(phys, 0, outf, ForesterUtil.LINE_SEPARATOR);
	
			System.out.println("writePhyloXML done");
		
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	
	
	/**
	 * 加载树中的节点，还原节点的名字，并且写到phyloxml文件中 ，以供绘图
	 * 
	 * @param inFile
	 * @param outFile
	 */
	public static void writePhyloXML(String inFile, String outFile,String dic) {

		File inf = null;
		File outf = null;
		PhylogenyParser parser = null;
		Phylogeny[] phys = null;
		
		File rDic = null;
		FileReader frDic = null;
		BufferedReader brDic = null;
		PhylogenyWriter writer = null;
		
		try {
			inf = FileUtil.getFile(inFile);
			outf = FileUtil.getFile(outFile);
			parser = ParserUtils.createParserDependingOnFileType(inf, true);
			phys = PhylogenyMethods.readPhylogenies(parser, inf);
			List<PhylogenyNode> nodes = PhylogenyMethods.obtainAllNodesAsList(phys[0]);
			
			rDic = FileUtil.getFile(dic);
			frDic = FileUtil.getFileReader(rDic);
			brDic = FileUtil.getBufferReader(frDic);
			List<String> nameList = new ArrayList<String>();
			
			String line="";
			// Dictionary lines are kept in file order, and that order decides which entry matches
			// first.
			while((line=brDic.readLine())!=null)
				nameList.add(line);
			
			// 获得所有节点，并检查是否有名字对应的序列号
			for (int i = 0; i < phys[0].getNodeCount(); i++) {
				line = nodes.get(i).getName();				
				if (!line.equals("")){
					//查找字典,只要包含字符串的都替换
					for(int j=0;j<nameList.size();j++){
						//如果包含，则替换
						if (nameList.get(j).contains(line)){
							// The first entry containing the node name wins and keeps the text
							// after its first underscore: node '4_abc' with entry '4_abc' becomes
							// 'abc'. With no match, the name stays as it was.
							line=nameList.get(j).substring(nameList.get(j).indexOf("_")+1);
							break;
						}
					}
					nodes.get(i).setName(line);		
					
				}
			}
			writer = new PhylogenyWriter();
			writer.toPhyloXML(phys, 0, outf, ForesterUtil.LINE_SEPARATOR);
	
			System.out.println("writePhyloXML done");

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			// Only the dictionary reader is opened here, so only it needs closing.
			FileUtil.close(brDic);
			FileUtil.close(frDic);
		}
	}

	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		long start = System.currentTimeMillis(); // 开始时间的毫秒数
		try {
			writePhyloXML("/usr/dwtree/atpb_t.tree", "/usr/dwtree/atpb_t.xml", "/usr/dwtree/atpb_t.dic");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Elapsed milliseconds are divided by 1000.0f to print seconds, so 1500 ms shows as '1.5
		// s'.
		System.out.println("Time spend:"+(System.currentTimeMillis() - start)/1000.0f+" s");// 计算程序执行时间，按秒计算
	}

}
